package io.git.zjoker.gj_diary.statistics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.bean.Grid;
import io.git.zjoker.gj_diary.bean.Tag;
import io.git.zjoker.gj_diary.bean.User;
import io.git.zjoker.gj_diary.db.AppDataDB;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.pay.bean.Vip;
import io.git.zjoker.gj_diary.user.UserManager;

/**
 * For the statistics and last-year-today tests: a fresh database with diaries written through
 * DiaryDataManager, the VIP state (set here, among the tests), popups and the next started screen.
 */
public final class StatData {
    public static Tag walk;
    public static Tag work;

    /** Closes the database an earlier test left open, drops VIP and writes the tags. */
    public static void reset() {
        AppDataDB.getInstance().close();
        AppDataDB.destroyInstance();
        setVip(false);
        DiaryDataManager.init();
        walk = tag("Walk");
        work = tag("Work");
    }

    private static Tag tag(String name) {
        Tag tag = new Tag();
        tag.name = name;
        DiaryDataManager.saveTag(tag);
        return tag;
    }

    /** A saved diary of the current book at the time, with (title, content) grids. */
    public static Diary diary(int type, long time, String tagIds, String... grids) {
        Diary diary = DiaryDataManager.newDiary(type, false);
        diary.createTime = time;
        diary.tagIds = tagIds;
        for (int i = 0; i < grids.length; i += 2) {
            Grid grid = new Grid(grids[i]);
            grid.content = grids[i + 1];
            grid.sequence = i / 2;
            diary.grids.add(grid);
        }
        DiaryDataManager.saveDiary(diary);
        return diary;
    }

    /** This month's day at the hour, years earlier (0 for this year). */
    public static long time(int yearsAgo, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -yearsAgo);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** A signed-in user with a permanent VIP record, or nobody. */
    public static void setVip(boolean vip) {
        try {
            UserManager manager = UserManager.getInstance();
            Field user = UserManager.class.getDeclaredField("user");
            user.setAccessible(true);
            user.set(manager, vip ? new User() : null);
            Field record = UserManager.class.getDeclaredField("vip");
            record.setAccessible(true);
            Vip permanent = new Vip();
            permanent.type = 1;
            record.set(manager, vip ? permanent : null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A user's tap: ButterKnife takes the next tap only after the main looper ran. */
    public static void click(android.view.View view) {
        view.performClick();
        idle(0);
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the screen the intent names, as the app's startActivity would. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(600);
        return activity;
    }

    /** Clicks the item of the popup list shown last. */
    public static void pickPopupItem(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        idle(0);
        ListView list = findList(popup.getContentView());
        if (position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            idle(50);
        }
        click(list.getChildAt(position - list.getFirstVisiblePosition()));
    }

    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
