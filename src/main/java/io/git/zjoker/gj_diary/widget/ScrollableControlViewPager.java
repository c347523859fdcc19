/*
 * Lets a ViewPager turn paging by touch on or off with the scrollable flag. While the flag is
 * true, both touch callbacks defer to ViewPager. Otherwise the pager declines to intercept touches
 * and consumes them without moving pages.
 */
package io.git.zjoker.gj_diary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class ScrollableControlViewPager extends ViewPager
{
    private boolean scrollable = true;

    public ScrollableControlViewPager(@NonNull Context context)
    {
        super(context);
    }

    public ScrollableControlViewPager(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable)
    {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if(this.scrollable)
        {
            return super.onInterceptTouchEvent(ev);
        }

        // Returning false leaves the gesture to child views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if(this.scrollable)
        {
            return super.onTouchEvent(ev);
        }

        // Returning true marks the event as handled, even though no swipe takes place.
        return true;
    }
}
