/*
 * Robolectric tests of reminders from end to end. The list screen adds, edits and deletes
 * reminders for a logged-in account, and each change leaves one enqueued WorkManager work tagged
 * with the reminder id. Running that work posts a notification whose tap goes through
 * PushActivity. Further tests cover the reminder settings screen's login and notification buttons
 * and the push receiver. Before each test a WorkManagerImpl with inline executors is installed as
 * the delegate; afterwards it is removed, and the static reminder list and ForegroundTracker flag
 * are reset.
 */
package io.git.zjoker.gj_diary.remainder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManagerInitializer;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.SplashActivity;
import io.git.zjoker.gj_diary.bean.RemainderTime;
import io.git.zjoker.gj_diary.main.MainActivity;
import io.git.zjoker.gj_diary.setting.RemainderTimeListActivity;
import io.git.zjoker.gj_diary.user.LoginActivity;
import io.git.zjoker.gj_diary.user.StandIn;
import io.git.zjoker.gj_diary.user.UserManager;
import io.git.zjoker.gj_diary.utils.ForegroundTracker;
import io.git.zjoker.gj_diary.utils.JsonUtils;
import io.git.zjoker.gj_diary.utils.NoUIActivity;
import io.git.zjoker.gj_diary.utils.PushActivity;
import io.git.zjoker.gj_diary.utils.PushMessageReceiver;
import io.git.zjoker.gj_diary.widget.wheelview.view.WheelView;
import cn.jpush.android.api.NotificationMessage;
import unnamed.LoginEvent;
import unnamed.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created fresh for each test and closed in reset().
     */
    private WorkManagerImpl workManager;

    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * The manifest's start-up provider makes WorkManager on a device; Robolectric runs no
     * provider, so the test sets it up as WorkManager's test helper does: an in-memory database
     * and work that runs at once on the calling thread.
     */
    @Before
    public void workManager() {
        // Runnable::run executors run enqueueing and work bookkeeping inline, so work states can
        // be read right after a call returns.
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        workManager = new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true);
        // Makes WorkManager lookups in the app's code return this instance for the rest of the
        // test.
        WorkManagerImpl.setDelegate(workManager);
    }

    @After
    public void reset() {
        // Removes the delegate so no later code reaches a database that is about to be closed.
        WorkManagerImpl.setDelegate(null);
        workManager.getWorkDatabase().close();
        // Resets the static reminder list and foreground flag, which otherwise carry over between
        // tests.
        RemainderTime.updateList(null, false);
        ForegroundTracker.isForeground = false;
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, such as adapter updates posted by asynchronous
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the WorkSpecs of the works tagged with the reminder's id that are in the given
     * state. Checked exceptions from the future are rethrown as AssertionError so they fail the
     * test.
     */
    private List<WorkSpec> works(long id, WorkInfo.State state) {
        List<WorkSpec> specs = new ArrayList<>();
        List<WorkInfo> infos;
        try {
            infos = workManager.getWorkInfosByTag(String.valueOf(id)).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        for (WorkInfo info : infos) {
            if (info.getState() == state) {
                specs.add(workManager.getWorkDatabase().workSpecDao().getWorkSpec(info.getId().toString()));
            }
        }
        return specs;
    }

    /** The one pending work of the reminder: it carries the reminder and waits until its next time. */
    private WorkSpec pendingWork(long id, String time, String message) {
        List<WorkSpec> pending = works(id, WorkInfo.State.ENQUEUED);
        // Exactly one enqueued work means that any earlier work for the same reminder is no longer
        // waiting.
        assertEquals(1, pending.size());
        RemainderTime input = JsonUtils.fromJson(pending.get(0).input.getString("RemainderTime"), RemainderTime.class);
        assertEquals(time + " " + message, input.time + " " + input.message);
        // The expected firing is today at HH:MM:00, or the same time tomorrow if that has passed.
        // At 09:00, for example, a 07:30 reminder is expected tomorrow at 07:30, while at 07:00 it
        // is expected today.
        Calendar next = Calendar.getInstance();
        String[] hm = time.split(":");
        next.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        next.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        next.set(Calendar.SECOND, 0);
        if (next.getTimeInMillis() < System.currentTimeMillis()) {
            next.add(Calendar.HOUR_OF_DAY, 24);
        }
        // The due time is the period start plus the initial delay. The one-minute tolerance covers
        // the milliseconds left in next and the time spent scheduling.
        long due = pending.get(0).periodStartTime + pending.get(0).initialDelay;
        assertTrue(Math.abs(due - next.getTimeInMillis()) < 60_000);
        return pending.get(0);
    }

    /** Sets the picker's wheels (hour, minute in 10-minute steps) and message, then OK. */
    private static void pick(int hour, int minute, String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.hour_wheel)).setCurrentItem(hour);
        ((WheelView) dialog.findViewById(R.id.minute_wheel)).setCurrentItem(minute / 10);
        ((EditText) dialog.findViewById(R.id.remainder_message_edit)).setText(message);
        dialog.findViewById(R.id.show).performClick();
    }

    private static String row(RecyclerView list, int position) {
        // Returns a holder only for a row that is laid out, so callers run layout first.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.remainder_time)).getText() + " "
                + ((TextView) holder.itemView.findViewById(R.id.remainder_message)).getText();
    }

    /**
     * Idles so pending updates reach the adapter, then measures and lays out at 1080x1920 so the
     * rows get bound holders.
     */
    private static void layout(RecyclerView list) {
        idle();
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
    }

    private void logIn() {
        // A new email each call gives every test a fresh account with no reminders.
        String email = StandIn.newEmail();
        StandIn.signUp(email, "secret1");
        StandIn.logIn(email, "secret1");
    }

    @Test
    public void listAddsTwoEditsOneDeletesOneAndReschedulesEachChange() {
        // The Settings alarm row opens the list (SettingActivityTest follows the row).
        ActivityController<RemainderTimeListActivity> controller = Robolectric.buildActivity(RemainderTimeListActivity.class).setup();
        RemainderTimeListActivity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.list);
        // Reminders belong to an account: logged out, the add button opens the login.
        screen.findViewById(R.id.add).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        logIn();
        // Wait for the refresh the login starts (its [] replaces this placeholder), lest it land after the add.
        RemainderTime.remainderTimeList.add(new RemainderTime());
        EventBus.getDefault().post(new LoginEvent());
        StandIn.await(RemainderTime.remainderTimeList::isEmpty);

        screen.findViewById(R.id.add).performClick();
        pick(7, 30, "Write about the morning");
        StandIn.await(() -> RemainderTime.remainderTimeList.size() == 1);
        // Delivers the UI update for the first add before the second add starts.
        idle();
        // A blank message is the harmless mistake: the picker saves the default message instead.
        screen.findViewById(R.id.add).performClick();
        // A message of only spaces is replaced by RemainderTime.Default_Message.
        pick(21, 50, "   ");
        StandIn.await(() -> RemainderTime.remainderTimeList.size() == 2);
        layout(list);
        assertEquals("07:30 Write about the morning", row(list, 0));
        assertEquals("21:50 " + RemainderTime.Default_Message, row(list, 1));
        RemainderTime first = RemainderTime.remainderTimeList.get(0);
        RemainderTime second = RemainderTime.remainderTimeList.get(1);
        // Each reminder has its own single pending work at its own time.
        pendingWork(first.id, "07:30", "Write about the morning");
        pendingWork(second.id, "21:50", RemainderTime.Default_Message);

        // Tapping the first edits it; its old work is cancelled and the new time is queued.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The first reminder becomes 08:10, which is minute index 1.
        pick(8, 10, "Evening notes");
        StandIn.await(() -> "08:10".equals(RemainderTime.getFromList(first.id).time));
        layout(list);
        assertEquals("08:10 Evening notes", row(list, 0));
        pendingWork(first.id, "08:10", "Evening notes");
        // The 07:30 work is the one cancelled work for this reminder.
        assertEquals(1, works(first.id, WorkInfo.State.CANCELLED).size());

        // A long press deletes the second after the confirmation; its work is cancelled.
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.show).performClick();
        StandIn.await(() -> RemainderTime.remainderTimeList.size() == 1);
        assertEquals(0, works(second.id, WorkInfo.State.ENQUEUED).size());

        // The server kept the changes: a refresh lists the edited reminder alone.
        RemainderTime.updateList(null, false);
        idle();
        screen.findViewById(R.id.refresh).performClick();
        StandIn.await(() -> RemainderTime.remainderTimeList.size() == 1);
        assertEquals("08:10 Evening notes", RemainderTime.remainderTimeList.get(0).time + " " + RemainderTime.remainderTimeList.get(0).message);
        controller.pause().stop().destroy();
    }

    @Test
    public void theWorkPostsTheReminderAndItsTapOpensTheApp() throws Exception {
        // On a device the manifest's start-up provider makes WorkManager before App.onCreate
        // schedules the reminders.
        ProviderInfo startup = app.getPackageManager().getProviderInfo(new ComponentName(app, InitializationProvider.class), PackageManager.GET_META_DATA);
        // Reads the start-up provider's meta-data to check that the manifest registers
        // WorkManagerInitializer under "androidx.startup".
        assertEquals("androidx.startup", startup.metaData.getString(WorkManagerInitializer.class.getName()));
        logIn();
        // A one-element array lets the callback lambda hand back the saved reminder.
        RemainderTime[] saved = {null};
        RemainderTime reminder = RemainderTime.getDefaultRemainderTime();
        // The default reminder is due at 08:00, as the pendingWork check below shows. Setting
        // opened makes it repeat daily.
        reminder.opened = true;
        reminder.message = "Three lines tonight";
        UserManager.getInstance().saveRemainder(reminder, r -> saved[0] = r);
        StandIn.await(() -> saved[0] != null);
        // Fetched and scheduled as at the app's start.
        UserManager.getInstance().fetchRemainders(l -> RemainderScheduler.getInstance().buildWorkFromRemainderList());
        StandIn.await(() -> RemainderTime.remainderTimeList.size() == 1);
        WorkSpec work = pendingWork(saved[0].id, "08:00", "Three lines tonight");

        // The system's job runs the work when it is due.
        workManager.startWork(work.id);
        StandIn.await(() -> works(saved[0].id, WorkInfo.State.SUCCEEDED).size() == 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // The notification goes to the "time_remainder_local" channel, with the app's title text
        // and the reminder's message.
        assertEquals("time_remainder_local", notification.getChannelId());
        assertEquals(app.getString(R.string.remainder_work_text), shadowOf(notification).getContentTitle().toString());
        assertEquals("Three lines tonight", shadowOf(notification).getContentText().toString());
        // An opened reminder repeats: the next day's work waits.
        pendingWork(saved[0].id, "08:00", "Three lines tonight");

        // The tap opens PushActivity; with the app not running it starts the launcher.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushActivity.class.getName(), tap.getComponent().getClassName());
        PushActivity push = Robolectric.buildActivity(PushActivity.class, tap).setup().get();
        // With no task running, PushActivity starts SplashActivity and finishes itself.
        assertTrue(push.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // With the home screen in a task and the app in the background it starts NoUIActivity.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // A running task whose top and base activity are MainActivity stands for the home screen
        // left in the background.
        task.topActivity = task.baseActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        ForegroundTracker.isForeground = false;
        Robolectric.buildActivity(PushActivity.class, tap).setup();
        assertEquals(NoUIActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsScreenShowsLoginAndPermissionAndOpensTheSystemSettings() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications disabled, the permission button shows label 15.
        shadowOf(notifications).setNotificationsEnabled(false);
        ActivityController<RemainderSettingActivity> controller = Robolectric.buildActivity(RemainderSettingActivity.class).setup();
        RemainderSettingActivity screen = controller.get();
        TextView loginBtn = screen.findViewById(R.id.loginBtn);
        TextView permissionBtn = screen.findViewById(R.id.notificationPermissionBtn);
        assertTrue(loginBtn.isEnabled());
        assertEquals(app.getString(R.string.remainder_setting_label_15), permissionBtn.getText().toString());

        loginBtn.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        logIn();
        EventBus.getDefault().post(new LoginEvent());
        idle();
        // After the login event the button is disabled and shows label 7.
        assertFalse(loginBtn.isEnabled());
        assertEquals(app.getString(R.string.remainder_setting_label_7), loginBtn.getText().toString());

        // The permission button opens the app's notification settings; back from there with
        // notifications allowed, the button says so.
        idle();
        permissionBtn.performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        // The button opens the system's notification settings page for this package.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
        assertTrue(notifications.getNotificationChannel("time_remainder_local") != null);
        shadowOf(notifications).setNotificationsEnabled(true);
        // Pausing and resuming makes the screen read the permission again, and it now shows label
        // 17.
        controller.pause().resume();
        idle();
        assertEquals(app.getString(R.string.remainder_setting_label_17), permissionBtn.getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void pushRegistrationIsKeptAndAnOpenedPushOpensPushActivity() {
        // The SDK hands its events to the app's JPushMessageService from the manifest.
        PushMessageReceiver receiver = Robolectric.buildService(PushMessageReceiver.class).create().get();
        receiver.onRegister(receiver, "reg-17");
        // The registration id is stored under the "RegistrationId" preference.
        assertEquals("reg-17", PreferenceUtils.get("RegistrationId", ""));
        NotificationMessage message = new NotificationMessage();
        message.notificationTitle = "News";
        message.notificationContent = "A new theme";
        receiver.onNotifyMessageOpened(receiver, message);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PushActivity.class.getName(), opened.getComponent().getClassName());
        // Opening the notification starts PushActivity once and nothing else.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
