package io.git.zjoker.gj_diary.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.SplashActivity;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.db.AppDataDB;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import unnamed.PreferenceUtils;

/**
 * For the home screen tests: starts the app from the launcher as a user who agreed to the privacy
 * terms and chose a workspace before, and finds the views of the shown diary page and of dialogs.
 */
public final class Home {
    /** Closes the database an earlier test's app left open and clears the home screen's statics. */
    public static void reset() {
        AppDataDB.getInstance().close();
        AppDataDB.destroyInstance();
        MainActivity.filterOn = false;
        PreferenceUtils.put("AgreePrivacyAndServerVersion", 2);
        PreferenceUtils.put("WorkSpace", DocumentsContract.buildTreeDocumentUri(
                "com.android.externalstorage.documents", "primary:GJDiary").toString());
        // ButterKnife ignores clicks until a posted runnable runs; an earlier test may have left
        // it waiting on a looper that is gone
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A saved day diary of the default book, days before today, whose first grid holds text. */
    public static Diary saveDiary(int daysAgo, String text) {
        DiaryDataManager.init();
        Diary diary = DiaryDataManager.newDiary(0, true);
        diary.createTime -= daysAgo * 86_400_000L;
        diary.grids.get(0).content = text;
        DiaryDataManager.saveDiary(diary);
        return diary;
    }

    public static ActivityController<MainActivity> start() {
        App app = (App) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        idle(1500);
        return home;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The grid page of the diary the pager shows. */
    public static MainDiaryGridFragment gridPage(MainActivity home) {
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof DiaryFragment && page.isResumed()) {
                for (Fragment child : page.getChildFragmentManager().getFragments()) {
                    if (child instanceof MainDiaryGridFragment && child.isResumed()) {
                        return (MainDiaryGridFragment) child;
                    }
                }
            }
        }
        return null;
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the positive (confirm) button of the latest dialog. */
    public static void confirm() {
        dialog().findViewById(R.id.show).performClick();
        idle(300);
    }

    public static void click(View view) {
        view.performClick();
        idle(300);
    }

    /** The list of the popup menu shown last. */
    public static ListView popupList() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = find(popup.getContentView(), ListView.class);
        return list;
    }

    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view a user touches to choose the text shown under root. */
    public static void clickText(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    public static void longClick(View view) {
        view.performLongClick();
        idle(300);
    }

    /** The row at the position, scrolled into view as a user would. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lets a drawer slide to its end: the host draws no frames, which would move it on. */
    public static void settle(View drawer) {
        for (int i = 0; i < 40; i++) {
            drawer.computeScroll();
            idle(16);
        }
    }

    /** The texts of the visible views under root, one a line. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
