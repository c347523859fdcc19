/*
 * Checks the list popup built from a subclass's loadItems. Shown over a themed activity, it lists
 * one row per item with the item's content text. Clicking a row passes the row position to the
 * callback, which maps it back to the item's tag, and the popup is dismissed.
 */
package io.git.zjoker.gj_diary.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import io.git.zjoker.gj_diary.R;

@RunWith(RobolectricTestRunner.class)
public class BaseListPopupMenuTest {
    @Test
    public void listsItemsAndHandsBackTheClickedOne() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup, so it applies when the activity is created.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        FrameLayout anchor = new FrameLayout(activity);
        activity.setContentView(anchor);
        // A one-element array lets the lambda write its result into a captured local.
        String[] clicked = new String[1];
        // The callback gets the position and the popup and looks the item up itself; clicking row
        // 1 yields the tag "B".
        BaseListPopupMenu menu = new BaseListPopupMenu(activity, anchor, (pos, popup) -> clicked[0] = popup.getItems().get(pos).tag) {
            @Override
            protected List<DialogConfig> loadItems() {
                return Arrays.asList(new DialogConfig("A", "Alpha", 0), new DialogConfig("B", "Beta", 0));
            }
        };
        menu.show();
        // Runs pending main-looper work before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = menu.getListView();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Beta", ((TextView) list.getChildAt(1).findViewById(R.id.content)).getText().toString());
        list.getChildAt(1).performClick();
        // Runs the queued click handling and dismissal before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("B", clicked[0]);
        assertFalse(menu.isShowing());
    }
}
