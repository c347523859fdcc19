// Stand-in for com.yydcdut:markdown-processor (yydcdut markdown, served by no registry):
// MDTodoDoneSpan, the span of a done to-do line ("- [x] "): draws a filled box in the line's margin.
package com.yydcdut.markdown.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class MDTodoDoneSpan extends MDTodoSpan {
    public MDTodoDoneSpan(int color) {
        super(color);
    }

    @Override
    protected void drawBox(Canvas c, Paint p, RectF box) {
        p.setStyle(Paint.Style.FILL);
        c.drawRoundRect(box, box.width() / 5, box.width() / 5, p);
    }
}
