// Stand-in for com.yydcdut:markdown-processor (yydcdut markdown, served by no registry):
// TodoDoneSyntax, the struck-through text of done to-do lines.
package com.yydcdut.markdown.syntax.text;

import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.StrikethroughSpan;

import com.yydcdut.markdown.span.MDTodoSpan;
import com.yydcdut.markdown.span.MDUnOrderListSpan;
import com.yydcdut.markdown.utils.SyntaxUtils;

public class TodoDoneSyntax {

    /** Strikes through the text of a done to-do line and draws it in the done colour. */
    public static class MDToDoneStrikeSpan extends StrikethroughSpan {
        private final int color;

        public MDToDoneStrikeSpan(int color) {
            this.color = color;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(color);
        }
    }

    /** Strikes through the text from start to end in the given colour. */
    public static void strikeThrough(Spannable s, int color, int start, int end) {
        if (start < end) {
            s.setSpan(new MDToDoneStrikeSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** Removes the to-do and list spans (boxes, bullets, keys, strikes) from start to end. */
    public static void removeSpans(Spannable s, int start, int end) {
        for (Object span : s.getSpans(start, end, Object.class)) {
            if (span instanceof MDTodoSpan || span instanceof MDToDoneStrikeSpan
                    || span instanceof MDUnOrderListSpan || span instanceof SyntaxUtils.HiddenSyntaxSpan
                    || span instanceof SyntaxUtils.TodoClickSpan) {
                s.removeSpan(span);
            }
        }
    }
}
