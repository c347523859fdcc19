/*
 * Inflates its sheet view once in the constructor, binds the views with ButterKnife and fills a
 * year wheel and a month wheel; show puts that view in the BottomSheetLayout. getSelectedRange
 * turns the two wheel positions into a range with the end excluded, which the OK handler writes as
 * a label and passes to the callback, while the clear handler resets the label and passes null.
 * Each of the three handlers then dismisses the sheet.
 */
package io.git.zjoker.gj_diary.backup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.flipboard.bottomsheet.BottomSheetLayout;

import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.widget.wheelview.view.WheelView;

import java.util.Calendar;

import unnamed.TagConsumer;
import unnamed.WheelAdapter;

/**
 * Bottom sheet that picks a time range: a year, and in it one month or the whole year. OK hands
 * the range {start, end} in milliseconds (end excluded) to the callback; "all time" hands null.
 */
public class TimeFilterBottomSheet {

    /**
     * With current year Y the wheel runs from Y-19 to Y.
     */
    private static final int YEAR_COUNT = 20;

    /**
     * ButterKnife.bind fills these in the constructor, so they must stay non-private and are null
     * before that call.
     */
    WheelView yearView;
    WheelView monthView;
    TextView titleV;
    TextView monthV;
    TextView timeRagneV;

    private final BottomSheetLayout bottomSheet;
    private final TagConsumer<long[]> callback;
    private final View contentView;
    private final int firstYear;

    public TimeFilterBottomSheet(BottomSheetLayout bottomSheet, TagConsumer<long[]> callback) {
        this.bottomSheet = bottomSheet;
        this.callback = callback;
        Context context = bottomSheet.getContext();
        contentView = LayoutInflater.from(context).inflate(R.layout.sheet_time_filter, null);
        ButterKnife.bind(this, contentView);

        Calendar now = Calendar.getInstance();
        firstYear = now.get(Calendar.YEAR) - YEAR_COUNT + 1;
        titleV.setText(R.string.time_filter_title);
        monthV.setText(R.string.time_filter_month);
        timeRagneV.setText(R.string.time_filter_all);

        yearView.setLabel(context.getString(R.string.time_filter_year));
        yearView.setAdapter(new WheelAdapter<String>() {
            @Override
            public int getItemsCount() {
                return YEAR_COUNT;
            }

            @Override
            public String getItem(int index) {
                return String.valueOf(firstYear + index);
            }
        });
        // The last item is the current year, so the year wheel opens on it.
        yearView.setCurrentItem(YEAR_COUNT - 1);
        // Item 0 is the whole year, items 1 to 12 the months.
        String wholeYear = context.getString(R.string.time_filter_whole_year);
        monthView.setAdapter(new WheelAdapter<String>() {
            @Override
            public int getItemsCount() {
                return 13;
            }

            @Override
            public String getItem(int index) {
                return index == 0 ? wholeYear : ViewUtils.formatMonth(index, false);
            }
        });
        // Calendar.MONTH counts from 0 and item 0 is the whole year, so adding 1 lands on the
        // current month; March (2) selects item 3.
        monthView.setCurrentItem(now.get(Calendar.MONTH) + 1);
    }

    public void show() {
        bottomSheet.showWithSheetView(contentView);
    }

    /** The range the wheels show: {start, end} in milliseconds, end excluded. */
    long[] getSelectedRange() {
        int month = monthView.getCurrentItem();
        Calendar start = Calendar.getInstance();
        // clear() drops the current time of day, so the range starts at midnight.
        start.clear();
        // Month item m maps to Calendar month m-1; item 0 starts in January.
        start.set(firstYear + yearView.getCurrentItem(), month == 0 ? 0 : month - 1, 1);
        Calendar end = (Calendar) start.clone();
        // Item 3 of year Y gives 1 March to 1 April; item 0 gives 1 January of Y to 1 January of
        // Y+1.
        end.add(month == 0 ? Calendar.YEAR : Calendar.MONTH, 1);
        return new long[]{start.getTimeInMillis(), end.getTimeInMillis()};
    }

    public void onOkBtnClick() {
        long[] range = getSelectedRange();
        // The end is excluded, so one millisecond less shows the last day inside the range.
        timeRagneV.setText(String.format("%s ~ %s", ViewUtils.formatDate(range[0]), ViewUtils.formatDate(range[1] - 1)));
        callback.accept(range);
        bottomSheet.dismissSheet();
    }

    public void onOkClearBtnClick() {
        timeRagneV.setText(R.string.time_filter_all);
        callback.accept(null);
        bottomSheet.dismissSheet();
    }

    public void onCloseBtnClick() {
        bottomSheet.dismissSheet();
    }
}
