/*
 * Registers a high-importance notification channel for local diary reminders, with lights,
 * vibration and a badge, on Android 8.0 and later; callers can invoke it repeatedly because an
 * existing channel is left alone.
 */
package io.git.zjoker.gj_diary.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class ReminderChannel {

    public static void createReminderChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The existence check makes repeat calls do nothing, so settings the user changed on
            // the channel are never overwritten.
            if (notificationManager!=null && notificationManager.getNotificationChannel("time_remainder_local") == null) {
                String name = context.getString(R.string.diary_reminder_local);
                NotificationChannel notificationChannel = new NotificationChannel("time_remainder_local", name,
                        NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription(name);
                // enable vibration
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(vibrationPattern);
                //设置showBadge
                notificationChannel.setShowBadge(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    /**
     * Off/on durations in milliseconds as Android reads them: start at once, vibrate 300, pause
     * 100, vibrate 300.
     */
    public static final long[] vibrationPattern = new long[]{
            0, 300, 100, 300};
}
