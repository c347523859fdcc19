/*
 * Schedules local reminders through WorkManager, one request per enabled RemainderTime, delayed
 * until that reminder's next hour and minute. Each request carries the reminder as JSON input and
 * is tagged with the reminder id, so later changes can cancel it by id. Disabled reminders have
 * their tagged work cancelled instead. RemainderWork enqueues the following day's request when one
 * fires, which is what makes a reminder repeat.
 */
package io.git.zjoker.gj_diary.remainder;

import androidx.core.util.Pair;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.bean.RemainderTime;
import io.git.zjoker.gj_diary.utils.JsonUtils;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * 提醒功能的调度器
 */
public class RemainderScheduler {
    /**
     * Lazy holder idiom: the single instance is created when InstanceHolder is first loaded, which
     * happens on the first call here.
     */
    public static RemainderScheduler getInstance() {
        return InstanceHolder.instance;
    }

    private RemainderScheduler() {
    }

    private static class InstanceHolder {
        private static RemainderScheduler instance = new RemainderScheduler();
    }

    /**
     * 更新/重新调度WorkManager
     */
    public void updateWork(RemainderTime remainderTime, boolean needCheck) {
        if (remainderTime.opened) {
            enqueueWork(remainderTime, needCheck);
        } else {
            cancelWork(remainderTime.id);
        }
    }

    /**
     * When needCheck is true, any pending request with this id's tag is cancelled first, so
     * rescheduling does not leave two requests for one reminder.
     */
    public void enqueueWork(RemainderTime remainderTime, boolean needCheck) {
        if (needCheck) {
            cancelWork(remainderTime.id);
        }
        Calendar nowCalendar = ViewUtils.getCalendar();
        Calendar remainderTimeCalendar = ViewUtils.getCalendar();

        Pair<Integer, Integer> splitTime = remainderTime.splitTime();
        remainderTimeCalendar.set(Calendar.HOUR_OF_DAY, splitTime.first);
        remainderTimeCalendar.set(Calendar.MINUTE, splitTime.second);
        remainderTimeCalendar.set(Calendar.SECOND, 0);
        // A time already passed today moves to tomorrow. For example, with now at 21:30 and a
        // reminder at 08:00, the target becomes 08:00 the next day, a delay of 10.5 hours.
        if (remainderTimeCalendar.before(nowCalendar)) {
            remainderTimeCalendar.add(Calendar.HOUR_OF_DAY, 24);
        }
        long delay = remainderTimeCalendar.getTimeInMillis() - nowCalendar.getTimeInMillis();

        // The tag is the id as text, which is what cancelWork matches. The "RemainderTime" input
        // key must equal the key doWork reads.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(RemainderWork.class)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .setInputData(new Data.Builder().putString("RemainderTime", JsonUtils.toJson(remainderTime)).build())
                .addTag(String.valueOf(remainderTime.id))
                .build();
        WorkManager.getInstance(App.instance).enqueue(request);
    }

    /**
     * Rebuilds every reminder in the shared static list, cancelling each one's old work first
     * because needCheck is true.
     */
    public void buildWorkFromRemainderList() {
        for (RemainderTime remainderTime : RemainderTime.remainderTimeList) {
            updateWork(remainderTime, true);
        }
    }

    public void cancelWork(long id) {
        WorkManager.getInstance(App.instance).cancelAllWorkByTag(String.valueOf(id));
    }

    /**
     * Cancels all of the app's WorkManager work, not only the requests tagged with reminder ids.
     */
    public void cancelAll() {
        WorkManager.getInstance(App.instance).cancelAllWork();
    }
}
