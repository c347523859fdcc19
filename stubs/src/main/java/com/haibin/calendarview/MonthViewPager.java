// Stand-in for com.haibin.calendarview.MonthViewPager of com.haibin:calendarview 3.7.x (served by no registry here):
// holds the month view under the week bar; a horizontal swipe shows the next or previous month when scrolling is on.
package com.haibin.calendarview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public final class MonthViewPager extends FrameLayout {
    private final CalendarView mCalendarView;
    private final int mTouchSlop;
    private float mDownX, mDownY;

    MonthViewPager(Context context, CalendarView calendarView) {
        super(context);
        mCalendarView = calendarView;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && mCalendarView.mMonthViewScrollable) {
            float dx = Math.abs(ev.getX() - mDownX);
            return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && mCalendarView.mMonthViewScrollable) {
            float dx = ev.getX() - mDownX;
            if (Math.abs(dx) > mTouchSlop) mCalendarView.showMonthOffset(dx < 0 ? 1 : -1);
        }
        return true;
    }
}
