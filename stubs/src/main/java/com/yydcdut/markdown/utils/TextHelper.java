// Stand-in for com.yydcdut:markdown-processor (yydcdut markdown, served by no registry):
// TextHelper, the line positions of a text.
package com.yydcdut.markdown.utils;

public class TextHelper {

    /** The first '\n' at or after start, or -1. */
    public static int findNextNewLineChar(CharSequence s, int start) {
        for (int i = Math.max(start, 0); i < s.length(); i++) {
            if (s.charAt(i) == '\n') {
                return i;
            }
        }
        return -1;
    }

    /** The first '\n' at or after start, or the text's length (the end of the last line). */
    public static int findNextNewLineCharCompat(CharSequence s, int start) {
        int position = findNextNewLineChar(s, start);
        return position == -1 ? s.length() : position;
    }

    /** The last '\n' before start, or -1; one past it is the start of the line holding start. */
    public static int findBeforeNewLineChar(CharSequence s, int start) {
        for (int i = Math.min(start, s.length()) - 1; i >= 0; i--) {
            if (s.charAt(i) == '\n') {
                return i;
            }
        }
        return -1;
    }

    /** The position clamped to 0 .. the text's length. */
    public static int safePosition(int position, CharSequence s) {
        return Math.max(0, Math.min(position, s.length()));
    }
}
