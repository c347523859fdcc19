package io.git.zjoker.gj_diary.utils;

import android.content.Context;

import app.calendar.widget.digits.utils.UiUtils;

public class CopyUtils {
    /**
     * Puts the markdown image line for src ("![image](src)", the form ContentParser reads) on the
     * clipboard.
     */
    public static void copyMarkdown(Context context, String src) {
        UiUtils.setClipboardText(String.format("![image](%s)", src));
    }
}
