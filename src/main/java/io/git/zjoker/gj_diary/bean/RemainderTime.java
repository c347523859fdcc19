/*
 * Describes a reminder for one user and device: a time of hours and minutes joined by a colon, a
 * message and an on/off flag. A shared static list holds the current reminders. updateList
 * replaces its contents and can post a RemainderChangedEvent on EventBus, and getFromList looks
 * entries up by id.
 */
package io.git.zjoker.gj_diary.bean;

import androidx.core.util.Pair;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.user.UserManager;
import io.git.zjoker.gj_diary.utils.LocalOnly;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

import unnamed.RemainderChangedEvent;

public class RemainderTime {
    public static final long                Default_Id            = 0;
    /**
     * Read from the app resources once, when the class is initialised, so it keeps the language in
     * effect at that moment.
     */
    public static final String              Default_Message       = App.getResString(
        R.string.写日志的时间到了
    );
    @LocalOnly
    public static final List<RemainderTime> remainderTimeList     = new CopyOnWriteArrayList<>();

    public long    id;
    public long    userId;
    public String  deviceId;
    public String  time;
    public String  message;
    public boolean opened;

    public RemainderTime() {

    }

    public RemainderTime(long userId, String deviceId, String time, String message, boolean opened) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.time = time;
        this.message = message;
        this.opened = opened;
    }

    /**
     * Current user and device, 08:00, the default message and switched off; id stays 0, equal to
     * Default_Id.
     */
    public static RemainderTime getDefaultRemainderTime() {
        return new RemainderTime(
            UserManager.getInstance().getUserId(),
            ViewUtils.getDeviceId(),
            "08:00",
            Default_Message,
            false);

    }

    /**
     * Returns the first entry with that id, or null when none matches.
     */
    public static RemainderTime getFromList(long id) {
        for (RemainderTime remainderTime : remainderTimeList) {
            if (remainderTime.id == id) {
                return remainderTime;
            }
        }
        return null;
    }

    public static void updateList(List<RemainderTime> list, boolean sendEvent) {
        // New items are appended first and the old prefix removed after, all under the list's
        // lock: 2 old and 3 new entries become 5 and then the last 3. A null list just clears the
        // old entries.
        synchronized (remainderTimeList) {
            int oldSize = remainderTimeList.size();
            if (list != null) {
                remainderTimeList.addAll(list);
            }
            remainderTimeList.subList(0, oldSize).clear();
        }
        if (sendEvent) {
            // Posted after the lock is released.
            EventBus.getDefault().post(new RemainderChangedEvent());
        }
    }

    public void mergeAndSetTime(String hourStr, String minutes) {
        // No zero padding is added, so the caller passes the parts as they should appear.
        time = String.format("%s:%s", hourStr, minutes);
    }

    /**
     * time must be non-null. When it has no colon the result is (0, 0); otherwise the first two
     * parts go through ViewUtils.parseInt, so "08:30" is split into "08" and "30" before parsing.
     */
    public Pair<Integer, Integer> splitTime() {
        String[] items = time.split(":");
        int h = items.length >= 2 ? ViewUtils.parseInt(items[0]) : 0;
        int m = items.length >= 2 ? ViewUtils.parseInt(items[1]) : 0;
        return new Pair<Integer, Integer>(h, m);
    }

    @Override
    public String toString() {
        return "RemainderTime{" +
            "id=" + id +
            ", time='" + time + '\'' +
            ", message='" + message + '\'' +
            ", opened=" + opened +
            '}';
    }
}
