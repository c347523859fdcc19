/*
 * Reads and edits three preferences: PromptLastYearTodayDiary and ShowLastMonthTodayDiary, which
 * both default to true, and LastYearTodayDiaryDiaryBook, which defaults to "All". Each boolean is
 * shown as the check icon of its TextView. A click inverts that check, writes the new value and
 * applies it again. The book-range row opens a single-choice popup, and the
 * choice is saved and then redrawn by updateDiaryBookRange.
 */
package io.git.zjoker.gj_diary.last_year_today;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.BaseActivity;
import io.git.zjoker.gj_diary.base.BaseListPopupMenu;
import io.git.zjoker.gj_diary.base.DialogConfig;
import io.git.zjoker.gj_diary.utils.SpanTextBuilder;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.PreferenceUtils;

public class LastYearTodaySetting extends BaseActivity {
    @BindView(R.id.iv_prompt)
    TextView promptLastYearTodayV;

    @BindView(R.id.iv_show_month)
    TextView showLastMonthTodayV;

    @BindView(R.id.iv_diary_book_range)
    TextView diaryBookRangeV;

    @OnClick(R.id.iv_back)
    public void onBackBtnClick() {
        onBackPressed();
    }

    private void updatePromptView() {
        // The stored flag is the source of truth here, and it is re-read after every toggle.
        boolean prompt = PreferenceUtils.get("PromptLastYearTodayDiary", true);
        ViewUtils.setCheckIcon(promptLastYearTodayV, prompt);
    }

    private void updateDiaryBookRange() {
        String bookRange = PreferenceUtils.get("LastYearTodayDiaryDiaryBook", "All");
        SpanTextBuilder builder = SpanTextBuilder.create();
        builder.append(App.getResString(R.string.use_full_range));
        builder.append("\n");
        // Any stored value other than "All" shows the current_book text. The second line is drawn
        // at 0.8 size in the color_gray attribute; for example, "All" gives use_full_range, a line
        // break, then a smaller gray all label.
        builder.append(getString(TextUtils.equals(bookRange, "All") ? R.string.all : R.string.current_book),
                new RelativeSizeSpan(0.8f), new ForegroundColorSpan(ViewUtils.getThemeColor(this, R.attr.color_gray)));
        diaryBookRangeV.setText(builder.build());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updatePromptView();
        updateDiaryBookRange();
        ViewUtils.setCheckIcon(showLastMonthTodayV, PreferenceUtils.get("ShowLastMonthTodayDiary", true));
    }

    @OnClick(R.id.iv_prompt)
    public void onPromptLastYearTodayClick(TextView promptTextV) {
        // The new value is the inverse of what the view shows now, so the view and the preference
        // must agree before the click, and onCreate makes them agree by applying the stored value.
        boolean prompt = ViewUtils.isChecked(promptTextV);
        prompt = !prompt;
        PreferenceUtils.put("PromptLastYearTodayDiary", prompt);
        updatePromptView();
    }

    @OnClick(R.id.iv_show_month)
    public void onShowLastMonthTodayClick(TextView showLastMonthTodayV) {
        // Unlike the prompt toggle, this one sets the view straight from the computed value
        // instead of re-reading the preference, and the result is the same.
        boolean show = !ViewUtils.isChecked(showLastMonthTodayV);
        PreferenceUtils.put("ShowLastMonthTodayDiary", show);
        ViewUtils.setCheckIcon(showLastMonthTodayV, show);
    }

    @OnClick(R.id.iv_diary_book_range)
    public void onDiaryBookRangeClick(TextView anchor) {
        // The callback stores the tag of the tapped item, "All" or "Current", then rebuilds the
        // row text.
        BaseListPopupMenu menu = new BaseListPopupMenu(this, anchor, (position, popupMenu) -> {
            String bookRange = popupMenu.getItems().get(position).tag;
            PreferenceUtils.put("LastYearTodayDiaryDiaryBook", bookRange);
            updateDiaryBookRange();

        }) {
            @Override
            protected void setupPopup() {
                setWidth(ViewUtils.dpToPx(context, 220.0F));
                // Moves the popup up by a quarter of the anchor's height (for example, -40 / 4
                // gives -10 px for a 40 px row) and lines it up with the anchor's start padding.
                setVerticalOffset(-anchor.getHeight() / 4);
                setDropDownGravity(Gravity.START);
                setHorizontalOffset(anchor.getPaddingStart());
            }

            @Override
            protected List<DialogConfig> loadItems() {
                List<DialogConfig> items = new ArrayList<>();
                items.add(new DialogConfig("All", LastYearTodaySetting.this.getString(R.string.all), 0));
                items.add(new DialogConfig("Current", LastYearTodaySetting.this.getString(R.string.current_book), 0));

                for (int i = 0; i < items.size(); i++) {
                    DialogConfig config = items.get(i);
                    // An item is marked selected when its tag equals the stored value, so when
                    // nothing is stored the default "All" selects the first item.
                    config.selected = TextUtils.equals(config.tag, PreferenceUtils.get("LastYearTodayDiaryDiaryBook", "All"));
                }
                return items;
            }
        };
        menu.setSingleChoice(true);
        menu.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_last_year_today_setting;
    }
}
