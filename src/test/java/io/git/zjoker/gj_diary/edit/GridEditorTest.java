/*
 * Drives the home screen and the grid editor through Robolectric. The main looper is run until the
 * home screen shows a grid page, the second grid is clicked, and the editor is built from the
 * intent the home screen started for a result. Text is appended to the editor's last block and
 * back is pressed. The test then reads grid 1 of that diary from the database, hands the editor's
 * result to the home activity and looks for the text in the grid list. The database singleton and
 * MainActivity.instance are cleared before each test, and the screens are closed after it.
 */
package io.git.zjoker.gj_diary.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import io.git.zjoker.gj_diary.bean.Grid;
import io.git.zjoker.gj_diary.db.AppDataDB;
import io.git.zjoker.gj_diary.main.MainActivity;
import io.git.zjoker.gj_diary.main.MainDiaryGridFragment;
import io.git.zjoker.gj_diary.widget.ContentBlockEditText;

/**
 * The editor as the home screen opens it: a tap on a grid of today's diary starts
 * GridContentEditActivity, what is typed there is saved and the diary shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class GridEditorTest {

    /**
     * Closing and dropping the database singleton and clearing the static activity make each test
     * build the app's state anew rather than reuse what an earlier test left.
     */
    @Before
    public void closeDb() {
        AppDataDB.getInstance().close();
        AppDataDB.destroyInstance();
        MainActivity.instance = null;
    }

    private ActivityController<MainActivity> home;

    @After
    public void closeScreens() {
        EditorScreen.closeAll(home);
    }

    /**
     * Moves the main looper's clock forward by the given time, running every task that is posted
     * or delayed within it.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Searches depth first through each fragment and its child manager for a MainDiaryGridFragment
     * whose grid list is shown, and returns null when there is none.
     */
    static MainDiaryGridFragment shownGridFragment(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof MainDiaryGridFragment && ((MainDiaryGridFragment) f).gridRv.isShown()) {
                return (MainDiaryGridFragment) f;
            }
            // Child managers are only walked for added fragments, because AndroidX refuses
            // getChildFragmentManager on a fragment that is not attached.
            MainDiaryGridFragment child = f.isAdded() ? shownGridFragment(f.getChildFragmentManager()) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void textTypedIntoAGridIsSavedAndShownOnTheDiary() {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        // Two seconds of looper time let the start-up's delayed work run, so the pager has a grid
        // page on screen before it is searched.
        idle(2000);
        MainDiaryGridFragment gridFragment = shownGridFragment(main.getSupportFragmentManager());
        assertNotNull(gridFragment);
        // With the list at its top, child 1 is the grid at position 1, the same index that is read
        // back from the database below.
        gridFragment.gridRv.getChildAt(1).performClick();
        idle(500);
        // The home screen starts the editor for a result, so the intent is taken from the shadow's
        // queue of activities started for a result.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(GridContentEditActivity.class.getName(), started.intent.getComponent().getClassName());

        // The home screen is paused and stopped first, as it would be once the editor covers it.
        home.pause().stop();
        EditorScreen editor = EditorScreen.start(started.intent);
        // opened over the home screen, so not its task's root
        shadowOf(editor.activity).setIsTaskRoot(false);
        ContentBlockEditText block = editor.lastBlock();
        block.requestFocus();
        // Appending to the Editable runs its text watchers, as typing would.
        block.getText().append("Walked by the river");
        idle(500);
        editor.activity.findViewById(io.git.zjoker.gj_diary.R.id.back_btn).performClick();
        // what the system answers a back press of an activity above another with (Robolectric's
        // onBackPressed only marks it finishing)
        editor.activity.finishAfterTransition();
        idle(1000);
        editor.controller.pause().stop().destroy();

        // Grid index 1 is the grid that was clicked, and trim() lets the stored content have
        // whitespace around the typed text.
        Grid saved = AppDataDB.getDiaryDao().getGrids(editor.activity.getDiary().id).get(1);
        assertEquals("Walked by the river", saved.content.trim());
        ShadowActivity editorShadow = shadowOf(editor.activity);
        assertEquals(Activity.RESULT_OK, editorShadow.getResultCode());
        // The editor's result code and intent are delivered to the home activity against the same
        // request intent, which is how the home screen's result handling is reached here.
        shadowOf(main).receiveResult(started.intent, editorShadow.getResultCode(), EditorScreen.parceled(editorShadow.getResultIntent()));
        idle(500);
        assertTrue(texts(gridFragment.gridRv).contains("Walked by the river"));
    }

    /**
     * Gathers the text of every TextView under the view, depth first, one per line; unlike
     * Home.texts, it does not skip views that are hidden.
     */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
