package io.git.zjoker.gj_diary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontally scrolling list inside a drawer: while the finger moves sideways it keeps the parents
 * from taking the touch, so the list scrolls instead of the drawer closing.
 */
public class HorizontalTouchInterceptRV extends RecyclerView {
    private float downX;
    private float downY;

    public HorizontalTouchInterceptRV(Context context) {
        super(context);
    }

    public HorizontalTouchInterceptRV(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalTouchInterceptRV(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                boolean horizontal = Math.abs(ev.getX() - downX) >= Math.abs(ev.getY() - downY);
                getParent().requestDisallowInterceptTouchEvent(horizontal);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
