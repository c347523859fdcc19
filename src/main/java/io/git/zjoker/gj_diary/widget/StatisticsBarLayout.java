/*
 * Draws a horizontal percentage bar behind a LinearLayout's children: first a full-size background
 * rectangle, then a bar from the left edge covering scale times the width, then the children on
 * top. Colors come from theme attributes in initPaints, which every constructor calls before any
 * draw can happen.
 */
package io.git.zjoker.gj_diary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import io.git.zjoker.gj_diary.utils.ViewUtils;

public class StatisticsBarLayout extends LinearLayout {
    private int barColor;
    /**
     * Fraction of the width to fill; it stays 0 until setScale is called, so only the background
     * shows.
     */
    private float scale;
    private Paint barPaint;
    private Paint backgroundPaint;

    public StatisticsBarLayout(Context context) {
        super(context);
        initPaints();
    }

    public StatisticsBarLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public StatisticsBarLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public StatisticsBarLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    private void initPaints() {
        barColor = ViewUtils.getThemeColor(getContext(), 2130969229);
        barPaint=new Paint();
        barPaint.setColor(barColor);
        barPaint.setStyle(Paint.Style.FILL);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(ViewUtils.getThemeColor(getContext(), 2130968657));
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Painting in dispatchDraw instead of onDraw means the bars appear even when the layout skips
     * its own onDraw; e.g. a width of 300 with scale 0.4 fills 120 px.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 背景
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        // 百分比
        canvas.drawRect(0, 0, getWidth() * scale, getHeight(), barPaint);
        // Called last so the children draw above both rectangles.
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Updates the paint as well as the field, since dispatchDraw reads only barPaint.
     */
    public void setBarColor(int barColor) {
        this.barColor = barColor;
        barPaint.setColor(barColor);
    }

    /**
     * Only stored; the bar width follows on the next draw of the layout.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }
}
