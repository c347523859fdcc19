// Stand-in for com.haibin.calendarview.MonthView of com.haibin:calendarview 3.7.x (served by no registry here):
// lays out the days of a month in rows of seven and calls the subclass hooks to draw each day.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItems.isEmpty()) return;
        measureCells();
        onPreviewHook();
        Calendar selected = mCalendarView == null ? null : mCalendarView.mSelectedCalendar;
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            if (!isVisibleDay(calendar)) continue;
            int x = cellX(i), y = cellY(i);
            boolean isSelected = calendar.equals(selected);
            boolean hasScheme = calendar.hasScheme();
            if (hasScheme) {
                // A selected day draws its scheme only when onDrawSelected asks for it.
                boolean drawScheme = isSelected && onDrawSelected(canvas, calendar, x, y, true);
                if (drawScheme || !isSelected) onDrawScheme(canvas, calendar, x, y);
            } else if (isSelected) {
                onDrawSelected(canvas, calendar, x, y, false);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    /** Draws the selected background; returning true also draws the day's scheme. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
