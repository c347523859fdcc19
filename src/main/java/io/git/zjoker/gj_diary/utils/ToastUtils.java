package io.git.zjoker.gj_diary.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts with the application context, so a finishing activity does not leak.
 */
public class ToastUtils {
    public static void show(Context context, String message) {
        showToast(context, Toast.LENGTH_SHORT, message);
    }

    /**
     * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public static void showToast(Context context, int duration, String message) {
        Toast.makeText(context.getApplicationContext(), message, duration).show();
    }
}
