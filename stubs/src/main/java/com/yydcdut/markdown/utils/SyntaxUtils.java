// Stand-in for com.yydcdut:markdown-processor (yydcdut markdown, served by no registry):
// SyntaxUtils, the spans over the syntax keys of a line: the hidden key and the to-do click.
package com.yydcdut.markdown.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.style.ClickableSpan;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.widget.TextView;

import com.yydcdut.markdown.syntax.text.TodoDoneSyntax;
import com.yydcdut.markdown.syntax.text.TodoSyntax;

public class SyntaxUtils {

    /** A span bound to one text; a text split off from it gets the span's copy. */
    public interface CopyableSpan {
        Object copy();
    }

    /** A span over characters the cursor is kept out of. */
    public interface NoCursorSpan {
    }

    /** Hides the syntax key it covers (it takes no width); the line's other spans draw it. */
    public static class HiddenSyntaxSpan extends ReplacementSpan implements NoCursorSpan {
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            return 0;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
        }
    }

    /**
     * Over the key of a to-do line: a click toggles the line between open ("- [ ] ") and done
     * ("- [x] ") in the clicked view's editable text, and draws it anew.
     */
    public static class TodoClickSpan extends ClickableSpan implements CopyableSpan {
        private final int todoColor;
        private final int doneColor;

        public TodoClickSpan(int todoColor, int doneColor) {
            this.todoColor = todoColor;
            this.doneColor = doneColor;
        }

        @Override
        public void onClick(View widget) {
            CharSequence text = ((TextView) widget).getText();
            if (!(text instanceof Editable)) {
                return;
            }
            Editable editable = (Editable) text;
            int start = editable.getSpanStart(this);
            if (start < 0) {
                return;
            }
            int end = TextHelper.findNextNewLineCharCompat(editable, start);
            boolean done = TodoSyntax.isDone(editable, start);
            TodoDoneSyntax.removeSpans(editable, start, end);
            editable.replace(start + 3, start + 4, done ? " " : "x");
            TodoSyntax.format(editable, start, end, todoColor, doneColor);
        }

        @Override
        public Object copy() {
            return new TodoClickSpan(todoColor, doneColor);
        }
    }
}
