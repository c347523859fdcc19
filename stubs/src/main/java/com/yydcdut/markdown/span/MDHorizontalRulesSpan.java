// Stand-in for com.yydcdut:markdown-processor (yydcdut markdown, served by no registry):
// MDHorizontalRulesSpan, a horizontal rule line ("---", "***", "___"): drawn as a line across the
// view in place of its characters.
package com.yydcdut.markdown.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class MDHorizontalRulesSpan extends ReplacementSpan {
    private final int color;

    public MDHorizontalRulesSpan(int color) {
        this.color = color;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        return (int) Math.ceil(paint.measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        int oldColor = paint.getColor();
        paint.setColor(color);
        float middle = (top + bottom) / 2f;
        canvas.drawRect(x, middle - 1, canvas.getWidth(), middle + 1, paint);
        paint.setColor(oldColor);
    }
}
