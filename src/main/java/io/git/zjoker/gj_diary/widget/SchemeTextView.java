/*
 * Draws a day label that can show a selection circle behind its text and a dot marking a scheme.
 * Both are painted through static helpers and paints on SimpleMonthView before the text itself is
 * drawn. Each setter stores its flag and calls invalidate, so the next onDraw reflects the change.
 */
package io.git.zjoker.gj_diary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 信息标记的TextView
 *
 */
public class SchemeTextView extends AppCompatTextView
{
    public SchemeTextView(Context context)
    {
        super(context);
    }

    public SchemeTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SchemeTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    private boolean hasScheme;
    private boolean selected;

    @Override
    protected void onDraw(Canvas canvas)
    {
        if(selected)
        {
            // Half of the measured text width goes to drawCenterCircle. The drawing box spans the
            // full width and the height between the top and bottom padding.
            float textWidth = getPaint().measureText(getText().toString());
            SimpleMonthView.drawCenterCircle(canvas,
                    0,
                    getPaddingTop(),
                    getWidth(),
                    getHeight() - getPaddingTop() - getPaddingBottom(),
                    SimpleMonthView.dayPaint,
                    (int) (textWidth / 2f));
        }
        if(hasScheme)
        {
            SimpleMonthView.drawDot(canvas,
                    0,
                    getPaddingTop(),
                    getWidth(),
                    getHeight() - getPaddingTop() - getPaddingBottom(),
                    SimpleMonthView.lunarPaint);
        }
        // The base text draw runs last, so the digits appear over the circle and the dot.
        super.onDraw(canvas);
    }

    public void setHasScheme(boolean hasScheme)
    {
        this.hasScheme = hasScheme;
        invalidate();
    }

    public void setIsSelected(boolean selected)
    {
        this.selected = selected;
        invalidate();
    }
}
