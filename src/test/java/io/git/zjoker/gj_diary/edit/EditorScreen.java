/*
 * Opens GridContentEditActivity from an intent shaped like the one the main grid page sends. It
 * offers the test views that tests need: the grid fragment on show, its last block, the more menu
 * and the current grid's text. open builds the intent and start passes it through a Parcel so the
 * activity gets copies. The constructor then runs the activity through setup and records its
 * controller in a static list. closeAll must run after each test to destroy every recorded screen
 * and empty the list.
 */
package io.git.zjoker.gj_diary.edit;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.git.zjoker.gj_diary.base.DialogConfig;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.widget.ContentBlockEditText;

/** The editor started from an intent as MainDiaryGridFragment builds it, and its shown grid. */
class EditorScreen {
    final ActivityController<GridContentEditActivity> controller;
    final GridContentEditActivity activity;
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private EditorScreen(Intent intent) {
        // setup() drives the activity through create, start and resume, so its views and pager
        // exist on return.
        controller = Robolectric.buildActivity(GridContentEditActivity.class, intent).setup();
        // The controller is recorded for closeAll.
        opened.add(controller);
        activity = controller.get();
        // Waiting lets work the activity posts during startup finish before the test touches it.
        GridEditorTest.idle(1000);
    }

    /** Destroys what a test opened, so no screen stays subscribed to the app's EventBus. */
    static void closeAll(ActivityController<?>... others) {
        // Controllers built elsewhere are closed together with the recorded ones.
        opened.addAll(Arrays.asList(others));
        opened.forEach(ActivityController::close);
        // The list is static, so it is emptied here to keep screens from one test out of the next.
        opened.clear();
    }

    static EditorScreen start(Intent intent) {
        // Passing the intent through a parcel means the activity edits its own Diary copy, never
        // the object the test holds.
        return new EditorScreen(parceled(intent));
    }

    /** The intent as the system hands it across: its extras are copies. */
    static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Reading starts where writing began; without rewinding, createFromParcel would read from
        // the end.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The parcel goes back to the pool once the copy is built.
        parcel.recycle();
        return copy;
    }

    /** The intent MainDiaryGridFragment.startEditActivity builds for a grid of a diary. */
    static EditorScreen open(Diary diary, int index) {
        // Index picks the grid page to show; DiaryIndex is fixed at 0.
        return start(new Intent(RuntimeEnvironment.getApplication(), GridContentEditActivity.class)
                .putExtra("Diary", diary).putExtra("Index", index).putExtra("DiaryIndex", 0));
    }

    GridContentEditFragment fragment() {
        // The pager keeps neighbouring pages alive too, so the fragment is matched by its
        // position.
        int position = activity.viewPager.getCurrentItem();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof GridContentEditFragment && ((GridContentEditFragment) f).getPosition() == position) {
                return (GridContentEditFragment) f;
            }
        }
        // Null when no page fragment at that position is attached yet.
        return null;
    }

    ContentBlockEditText lastBlock() {
        GridContentEditFragment f = fragment();
        // Assumes the last child is a text block; the cast fails if an image block is last.
        return (ContentBlockEditText) f.contentLayout.getChildAt(f.contentLayout.getChildCount() - 1);
    }

    /** Opens the more menu and picks the item with the tag. */
    void menu(String tag) {
        activity.moreV.performClick();
        GridEditorTest.idle(300);
        // The menu shows in a popup window, so its list is searched for inside the popup's content
        // view.
        ListView list = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (tag.equals(((DialogConfig) list.getAdapter().getItem(i)).tag)) {
                // Clicks the laid-out row at the matching index. The loop does not stop, so every
                // item with that tag is clicked.
                list.getChildAt(i).performClick();
            }
        }
        GridEditorTest.idle(500);
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // Depth-first search; a view that is neither a ListView nor a ViewGroup yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    String content() {
        // Reads the grid at the pager's current page from the activity's own diary, so it shows
        // what the editor has written into it.
        return activity.getDiary().grids.get(activity.viewPager.getCurrentItem()).content;
    }
}
