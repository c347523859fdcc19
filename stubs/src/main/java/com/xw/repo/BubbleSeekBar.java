// Stand-in for com.xw.repo:bubbleseekbar (not served by a registry): BubbleSeekBar, here a plain
// SeekBar over the configured range (no floating bubble) that reports its progress to the listener.
package com.xw.repo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The library's BubbleSeekBar is a View with float progress and its own drawing; this stub extends
 * the platform SeekBar, so progress only takes whole numbers.
 */
public class BubbleSeekBar extends SeekBar {
    private OnProgressChangedListener progressListener;
    private float min;
    private float max = 100;
    private int sectionCount = 10;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progressListener != null) {
                    progressListener.onProgressChanged(BubbleSeekBar.this, progress, progress, fromUser);
                    // Called on every change in this stub; the library calls it only once the
                    // progress is final, not on each move during a drag.
                    progressListener.getProgressOnFinally(BubbleSeekBar.this, progress, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (progressListener != null) {
                    progressListener.getProgressOnActionUp(BubbleSeekBar.this, getProgress(), getProgress());
                }
            }
        });
    }

    public BubbleConfigBuilder getConfigBuilder() {
        BubbleConfigBuilder builder = new BubbleConfigBuilder(this);
        builder.min = min;
        builder.max = max;
        builder.progress = getProgress();
        builder.sectionCount = sectionCount;
        return builder;
    }

    void config(BubbleConfigBuilder builder) {
        min = builder.min;
        max = builder.max;
        sectionCount = builder.sectionCount;
        // Fractions are cut off here (a range of 0.5 to 2.5 becomes 0 to 2), where the library
        // keeps float values; sectionCount is only stored and neither drawn nor snapped to.
        setMin((int) min);
        setMax((int) max);
        setProgress((int) builder.progress);
    }

    /** The stand-in draws no bubble outside the bar, so there is no offset to correct. */
    public void correctOffsetWhenContainerOnScrolling() {
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.progressListener = listener;
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }
}
