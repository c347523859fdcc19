/*
 * Nested scroll view that reports every detected fling's velocities to a FlingCallback while still
 * scrolling as usual. All constructors set an OnTouchListener that feeds each event to a
 * GestureDetector and returns false, so the event still reaches NestedScrollView's own touch
 * handling.
 */
package io.git.zjoker.gj_diary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class GridContentEditScrollView extends NestedScrollView {

    public GridContentEditScrollView(@NonNull Context context) {
        super(context);
        initGestureDetector();
    }

    public interface FlingCallback {
        void onFling(float velocityX, float velocityY);
    }

    private FlingCallback flingCallback;

    public void setFlingCallback(FlingCallback callback) {
        this.flingCallback = callback;
    }

    private GestureDetector gestureDetector;

    public GridContentEditScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }


    public GridContentEditScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetector();
    }

    /**
     * Public and it installs the touch listener, so calling setOnTouchListener afterwards replaces
     * the listener and stops fling reports.
     */
    public void initGestureDetector() {

        this.gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The callback is optional; without it a fling is only scrolled, not reported.
                if (flingCallback != null) {
                    flingCallback.onFling(velocityX, velocityY);
                }
                // The default onFling returns false, which leaves the detector's result unused
                // anyway, since the touch listener always returns false.
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });
        setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            return false;
        });
    }
}
