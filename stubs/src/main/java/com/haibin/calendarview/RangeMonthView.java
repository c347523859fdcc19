// Stand-in for com.haibin.calendarview.RangeMonthView of com.haibin:calendarview 3.7.x (served by no registry here):
// a month view whose taps pick a range (first tap the start, a later day the end) and whose hooks draw each day of it.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class RangeMonthView extends BaseView {

    public RangeMonthView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItems.isEmpty()) return;
        measureCells();
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            if (!isVisibleDay(calendar)) continue;
            int x = cellX(i), y = cellY(i);
            boolean isSelected = isCalendarSelected(calendar);
            boolean hasScheme = calendar.hasScheme();
            if (isSelected) {
                boolean drawScheme = onDrawSelected(canvas, calendar, x, y, hasScheme,
                        isCalendarSelected(shift(calendar, -1)), isCalendarSelected(shift(calendar, 1)));
                if (hasScheme && drawScheme) onDrawScheme(canvas, calendar, x, y, true);
            } else if (hasScheme) {
                onDrawScheme(canvas, calendar, x, y, false);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    @Override
    void onDayClick(Calendar calendar) {
        if (onCalendarIntercept(calendar) || !isInRange(calendar)) {
            mCalendarView.onDayClick(calendar);
            return;
        }
        Calendar start = mCalendarView.mRangeStart;
        // Here no listener hears of the start or end and no minimum or maximum range length is
        // checked, whereas the library reports range picks to its range select listener and
        // enforces those limits.
        if (start == null || mCalendarView.mRangeEnd != null || calendar.getTimeInMillis() < start.getTimeInMillis()) {
            mCalendarView.mRangeStart = calendar;
            mCalendarView.mRangeEnd = null;
        } else {
            mCalendarView.mRangeEnd = calendar;
        }
        invalidate();
    }

    private boolean isCalendarSelected(Calendar calendar) {
        Calendar start = mCalendarView == null ? null : mCalendarView.mRangeStart;
        if (start == null) return false;
        Calendar end = mCalendarView.mRangeEnd;
        if (end == null) return calendar.equals(start);
        long time = calendar.getTimeInMillis();
        return time >= start.getTimeInMillis() && time <= end.getTimeInMillis();
    }

    private static Calendar shift(Calendar calendar, int days) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(calendar.getTimeInMillis());
        c.add(java.util.Calendar.DAY_OF_MONTH, days);
        Calendar day = new Calendar();
        day.setYear(c.get(java.util.Calendar.YEAR));
        day.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        day.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        return day;
    }

    /**
     * Draws a selected day of the range; isSelectedPre/isSelectedNext tell whether the days before and
     * after it are selected too. Returning true also draws the day's scheme.
     */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
                                              boolean isSelectedPre, boolean isSelectedNext);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
