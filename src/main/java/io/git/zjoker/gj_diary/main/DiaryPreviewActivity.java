/*
 * Displays a single diary read-only: book name, date, weather, mood and the text of its titled
 * grids. start passes the Diary as a Parcelable extra; onCreate reads it with an optional search
 * key and draws everything through showDiary. When opened with FromSearchModel set, matches of the
 * search key are highlighted in the text and the edit button is shown; an edit round-trip replaces
 * the held diary, redraws it and hands the new copy back as this screen's result.
 */
package io.git.zjoker.gj_diary.main;

import app.database.ViewHelper;
import app.database.Preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.git.zjoker.gj_diary.base.BaseActivity;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.bean.Grid;
import io.git.zjoker.gj_diary.edit.GridContentEditActivity;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DiaryPreviewActivity extends BaseActivity {

    /**
     * Replaced after a successful edit; showDiary always reads from this field.
     */
    public Diary mDiary;

    public String searchKey;

    @BindView(2131296391)
    public TextView diaryBookNameV;

    @BindView(2131296393)
    public TextView dateV;

    @BindView(2131296395)
    public TextView timeV;

    @BindView(2131296496)
    public ImageView moodV;

    @BindView(2131296675)
    public ImageView weatherV;

    @BindView(R.id.content)
    public TextView contentV;

    @BindView(2131296410)
    public FloatingActionButton editBtn;


    public static void start(Context context, Diary diary) {

        context.startActivity(new Intent(context, DiaryPreviewActivity.class)
                .putExtra("Diary", diary)
        );
    }


    /**
     * Weather 0 clears the image; any other value is mapped to a drawable by ViewHelper.
     */
    public final void showWeather(int weather) {
        if (weather == 0) {
            weatherV.setImageResource(0);
        } else {
            weatherV.setImageResource(ViewHelper.weatherRes(weather));
        }

    }


    public final void showMood(int mood) {

        if (mood == 0) {
            moodV.setImageResource(0);
        } else {
            moodV.setImageResource(ViewHelper.moodRes(mood));
        }
    }


    public final CharSequence buildContent(Diary diary) {

        Preferences builder = Preferences.create();

        // Only grids with a title are added; each gives the title (18 dip, bold), a line break,
        // the content and a blank line, so two titled grids give "T1\nC1\n\nT2\nC2\n\n".
        for (int i = 0; i < diary.grids.size(); i++) {

            Grid grid = diary.grids.get(i);

            if (grid.hasTitle()) {
                builder.append(grid.title, new AbsoluteSizeSpan(18, true), new StyleSpan(Typeface.BOLD));
                builder.append("\n");
                builder.append(grid.content);
                builder.append("\n\n");
            }
        }

        if (getIntent().getBooleanExtra("FromSearchModel", false)) {

            //高亮显示颜色 执行替换
            SpannableStringBuilder valueBuilder = builder.build();
            // Quoting makes the key match literally, so a key like "a.b" matches only that text
            // and not "axb".
            Pattern editTextPattern = Pattern.compile(Pattern.quote(searchKey));
            Matcher mc = editTextPattern.matcher(valueBuilder.toString());
            SpannableString spannableString = new SpannableString(valueBuilder);
            while (mc.find()) {
                // Zero-length matches get no span.
                if (!"".equals(mc.group())) {
                    int matchStart = mc.start();
                    int matchEnd = mc.end();
                    BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(ContextCompat.getColor(this, 2131099734));
                    // Every non-overlapping match is tinted; for key "ab" in "abcab" the spans
                    // cover 0–2 and 3–5.
                    spannableString.setSpan(backgroundColorSpan, matchStart, matchEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return spannableString;
        }

        return builder.build();
    }


    public final void showDiary() {

        diaryBookNameV.setText(mDiary.bookName);
        ViewHelper.setColor(diaryBookNameV, ContextCompat.getColor(this, 2131099725));

        contentV.setText(buildContent(mDiary));
        // Visibility follows the built text, so a diary with no titled grids hides the text view.
        contentV.setVisibility(contentV.getText().length() > 0 ? View.VISIBLE : View.GONE);
        ViewHelper.applyStyle(contentV);
        ViewHelper.applyAutoSize(contentV);

        showDate(mDiary.date);
        showWeather(mDiary.weather);
        showMood(mDiary.mood);
    }


    public final void showDate(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);


        int year = calendar.get(Calendar.YEAR);
        // Calendar months count from 0, so a March timestamp gives MONTH 2 and is shown as 3.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday and is passed to ViewHelper
        // unchanged.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        timeV.setText(ViewHelper.dayText(day));

        dateV.setText(String.format("%s.%s\n%s", year, ViewHelper.monthText(month), ViewHelper.weekdayText(dayOfWeek)));
    }




    @OnClick(2131296328)
    public void onBackBtnClick() {
        onBackPressed();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492894);
        ButterKnife.bind(this);

        // mDiary and searchKey must be set before showDiary, which reads both.
        mDiary = getIntent().getParcelableExtra("Diary");
        searchKey = getIntent().getStringExtra("SearchKey");
        showDiary();

        if (getIntent().getBooleanExtra("FromSearchModel", false)) {
            editBtn.show();
        } else {
            editBtn.hide();
        }
    }


    @OnClick(2131296410)
    public void onEditBtnClick() {

        // Index 0 is sent with the diary. Only RESULT_OK changes anything: the returned Diary
        // replaces mDiary, the screen is redrawn, and the same diary is set as this activity's
        // result so the caller can pick up the edit.
        ViewHelper.startForResult(this, new Intent(this, GridContentEditActivity.class)
                        .putExtra("Diary", mDiary)
                        .putExtra("Index", 0),
                (resultCode, data) -> {

                    if (resultCode == Activity.RESULT_OK) {

                        mDiary = data.getParcelableExtra("Diary");
                        showDiary();
                        setResult(Activity.RESULT_OK,new Intent().putExtra("Diary",mDiary));
                    }
                }
        );

    }

}
