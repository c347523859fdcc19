/*
 * Runs when a scheduled reminder's delay expires. It rebuilds the reminder from its JSON input and
 * posts a notification that opens PushActivity. It then looks the reminder up again by id in the
 * shared list, and if that entry is still enabled, schedules its next occurrence from the current
 * settings rather than the stored copy. showNotification can also be called on its own, and the
 * debug screen does this to post a test notification.
 */
package io.git.zjoker.gj_diary.remainder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.bean.RemainderTime;
import io.git.zjoker.gj_diary.push.ReminderChannel;
import io.git.zjoker.gj_diary.utils.JsonUtils;
import io.git.zjoker.gj_diary.utils.PushActivity;

/**
 * 提醒功能实现类，使用WorkManager。
 */
public class RemainderWork extends Worker {
    public RemainderWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }


    public static void showNotification(Context context, String title, String content) {
        // Called on every post, so the channel is set up whichever path reaches this method.
        ReminderChannel.createReminderChannel(context);
        int pendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        // From API 23 the intent is also marked immutable; older versions use FLAG_UPDATE_CURRENT
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntentFlag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        }
        PendingIntent pIntent = PendingIntent.getActivity(context, 1, new Intent(context, PushActivity.class), pendingIntentFlag);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "time_remainder_local")
                .setSmallIcon(2131230985)
                .setContentTitle(title)
                .setContentText(TextUtils.isEmpty(content) ? RemainderTime.Default_Message : content)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pIntent)
                .setAutoCancel(true)
                .setVibrate(ReminderChannel.vibrationPattern)
                .setWhen(System.currentTimeMillis());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            notificationBuilder.setCategory(NotificationCompat.CATEGORY_REMINDER);
        }
        Notification notification = notificationBuilder.build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification object's hash code serves as its id, which usually differs per post, so
        // an earlier reminder is normally left in place rather than replaced.
        notificationManager.notify(notification.hashCode(), notification);
    }

    @NonNull
    @Override
    public Result doWork() {
        RemainderTime remainderTime = JsonUtils.fromJson(getInputData().getString("RemainderTime"), RemainderTime.class);
        // A null reminder ends with failure. Nothing is enqueued on this path, so the reminder
        // does not repeat until it is scheduled again elsewhere.
        if (remainderTime == null) {
            return Result.failure();
        }
        String log = "dowork--" + remainderTime.splitTime();
        showNotification(getApplicationContext(), App.getResString(2131755335), remainderTime.message);

        // The input copy may be out of date, so the current entry is fetched by id. If it was
        // removed or disabled in the meantime, nothing further is scheduled. needCheck is false so
        // no cancel-by-tag is issued, since that would also target the tag of this running
        // request.
        RemainderTime newestRemainderTime = RemainderTime.getFromList(remainderTime.id);
        if (newestRemainderTime != null) {
            if (newestRemainderTime.opened) {
                RemainderScheduler.getInstance().enqueueWork(newestRemainderTime, false);
            }
        }
        return Result.success();
    }
}
