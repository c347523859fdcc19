/*
 * A replacement span that draws its characters as a tag. getSize reserves the width, and draw
 * paints the outline and the text inside that width, both using the same padding.
 */
package io.git.zjoker.gj_diary.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text as a tag: in textColor, inside a rounded outline of borderColor with corner
 * radius (pixels), padded on each side by the radius (at least 2 px).
 */
public class RoundTagSpan extends ReplacementSpan {
    private final int borderColor;
    private final int textColor;
    private final int radius;

    public RoundTagSpan(int borderColor, int textColor, int radius) {
        this.borderColor = borderColor;
        this.textColor = textColor;
        this.radius = radius;
    }

    private int padding() {
        return Math.max(2, radius);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Reserved width is the text width plus padding on both sides: radius 6 with text 40 px
        // wide gives 40 + 2 × 6 = 52.
        return Math.round(paint.measureText(text, start, end)) + 2 * padding();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        float width = paint.measureText(text, start, end) + 2 * padding();
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The outline is inset 1 px at each side so the stroke stays inside the reserved width,
        // and it spans from the font's ascent to its descent around baseline y.
        RectF rect = new RectF(x + 1, y + fm.ascent, x + width - 1, y + fm.descent);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + padding(), y, paint);
        // The paint is shared with the rest of the line, so its colour and style are put back
        // before later text is drawn.
        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
    }
}
