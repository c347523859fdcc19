/*
 * RecyclerView that, after each measure pass, passes its measured height to a callback when that
 * height differs from the last one seen. Heights are tracked even with no callback, so a callback
 * set later only fires on the next change.
 */
package io.git.zjoker.gj_diary.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.TagConsumer;

public class HeightChangeRV extends RecyclerView {

    public HeightChangeRV(@NonNull Context context) {
        super(context);
    }

    public HeightChangeRV(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightChangeRV(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TagConsumer<Integer> heightCallback;
    /**
     * Starts at 0, so the first nonzero measured height is reported but an initial height of 0 is
     * not.
     */
    private int lastMeasuredHeight;

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Compared after super.onMeasure, so it holds the height just measured; equal heights
        // across passes are not reported again.
        if (lastMeasuredHeight != getMeasuredHeight()) {
            lastMeasuredHeight = getMeasuredHeight();
            if (heightCallback != null) {
                heightCallback.accept(lastMeasuredHeight);
            }
        }
    }

    public void setHeightChangeCallback(TagConsumer<Integer> consumer) {
        this.heightCallback = consumer;
    }
}
