/*
 * Drives a cold start under Robolectric by following the activities each screen starts, beginning
 * with the launcher intent, until the home activity is reached. It then checks that the first
 * book's diary for today is on screen with its template's grid titles. A second test pins raw
 * resource numbers to their resource names. collectTexts gathers the visible texts that the
 * printout and the checks search.
 */
package io.git.zjoker.gj_diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import io.git.zjoker.gj_diary.bean.Grid;
import io.git.zjoker.gj_diary.bean.Template;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * Starts the app as a launcher tap would: App, then the manifest's launcher activity, then every
 * activity it opens in turn, up to the home screen. Prints the visible texts of the screen reached
 * and of the dialogs it shows, and saves a screenshot to target/start-screen.png (the README's
 * start command runs this test alone).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherStartsTheApp() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getInstance());
        // The application object Robolectric created must already be the one App exposes, and must
        // have finished its start.
        assertTrue(App.isAppReady);

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(intent);
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = null;
        // Each step builds, creates, starts and resumes the activity of the current intent, then
        // idles the main looper so its posted work runs. A null intent, five steps, or a class
        // that can't be loaded ends the walk.
        for (int step = 0; intent != null && step < 5; step++) {
            Class<? extends Activity> type;
            try {
                type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("START: " + intent.getComponent().getClassName() + " is not in the build yet");
                break;
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            screen = controller.get();
            System.out.println("START: reached " + type.getName());
            // getNextStartedActivity also removes the intent it returns, so each step sees only
            // what the screen just reached started.
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertTrue(screen instanceof MainActivity);
        // The last screen reached must be the home activity and the same object
        // MainActivity.instance holds.
        assertSame(screen, MainActivity.instance);

        View root = screen.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("START: visible texts:" + texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            StringBuilder dialogTexts = new StringBuilder();
            collectTexts(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("START: dialog texts:" + dialogTexts);
        }

        // Today's diary of the default book, with the grids of the book's day template.
        assertEquals(DiaryDataManager.getAllBooks().get(0).id, DiaryDataManager.currentDiaryBook.id);
        // Each text is appended after "\n  ", so on the 7th of a month this looks for "\n  7\n": a
        // text that is exactly the day number and is followed by another visible text.
        assertTrue(texts.indexOf("\n  " + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "\n") >= 0);
        Template template = null;
        // Picks the template whose id equals getTemplateId(0); when several match, the last one
        // wins.
        for (Template each : DiaryDataManager.getTemplates()) {
            template = each.id == DiaryDataManager.getTemplateId(0) ? each : template;
        }
        for (Grid grid : template.grids) {
            assertTrue(grid.title, texts.indexOf(grid.title) >= 0);
        }
        // A decor view that is not laid out has zero size, and createBitmap rejects a zero width
        // or height, so the screenshot is taken only after layout.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File("target", "start-screen.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("START: screenshot target/start-screen.png");
        }
    }

    /**
     * Each raw number must still resolve to the type and entry name written next to it, so code
     * using the number directly keeps pointing at the same resource. The last check ties
     * R.string.app_name to a lookup by name in the app's package.
     */
    @Test
    public void pinnedResourceNumbersKeepTheirNames() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("layout/activity_main", res.getResourceTypeName(2131492908) + "/" + res.getResourceEntryName(2131492908));
        assertEquals("id/toolbar", res.getResourceTypeName(2131297263) + "/" + res.getResourceEntryName(2131297263));
        assertEquals("attr/secondaryTextColor", res.getResourceTypeName(2130969047) + "/" + res.getResourceEntryName(2130969047));
        assertEquals("string/main_msg_1", res.getResourceTypeName(2131755162) + "/" + res.getResourceEntryName(2131755162));
        assertEquals(R.string.app_name, res.getIdentifier("app_name", "string", "io.git.zjoker.gj_diary"));
    }

    /**
     * Walks the view tree depth first and skips any view that is not VISIBLE, together with its
     * whole subtree. It appends each non-empty TextView text, buttons and edit fields included, on
     * its own "\n  " line.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
