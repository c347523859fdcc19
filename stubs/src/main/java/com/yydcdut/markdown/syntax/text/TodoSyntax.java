// Stand-in for com.yydcdut:markdown-processor (yydcdut markdown, served by no registry):
// TodoSyntax, the to-do line syntax ("- [ ] " open, "- [x] " done) and the spans drawing it.
package com.yydcdut.markdown.syntax.text;

import android.text.Spannable;
import android.text.Spanned;

import com.yydcdut.markdown.span.MDTodoDoneSpan;
import com.yydcdut.markdown.span.MDTodoSpan;
import com.yydcdut.markdown.utils.SyntaxUtils;

public class TodoSyntax {
    public static final String KEY_TODO = "- [ ] ";
    public static final String KEY_DONE = "- [x] ";

    /** The hidden key of a to-do line; removing its text leaves the line's own text. */
    public static class KeySpan extends SyntaxUtils.HiddenSyntaxSpan {
    }

    /** Whether a to-do key (open or done) starts at start. */
    public static boolean isTodo(CharSequence s, int start) {
        return start + KEY_TODO.length() <= s.length()
                && s.subSequence(start, start + 3).toString().equals("- [")
                && s.subSequence(start + 4, start + 6).toString().equals("] ")
                && " xX".indexOf(s.charAt(start + 3)) >= 0;
    }

    public static boolean isDone(CharSequence s, int start) {
        return isTodo(s, start) && s.charAt(start + 3) != ' ';
    }

    /**
     * Draws the to-do line from start to end (it starts with a key): a box for the line, open or
     * done, the key hidden and clickable, and the text of a done line struck through.
     */
    public static void format(Spannable s, int start, int end, int todoColor, int doneColor) {
        if (!isTodo(s, start)) {
            return;
        }
        int keyEnd = start + KEY_TODO.length();
        boolean done = isDone(s, start);
        s.setSpan(done ? new MDTodoDoneSpan(doneColor) : new MDTodoSpan(todoColor), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new KeySpan(), start, keyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new SyntaxUtils.TodoClickSpan(todoColor, doneColor), start, keyEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (done) {
            TodoDoneSyntax.strikeThrough(s, doneColor, keyEnd, end);
        }
    }
}
