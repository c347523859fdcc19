// Stand-in for com.haibin.calendarview.CalendarView of com.haibin:calendarview 3.7.x (served by no registry here):
// a week bar over a month grid drawn by the MonthView named in app:month_view (attrs month_view, calendar_padding_left
// as in the library); switches months, keeps the selected day and the schemes, limits days to a range, reports
// selection and the month and year changes the user makes (swipe, tap on a day of another month) to the listeners.
// Week mode shows only the days of the month, in its own weeks; month mode six full weeks.
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import java.util.List;
import java.util.Map;

public class CalendarView extends FrameLayout {
    int mCalendarItemHeight;
    int mCalendarPaddingLeft;
    boolean mOnlyCurrentMonth;
    boolean mMonthViewScrollable = true;
    Calendar mSelectedCalendar;
    Calendar mRangeStart, mRangeEnd;
    OnCalendarInterceptListener mInterceptListener;

    private OnCalendarSelectListener mSelectListener;
    private OnMonthChangeListener mMonthChangeListener;
    private OnYearChangeListener mYearChangeListener;
    private Map<String, Calendar> mSchemeDate;
    private int mWeekStart = java.util.Calendar.SUNDAY;
    private int mMinDate = 19000101, mMaxDate = 20991231;
    private int mYear, mMonth;
    private final WeekBar mWeekBar;
    private final MonthViewPager mMonthViewPager;
    private final BaseView mMonthView;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCalendarItemHeight = dp(56);
        int weekBarHeight = dp(40);
        String monthViewClass = attrs == null ? null : getString(context, attrs, "month_view");
        mCalendarPaddingLeft = attrs == null ? 0 : getDimension(context, attrs, "calendar_padding_left");

        FrameLayout weekBarWrapper = new FrameLayout(context);
        weekBarWrapper.setId(getResources().getIdentifier("mWeekBarWrapper", "id", context.getPackageName()));
        mWeekBar = new WeekBar(context);
        mWeekBar.setPadding(mCalendarPaddingLeft, 0, 0, 0);
        mWeekBar.onWeekStartChange(mWeekStart);
        weekBarWrapper.addView(mWeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, weekBarHeight));
        addView(weekBarWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, weekBarHeight));

        mMonthViewPager = new MonthViewPager(context, this);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = weekBarHeight;
        addView(mMonthViewPager, params);
        mMonthView = createMonthView(context, monthViewClass);
        mMonthView.mCalendarView = this;
        mMonthViewPager.addView(mMonthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        java.util.Calendar now = java.util.Calendar.getInstance();
        mSelectedCalendar = day(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DAY_OF_MONTH));
        mYear = mSelectedCalendar.getYear();
        mMonth = mSelectedCalendar.getMonth();
        updateItems();
    }

    private static BaseView createMonthView(Context context, String className) {
        if (className != null) {
            try {
                return (BaseView) Class.forName(className).getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new IllegalArgumentException("month_view " + className, e);
            }
        }
        return new DefaultMonthView(context);
    }

    private static String getString(Context context, AttributeSet attrs, String name) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (id == 0) return null;
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
        String value = a.getString(0);
        a.recycle();
        return value;
    }

    private static int getDimension(Context context, AttributeSet attrs, String name) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (id == 0) return 0;
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
        int value = a.getDimensionPixelSize(0, 0);
        a.recycle();
        return value;
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    private static int key(int year, int month, int day) {
        return (year * 100 + month) * 100 + day;
    }

    boolean isInRange(Calendar calendar) {
        int key = key(calendar.getYear(), calendar.getMonth(), calendar.getDay());
        return key >= mMinDate && key <= mMaxDate;
    }

    /** Rebuilds the cells of the shown month (six weeks, or only its own weeks in week mode) with their schemes. */
    private void updateItems() {
        int rows = mOnlyCurrentMonth ? CalendarUtil.monthRows(mYear, mMonth, mWeekStart) : 6;
        List<Calendar> items = CalendarUtil.monthItems(mYear, mMonth, mWeekStart, rows);
        mergeSchemes(items);
        mMonthView.setItems(items);
    }

    private void mergeSchemes(List<Calendar> items) {
        for (Calendar item : items) {
            Calendar scheme = mSchemeDate == null ? null : mSchemeDate.get(item.toString());
            item.setSchemes(scheme == null ? null : scheme.getSchemes());
        }
    }

    private void showMonth(int year, int month, boolean byUser) {
        int oldYear = mYear, oldMonth = mMonth;
        mYear = year;
        mMonth = month;
        updateItems();
        if (!byUser) return;
        if ((oldYear != year || oldMonth != month) && mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChange(year, month);
        }
        if (oldYear != year && mYearChangeListener != null) mYearChangeListener.onYearChange(year);
    }

    /** Shows the month offset months away from the shown one, if any of its days lies in the range. */
    void showMonthOffset(int offset) {
        int index = mYear * 12 + mMonth - 1 + offset;
        int year = index / 12, month = index % 12 + 1;
        if (key(year, month, 31) < mMinDate || key(year, month, 1) > mMaxDate) return;
        showMonth(year, month, true);
    }

    /** A tap on a day: the intercept listener may take it, a day out of range is reported, else it is selected. */
    void onDayClick(Calendar calendar) {
        if (mInterceptListener != null && mInterceptListener.onCalendarIntercept(calendar)) {
            mInterceptListener.onCalendarInterceptClick(calendar, true);
            return;
        }
        if (!isInRange(calendar)) {
            if (mSelectListener != null) mSelectListener.onCalendarOutOfRange(calendar);
            return;
        }
        mSelectedCalendar = calendar;
        if (calendar.getYear() != mYear || calendar.getMonth() != mMonth) showMonth(calendar.getYear(), calendar.getMonth(), true);
        mMonthView.invalidate();
        if (mSelectListener != null) mSelectListener.onCalendarSelect(calendar, true);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        mYearChangeListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        mInterceptListener = listener;
        mMonthView.invalidate();
    }

    /** The cells of the shown month, days of the weeks around it included. */
    public List<Calendar> getCurrentMonthCalendars() {
        return mMonthView.mItems;
    }

    public MonthViewPager getMonthViewPager() {
        return mMonthViewPager;
    }

    public void setCalendarItemHeight(int itemHeight) {
        if (mCalendarItemHeight == itemHeight) return;
        mCalendarItemHeight = itemHeight;
        mMonthView.requestLayout();
        mMonthView.invalidate();
    }

    /** Marks: the days of the map, keyed by Calendar.toString(), lend their schemes to the same days of the grid. */
    public void setSchemeDate(Map<String, Calendar> schemeDate) {
        mSchemeDate = schemeDate;
        mergeSchemes(mMonthView.mItems);
        mMonthView.invalidate();
    }

    /** Limits selection and months to the days from the min to the max date (months 1-based). */
    public void setRange(int minYear, int minYearMonth, int minYearDay, int maxYear, int maxYearMonth, int maxYearDay) {
        mMinDate = key(minYear, minYearMonth, minYearDay);
        mMaxDate = key(maxYear, maxYearMonth, maxYearDay);
        if (key(mYear, mMonth, 31) < mMinDate || key(mYear, mMonth, 1) > mMaxDate) showMonth(minYear, minYearMonth, false);
        mMonthView.invalidate();
    }

    /** Shows the month of the day and selects the day when it is in range; invokeListener reports it as not clicked. */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll, boolean invokeListener) {
        Calendar calendar = day(year, month, day);
        if (!isInRange(calendar)) return;
        mSelectedCalendar = calendar;
        showMonth(year, month, false);
        mMonthView.invalidate();
        if (invokeListener && mSelectListener != null) mSelectListener.onCalendarSelect(calendar, false);
    }

    public void setMonthViewScrollable(boolean monthViewScrollable) {
        mMonthViewScrollable = monthViewScrollable;
    }

    public void setWeekStartSunday() {
        setWeekStart(java.util.Calendar.SUNDAY);
    }

    public void setWeekStartMonday() {
        setWeekStart(java.util.Calendar.MONDAY);
    }

    public void setWeekStartSaturday() {
        setWeekStart(java.util.Calendar.SATURDAY);
    }

    private void setWeekStart(int weekStart) {
        if (mWeekStart == weekStart) return;
        mWeekStart = weekStart;
        mWeekBar.onWeekStartChange(weekStart);
        updateItems();
    }

    /** Shows only the days of the month, in as many weeks as it spans. */
    public void switchToWeekMode() {
        mOnlyCurrentMonth = true;
        updateItems();
    }

    /** Shows six full weeks, days of the months around included. */
    public void switchToMonthMode() {
        mOnlyCurrentMonth = false;
        updateItems();
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    /** The month view used when no month_view is named: a tinted circle for the selected day, a dot for a scheme. */
    static final class DefaultMonthView extends MonthView {
        DefaultMonthView(Context context) {
            super(context);
        }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) / 2f - 2, mSelectedPaint);
            return true;
        }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight - mItemHeight / 8f, mItemHeight / 16f, mSchemePaint);
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, mTextBaseLine + y,
                    isSelected ? mSelectTextPaint : calendar.isCurrentDay() ? mCurDayTextPaint
                            : calendar.isCurrentMonth() && isInRange(calendar) ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }
}
