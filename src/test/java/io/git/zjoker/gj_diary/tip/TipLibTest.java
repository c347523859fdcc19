package io.git.zjoker.gj_diary.tip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.bean.Tip;
import io.git.zjoker.gj_diary.db.AppDataDB;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.edit.GridContentEditActivity;
import io.git.zjoker.gj_diary.edit.GridContentEditFragment;
import io.git.zjoker.gj_diary.main.Home;
import io.git.zjoker.gj_diary.setting.SettingActivity;

/**
 * The tip (question) library as Settings opens it (filter by type, search, add, edit, delete) and
 * as the grid editor's tip button opens it to pick a tip for the grid's title.
 */
@RunWith(RobolectricTestRunner.class)
public class TipLibTest {

    @Before
    public void freshDatabase() {
        AppDataDB.getInstance().close();
        AppDataDB.destroyInstance();
        DiaryDataManager.init(); // as the home screen does before Settings or the editor open
    }

    static List<Tip> shown(TipLibActivity lib) {
        return ((TipLibActivity.TipAdapter) lib.recyclerView.getAdapter()).getData();
    }

    static View row(TipLibActivity lib, int position) {
        lib.recyclerView.scrollToPosition(position);
        Home.idle(100);
        return lib.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static GridContentEditFragment page(FragmentActivity editor) {
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof GridContentEditFragment) {
                return (GridContentEditFragment) f;
            }
        }
        return null;
    }

    /** Starts the grid editor the library asked for, saves it with the title; the library gets the result. */
    static void saveInEditor(TipLibActivity lib, String title) {
        ShadowActivity.IntentForResult started = shadowOf(lib).getNextStartedActivityForResult();
        GridContentEditActivity editor = Robolectric.buildActivity(GridContentEditActivity.class, started.intent).setup().get();
        Home.idle(1000);
        page(editor).getTitleView().setText(title);
        Home.click(editor.findViewById(R.id.save));
        shadowOf(lib).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        Home.idle(500);
    }

    @Test
    public void settingsOpenTheLibraryThatFiltersSearchesAddsEditsAndDeletesTips() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Home.click(settings.findViewById(R.id.tip_lib));
        Intent intent = shadowOf(settings).getNextStartedActivity();
        TipLibActivity lib = Robolectric.buildActivity(TipLibActivity.class, intent).setup().get();
        Home.idle(500);

        // Filter by type: the type popup's second item lists the week tips only.
        Home.click(lib.typeV);
        Home.click(Home.popupList().getChildAt(1));
        assertEquals("Week", lib.typeV.getText().toString());
        int weekTips = 0;
        for (Tip tip : DiaryDataManager.tips) {
            weekTips += tip.type == 1 ? 1 : 0;
        }
        assertTrue(weekTips > 1);
        assertEquals(weekTips, shown(lib).size());

        // Search: only the tips holding the word stay; cancelling shows them all again.
        String word = shown(lib).get(0).content.substring(0, 3);
        Home.click(lib.searchV);
        lib.searchEdit.setText(word);
        Home.idle(100);
        assertTrue(shown(lib).size() < weekTips);
        for (Tip tip : shown(lib)) {
            assertTrue(tip.content.contains(word));
        }
        Home.click(lib.findViewById(R.id.txt_search_cancel));
        assertEquals(weekTips, shown(lib).size());

        // Add: an empty title is refused by the editor, a titled one becomes the first (own) tip.
        Home.click(lib.findViewById(R.id.btn_add));
        ShadowActivity.IntentForResult started = shadowOf(lib).peekNextStartedActivityForResult();
        GridContentEditActivity editor = Robolectric.buildActivity(GridContentEditActivity.class, started.intent).setup().get();
        Home.idle(1000);
        Home.click(editor.findViewById(R.id.save));
        assertEquals(editor.getString(R.string.notitle), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        saveInEditor(lib, "Call an old friend");
        Tip added = shown(lib).get(0);
        assertEquals("Call an old friend", added.content);
        assertEquals(weekTips + 1, shown(lib).size());
        assertEquals(1, AppDataDB.getDiaryDao().getCustomTips().size());
        assertEquals(1, AppDataDB.getDiaryDao().getCustomTips().get(0).type);

        // Edit: a long press shows the edit button, the editor changes the title in place.
        row(lib, 0).performLongClick();
        Home.click(lib.editV);
        saveInEditor(lib, "Write to an old friend");
        assertEquals("Write to an old friend", shown(lib).get(0).content);
        assertEquals("Write to an old friend", AppDataDB.getDiaryDao().getCustomTips().get(0).content);
        assertEquals(1, AppDataDB.getDiaryDao().getCustomTips().size());

        // Delete: a long press and the delete button remove it from the list and the database.
        row(lib, 0).performLongClick();
        Home.click(lib.deleteV);
        assertEquals(weekTips, shown(lib).size());
        assertEquals(0, AppDataDB.getDiaryDao().getCustomTips().size());
        assertFalse(DiaryDataManager.tips.contains(added));
    }

    @Test
    public void editorsTipButtonPicksATipForTheGridTitle() {
        Diary diary = DiaryDataManager.getTodayDiary(0, true);
        GridContentEditActivity editor = Robolectric.buildActivity(GridContentEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GridContentEditActivity.class)
                        .putExtra("Diary", diary).putExtra("Index", 0).putExtra("DiaryIndex", 0)).setup().get();
        Home.idle(1000);
        Home.click(page(editor).getView().findViewById(R.id.tip_lib));
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(TipLibActivity.class.getName(), started.intent.getComponent().getClassName());
        TipLibActivity lib = Robolectric.buildActivity(TipLibActivity.class, started.intent).setup().get();
        Home.idle(500);
        Tip picked = shown(lib).get(2);
        Home.click(row(lib, 2));
        assertTrue(lib.isFinishing());
        shadowOf(editor).receiveResult(started.intent, shadowOf(lib).getResultCode(), shadowOf(lib).getResultIntent());
        Home.idle(500);
        assertEquals(picked.content, page(editor).getTitleView().getText().toString());
        assertEquals(picked.content, editor.getDiary().grids.get(0).title);
    }
}
