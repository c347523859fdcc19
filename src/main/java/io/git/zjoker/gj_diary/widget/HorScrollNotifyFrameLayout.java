/*
 * Watches touches in dispatchTouchEvent, before any child sees them, and calls onSwipeBack at most
 * once per gesture. It fires when the sideways travel from the down point passes the system touch
 * slop and is larger than the vertical travel. The down event resets the start point and the
 * notified flag, so each gesture's moves are measured from its own down. Nothing is consumed or
 * intercepted.
 */
package io.git.zjoker.gj_diary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Watches the touches that pass through it and tells the callback once per gesture when the finger
 * moves horizontally (further sideways than up or down); the touches still reach the children.
 */
public class HorScrollNotifyFrameLayout extends FrameLayout {
    /**
     * May be null; detection still runs, but nobody is told.
     */
    private SwipeBackListener horScrollCallback;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean notified;

    public HorScrollNotifyFrameLayout(Context context) {
        this(context, null);
    }

    public HorScrollNotifyFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorScrollNotifyFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Scaled slop in pixels, under which a movement does not count as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHorScrollCallback(SwipeBackListener horScrollCallback) {
        this.horScrollCallback = horScrollCallback;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Cleared so each new gesture can notify once again.
                notified = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // Direction doesn't matter. With slop 24, dx 30 and dy 10 fires; dx 30 and dy 40
                // does not, and a later move of the same gesture can still fire, since notified
                // stays false.
                if (!notified && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    notified = true;
                    if (horScrollCallback != null) {
                        horScrollCallback.onSwipeBack();
                    }
                }
                break;
        }
        // Every event goes on to the children unchanged.
        return super.dispatchTouchEvent(ev);
    }

    public interface SwipeBackListener {
        void onSwipeBack();
    }
}
