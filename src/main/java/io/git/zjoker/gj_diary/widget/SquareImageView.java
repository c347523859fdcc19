/*
 * Measures an image view as a square whose side comes from the width spec, or from the height spec
 * when the baseLine attribute or setter gives a non-zero value.
 */
package io.git.zjoker.gj_diary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import io.git.zjoker.gj_diary.R;

/**
 * 宽高相等的ImageView
 * <p>
 * 若设置 {@link #baseLine} 不为0时，将以高度为准设置为正方形，否则保持默认以宽度
 */
public class SquareImageView extends androidx.appcompat.widget.AppCompatImageView {

    /**
     * 非0:高度为基准线
     */
    private int baseLine;

    public SquareImageView(Context context) {
        super(context);
        initAttributes(null);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        if (attrs == null) return;
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SquareImageView);
        // Reads the first entry of the SquareImageView styleable as an int, defaulting to 0
        // (width-based); the array is recycled right after.
        baseLine = a.getInt(0, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size;
        // Only the spec size is used; its mode is ignored and the other dimension is dropped. For
        // example, a width of 300 and a height of 500 measure as 300x300 when baseLine is 0.
        if (baseLine == 0) {
            size = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            size = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(size, size);
    }

    /**
     * Only stored; the new side is used at the next measure pass.
     */
    public void setBaseLine(int baseLine) {
        this.baseLine = baseLine;
    }
}
