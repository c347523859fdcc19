/*
 * Serves as the target of a tapped push and decides how to bring the user into the app, then
 * always finishes itself. It treats the app as running only if MainActivity shows up in a recent
 * task and App.isAppReady is set. In that case it starts NoUIActivity, and only when
 * ForegroundTracker reports the app is in the background. Otherwise it cold-starts through the
 * launch intent, falling back to SplashActivity.
 */
package io.git.zjoker.gj_diary.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.SplashActivity;
import io.git.zjoker.gj_diary.main.MainActivity;

public class PushActivity extends AppCompatActivity {

    /**
     * Checks up to 20 tasks from getRunningTasks. A task matches when the package matches its top
     * or base activity and the class also matches its top or base activity. On newer Android
     * versions that call lists only the caller's own tasks.
     */
    public static boolean isActivityRunning(Context context, String packageName, String activityName) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(20);
        boolean isActivityRunning = false;
        /**
         * 逐个取出正在运行的任务，与要判断的包名和Activity类名进行比较，
         * 如果都相同，则说明该Activity正在运行。
         */
        for (ActivityManager.RunningTaskInfo taskInfo : list) {
            if (TextUtils.equals(taskInfo.topActivity.getPackageName(), packageName) ||
                    TextUtils.equals(taskInfo.baseActivity.getPackageName(), packageName)) {
                if (TextUtils.equals(taskInfo.topActivity.getClassName(), activityName) ||
                        TextUtils.equals(taskInfo.baseActivity.getClassName(), activityName)) {
                    isActivityRunning = true;
                    break;
                }
            }
        }

        return isActivityRunning;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Example: MainActivity is in a task, isAppReady is set and isForeground is false, so
        // NoUIActivity is started. If isForeground is true, nothing is started. If MainActivity is
        // absent, the launch intent or SplashActivity is started.
        boolean activityRunning = isActivityRunning(this, getPackageName(), MainActivity.class.getName());
        if (activityRunning && App.isAppReady) {
            if (!ForegroundTracker.isForeground) {
                startActivity(new Intent(this, NoUIActivity.class));
            }
        } else {
            Intent splash = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (splash == null) {
                splash = new Intent(this, SplashActivity.class);
            }
            startActivity(splash);
        }
        // Always finishes, so this activity never stays on the back stack; ForegroundTracker
        // ignores it while it runs.
        finish();
    }
}
