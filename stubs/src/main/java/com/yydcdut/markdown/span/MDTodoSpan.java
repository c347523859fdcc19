// Stand-in for com.yydcdut:markdown-processor (yydcdut markdown, served by no registry):
// MDTodoSpan, the span of an open to-do line ("- [ ] "): draws an empty box in the line's margin.
package com.yydcdut.markdown.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

public class MDTodoSpan implements LeadingMarginSpan {
    private static final int GAP = 12;

    protected final int color;
    private int boxSize = 40;

    public MDTodoSpan(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return boxSize + GAP;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        if (!(text instanceof Spanned) || ((Spanned) text).getSpanStart(this) != start) {
            return;
        }
        int height = bottom - top;
        boxSize = height;
        float inset = height / 6f;
        Paint.Style style = p.getStyle();
        int oldColor = p.getColor();
        float strokeWidth = p.getStrokeWidth();
        p.setColor(color);
        p.setStrokeWidth(Math.max(2f, height / 12f));
        drawBox(c, p, new RectF(x + inset, top + inset, x + height - inset, bottom - inset));
        p.setStyle(style);
        p.setColor(oldColor);
        p.setStrokeWidth(strokeWidth);
    }

    protected void drawBox(Canvas c, Paint p, RectF box) {
        p.setStyle(Paint.Style.STROKE);
        c.drawRoundRect(box, box.width() / 5, box.width() / 5, p);
    }
}
