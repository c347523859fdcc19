/*
 * Lists the diaries of this day in earlier years (and of last month, per the settings) in a
 * vertical list grouped under sticky date headers, with today's date
 * in the title. onCreate wires the adapter, layout manager, title and decorations once. onResume
 * reloads and re-sorts them each time the screen returns to the foreground, so changes made
 * on other screens show up. The header callbacks read the adapter's current data by position, so
 * their labels always follow whatever loadDiaries last set. openPreview takes a position in that
 * same list.
 */
package io.git.zjoker.gj_diary.last_year_today;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gavin.com.library.PowerfulStickyDecoration;
import com.gavin.com.library.listener.PowerGroupListener;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.BaseActivity;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.share.DiaryPreviewActivity;
import io.git.zjoker.gj_diary.statistics.StatisticsDiaryListActivity;
import io.git.zjoker.gj_diary.time_line.TimeLinePage;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.widget.RVItemDecoration;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;


public class LastYearTodayActivity extends BaseActivity {

    @BindView(R.id.rv)
    RecyclerView recyclerView;

    @BindView(R.id.v_title)
    TextView titleV;

    LastYearTodayAdapter adapter;

    @OnClick(R.id.iv_setting)
    public void onSettingClick() {
        startActivity(new Intent(this, LastYearTodaySetting.class));
    }

    @OnClick(R.id.iv_back)
    public void onBackBtnClick() {
        onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // recyclerView and titleV are used right after super.onCreate, so they must already be
        // bound by the time it returns.
        super.onCreate(savedInstanceState);
        // The constructor gets a null listener, and item events go through adapter.listener, which
        // is set on the next line.
        adapter = new LastYearTodayAdapter(-1, null, false);
        adapter.listener = new LastYearTodayItemListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        Calendar calendar = ViewUtils.getCalendar();
        // The title is the you_before string followed by today's date in full-width parentheses.
        titleV.setText(String.format("%s（%s）", getString(R.string.you_before), ViewUtils.formatDate(calendar.getTimeInMillis())));
        PowerfulStickyDecoration.Builder builder = PowerfulStickyDecoration.Builder.init(new PowerGroupListener() {
            @Override
            public String getGroupName(int position) {
                // A position at or past the end of the data returns null rather than indexing out
                // of bounds.
                if (adapter.getData().size() > position) {
                    return getDateLabel(adapter.getData().get(position));
                }
                return null;
            }

            @Override
            public View getGroupView(int position) {
                if (adapter.getData().size() > position) {
                    // A fresh header view is inflated on every call, with no parent attached, and
                    // carries the same text that getGroupName returns.
                    TextView view = (TextView) LayoutInflater.from(LastYearTodayActivity.this).inflate(R.layout.layout_label_title, null, false);
                    view.setText(getDateLabel(adapter.getData().get(position)));
                    return view;
                }
                return null;
            }
        });
        builder.setGroupHeight(ViewUtils.dpToPx(this, 40.0F));
        builder.setCacheEnable(true);
        PowerfulStickyDecoration itemDecoration = builder.build();
        // Decorations apply in the order added: the sticky headers first, then RVItemDecoration
        // using the color_bg attribute.
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(new RVItemDecoration(RecyclerView.VERTICAL, 0, ViewUtils.getThemeColor(this, R.attr.color_bg), false));
    }

    // Labels a diary relative to now: last month, last year, two years ago, or only its date.
    private String getDateLabel(Diary diary) {
        // The calendar starts at the current time, and its year and month are read before it is
        // reused for the diary's time.
        Calendar calendar = ViewUtils.getCalendar();
        int nowYear = calendar.get(Calendar.YEAR);
        int nowMonth = calendar.get(Calendar.MONTH);
        calendar.setTimeInMillis(diary.getCalendarByType());
        int diaryYear = calendar.get(Calendar.YEAR);
        int diaryMonth = calendar.get(Calendar.MONTH);
        String formatTime = StatisticsDiaryListActivity.formatTimeByType(diary.type, diary.getCalendarByType());
        // Worked example with now in March 2024: a diary from February 2024 gives a month
        // difference of 1 (months are counted across years, so December 2023 in January 2024
        // gives 1 too) and the last_month label; March 2023 gives a year difference of 1 and
        // last_year; 2020 gives 4 and only the formatted time; differences of 0 or 2 fall through
        // to before_you. The month test runs before the year test.
        if ((nowYear * 12 + nowMonth) - (diaryYear * 12 + diaryMonth) == 1) {
            return String.format("%s（%s）", App.getResString(R.string.last_month), formatTime);
        }
        int diff = nowYear - diaryYear;
        if (diff > 2) {
            return formatTime;
        } else if (diff == 1) {
            return String.format("%s（%s）", App.getResString(R.string.last_year), formatTime);
        } else {
            return String.format("%s（%s）", App.getResString(R.string.before_you), formatTime);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_last_year_today;
    }

    private void loadDiaries() {
        // The last-year-today diaries are loaded and sorted with DiaryComparator(false) before the
        // adapter gets it, and header grouping follows this order.
        List<Diary> diaries = DiaryDataManager.getLastYearTodayDiaries();
        Collections.sort(diaries, new TimeLinePage.DiaryComparator(false));
        adapter.setData(diaries);
        // notifyDataSetChanged redraws the whole list, since the new list may differ at any
        // position.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadDiaries();
    }

    /**
     * index must be a position in adapter.getData(), because the whole list and the index are
     * passed together.
     */
    public void openPreview(int index) {
        DiaryPreviewActivity.startWithDiaryList(this, adapter.getData(), index, null);
    }
}
