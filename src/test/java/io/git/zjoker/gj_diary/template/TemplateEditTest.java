/*
 * Drives the template editor as the main menu opens it, building each started screen by hand and
 * passing its result back with receiveResult. The helpers turn taps, drags and speed-dial actions
 * into view calls and touch events, then run the main looper through Home.idle so handlers and
 * animations finish. The first test keeps an expected list of grid titles and changes it alongside
 * each edit: add, refused delete-all, drag, delete, save. The second test checks that a week
 * diary's template asks for confirmation before offering the range.
 */
package io.git.zjoker.gj_diary.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.leinardi.android.speeddial.FabWithLabelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.bean.Grid;
import io.git.zjoker.gj_diary.bean.Template;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.edit.GridContentEditActivity;
import io.git.zjoker.gj_diary.edit.GridContentEditFragment;
import io.git.zjoker.gj_diary.main.Home;
import io.git.zjoker.gj_diary.main.MainActivity;

/**
 * The template editor as the main menu's "edit template" opens it for today's diary: a grid is
 * added through the grid editor, dragged to another place and removed; deleting every grid is
 * refused; the template is saved and applied to the book's day type.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateEditTest {

    @Before
    public void reset() {
        Home.reset();
    }

    /**
     * Comparing titles keeps the assertions independent of grid ids and other fields.
     */
    static List<String> titles(List<Grid> grids) {
        List<String> titles = new ArrayList<>();
        for (Grid grid : grids) {
            titles.add(grid.title);
        }
        return titles;
    }

    static TemplateEditGridAdapter adapter(TemplateEditActivity editor) {
        return (TemplateEditGridAdapter) editor.recyclerView.getAdapter();
    }

    /** The item at the position, scrolled into view. */
    static TemplateEditGridAdapter.GridVH item(TemplateEditActivity editor, int position) {
        // findViewHolderForAdapterPosition returns null for items that are not laid out, so the
        // item is scrolled to first and the layout is run through idling.
        editor.recyclerView.scrollToPosition(position);
        Home.idle(100);
        return (TemplateEditGridAdapter.GridVH) editor.recyclerView.findViewHolderForAdapterPosition(position);
    }

    /**
     * Each event is recycled after dispatch, and the looper is idled so ItemTouchHelper can handle
     * the event before the next one arrives.
     */
    static void touch(RecyclerView rv, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        rv.dispatchTouchEvent(event);
        event.recycle();
        Home.idle(20);
    }

    /** Presses the drag handle of the item at from and moves it onto the item at to. */
    static void drag(TemplateEditActivity editor, int from, int to) {
        // The drag handle's bounds are taken in its own coordinates and converted to RecyclerView
        // coordinates, so the down event lands on the handle and starts the drag.
        RecyclerView rv = editor.recyclerView;
        Rect handle = new Rect();
        item(editor, from).drapHandler.getDrawingRect(handle);
        rv.offsetDescendantRectToMyCoords(item(editor, from).drapHandler, handle);
        View target = item(editor, to).itemView;
        // A little past the target, as ItemTouchHelper swaps once the dragged item crosses it.
        float dx = (target.getLeft() - item(editor, from).itemView.getLeft()) * 1.25f;
        // For example, a target 200 px below the source gives dy = 250, moved in four steps of
        // 62.5 px.
        float dy = (target.getTop() - item(editor, from).itemView.getTop()) * 1.25f;
        // The pointer goes down, moves in four steps and is released at the full offset, so the
        // helper sees a continuous drag instead of a jump.
        touch(rv, MotionEvent.ACTION_DOWN, handle.centerX(), handle.centerY());
        for (int step = 1; step <= 4; step++) {
            touch(rv, MotionEvent.ACTION_MOVE, handle.centerX() + dx * step / 4, handle.centerY() + dy * step / 4);
        }
        touch(rv, MotionEvent.ACTION_UP, handle.centerX() + dx, handle.centerY() + dy);
        // The long idle lets the drop animation finish and the adapter report its new order.
        Home.idle(1000);
    }

    static void clickAction(TemplateEditActivity editor, int actionId) {
        // The speed dial adds its action views only when it opens, so it is opened and idled
        // before its children are searched.
        editor.saveBtn.open();
        Home.idle(500);
        for (int i = 0; i < editor.saveBtn.getChildCount(); i++) {
            View child = editor.saveBtn.getChildAt(i);
            // Actions are matched by the speed-dial item's id, not by their position among the
            // children.
            if (child instanceof FabWithLabelView && ((FabWithLabelView) child).getSpeedDialActionItem().getId() == actionId) {
                ((FabWithLabelView) child).getFab().performClick();
                Home.idle(1000);
                return;
            }
        }
        // Fails the test directly when the action is absent, rather than passing without a click.
        throw new AssertionError("no speed-dial action " + actionId);
    }

    @Test
    public void mainMenuEditsTheTemplateOfTodayAndAppliesItToTheBooksDayType() {
        MainActivity home = Home.start().get();
        Home.click(home.findViewById(R.id.moreV));
        // Item 2 of the main menu popup is the one that starts the template editor for a result.
        Home.click(Home.popupList().getChildAt(2));
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(TemplateEditActivity.class.getName(), started.intent.getComponent().getClassName());
        TemplateEditActivity editor = Robolectric.buildActivity(TemplateEditActivity.class, started.intent).setup().get();
        Home.idle(1000);
        // The titles of the template the editor loaded; later steps change this list the same way
        // the editor should.
        List<String> expected = titles(adapter(editor).getData());

        // Add a grid: the grid editor opens for a new grid and its saved title comes back.
        Home.click(editor.addV);
        ShadowActivity.IntentForResult gridEdit = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(GridContentEditActivity.class.getName(), gridEdit.intent.getComponent().getClassName());
        GridContentEditActivity gridEditor = Robolectric.buildActivity(GridContentEditActivity.class, gridEdit.intent).setup().get();
        Home.idle(1000);
        // The title is typed into the GridContentEditFragment the grid editor hosts, found among
        // its fragments.
        for (Fragment f : gridEditor.getSupportFragmentManager().getFragments()) {
            if (f instanceof GridContentEditFragment) {
                ((GridContentEditFragment) f).getTitleView().setText("Gratitude");
            }
        }
        Home.click(gridEditor.findViewById(R.id.save));
        // Robolectric does not deliver results between activities built separately, so the grid
        // editor's result is handed to the template editor here.
        shadowOf(editor).receiveResult(gridEdit.intent, shadowOf(gridEditor).getResultCode(), shadowOf(gridEditor).getResultIntent());
        Home.idle(1000);
        expected.add("Gratitude");
        assertEquals(expected, titles(adapter(editor).getData()));

        // Deleting every grid is refused with a toast.
        item(editor, 0).itemView.performLongClick();
        for (int i = 1; i < expected.size(); i++) {
            Home.click(item(editor, i).itemView);
        }
        Home.click(editor.deleteV);
        assertEquals(editor.getString(R.string.message_lib_at_least), ShadowToast.getTextOfLatestToast());
        assertEquals(expected, titles(adapter(editor).getData()));
        // Back leaves selection mode and clears the selection before the drag.
        Home.click(editor.backV);
        assertTrue(!adapter(editor).hasSelection());

        // Reorder by dragging the first grid onto the second, then remove the third.
        drag(editor, 0, 1);
        // Mirrors the drag on the expected list: [A, B, C] becomes [B, A, C].
        expected.add(1, expected.remove(0));
        assertEquals(expected, titles(adapter(editor).getData()));
        item(editor, 2).itemView.performLongClick();
        Home.click(editor.deleteV);
        // remove(int) removes by index here, matching the third item deleted above.
        expected.remove(2);
        assertEquals(expected, titles(adapter(editor).getData()));

        // Save: "apply to diary", then "for this diary".
        clickAction(editor, R.id.action_apply_diary);
        clickAction(editor, R.id.action_apply_current);
        assertTrue(editor.isFinishing());
        // The template the day type (0) now points to; the loop keeps the last template with that
        // id, so saved stays null if none matches.
        long templateId = DiaryDataManager.getTemplateId(0);
        Template saved = null;
        for (Template template : DiaryDataManager.getTemplates()) {
            saved = template.id == templateId ? template : saved;
        }
        assertEquals(expected, titles(saved.grids));
        assertEquals(templateId, DiaryDataManager.getAllBooks().get(0).templateId);
        // Until the editor's result reaches the main screen, today's diary is not expected to take
        // the new grids.
        shadowOf(home).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        Home.idle(1000);
        assertEquals(expected, titles(DiaryDataManager.getTodayDiary(0, false).grids));
    }

    @Test
    public void aWeekDiarysTemplateIsAppliedAfterTheRangeQuestion() {
        MainActivity home = Home.start().get();
        Home.click(home.findViewById(R.id.moreV));
        Home.click(Home.popupList().getChildAt(2));
        // As the diary page opens it for a week diary (TemplateType is the diary's type).
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent.putExtra("TemplateType", 1);
        TemplateEditActivity editor = Robolectric.buildActivity(TemplateEditActivity.class, intent).setup().get();
        Home.idle(1000);

        // "Apply to diary" asks first; after the confirm the dial offers the range.
        clickAction(editor, R.id.action_apply_diary);
        // The confirm dialog has to be accepted before the speed dial offers the range actions.
        Home.click(ShadowDialog.getLatestDialog().findViewById(R.id.show));
        Home.idle(1000);
        clickAction(editor, R.id.action_apply_current);
        assertTrue(editor.isFinishing());
        // The editor returns the chosen range action's view id as ApplyRange.
        assertEquals(R.id.action_apply_current, shadowOf(editor).getResultIntent().getIntExtra("ApplyRange", 0));
    }
}
