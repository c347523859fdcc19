/*
 * Tests the editor's more menu with a freshly reopened database and manager before each test, and
 * every opened screen closed after it. The history test types into the grid and backdates a stored
 * history entry so that the next edit opens a new one. It then reverts from the history list and
 * checks both the screen and the database. The format test turns on indentation, text size, left
 * spacing and typewriter mode. It then ends the activity, reopens the diary and checks that each
 * setting is still applied.
 */
package io.git.zjoker.gj_diary.edit;

import static io.git.zjoker.gj_diary.edit.GridEditorTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.util.TypedValue;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.git.zjoker.gj_diary.Constants;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.bean.Grid;
import io.git.zjoker.gj_diary.bean.GridHistory;
import io.git.zjoker.gj_diary.db.AppDataDB;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.widget.ContentBlockEditText;
import unnamed.PreferenceUtils;

/** The editor's more menu: the grid's history and the settings of the format panel. */
@RunWith(RobolectricTestRunner.class)
public class GridEditMenuTest {

    @Before
    public void closeDb() {
        AppDataDB.getInstance().close();
        AppDataDB.destroyInstance();
        // The manager is loaded again against the new database instance.
        DiaryDataManager.init();
    }

    @After
    public void closeScreens() {
        EditorScreen.closeAll();
    }

    private static void type(EditorScreen editor, String text) {
        ContentBlockEditText block = editor.lastBlock();
        // Focusing the block first makes the change count as typing in that block.
        block.requestFocus();
        block.setText(text);
        // The wait lets the work posted by the edit run before the next step.
        idle(500);
    }

    @Test
    public void historyListsEarlierVersionsAndRevertRestoresOne() {
        EditorScreen editor = EditorScreen.open(DiaryDataManager.getTodayDiary(0, true), 0);
        type(editor, "First try");
        type(editor, "First version");
        // a minute later
        Grid grid = editor.activity.getDiary().grids.get(0);
        GridHistory first = AppDataDB.getDiaryDao().getLatestGridHistory(grid.id);
        // Moving the newest entry 61 seconds back lets the next edit open a new entry. The list
        // then shows two items, the older one at index 1 holding "First version".
        first.createTime -= 61_000;
        // Inserting with the same id overwrites the stored entry with the backdated time.
        AppDataDB.getDiaryDao().insertGridHistory(first);
        type(editor, "Second version");

        editor.menu("History");
        RecyclerView list = editor.activity.bottomSheetLayout.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(GridEditorTest.texts(list.getChildAt(1)).contains("First version"));
        // Tapping an entry asks for confirmation, and the show button confirms the revert.
        list.getChildAt(1).performClick();
        idle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.show).performClick();
        idle(500);
        assertEquals("First version", editor.content().trim());
        long diaryId = editor.activity.getDiary().id;
        // The revert reaches the database, not only the screen.
        assertEquals("First version", AppDataDB.getDiaryDao().getGrids(diaryId).get(0).content.trim());
    }

    @Test
    public void formatSettingsApplyAndStay() {
        Diary diary = DiaryDataManager.getTodayDiary(0, true);
        EditorScreen editor = EditorScreen.open(diary, 0);
        type(editor, "Line one\nLine two");
        editor.menu("Format");
        // Indentation puts Constants.INDENT before every line of the block.
        editor.activity.findViewById(R.id.addTextIndent).performClick();
        idle(500);
        assertEquals(Constants.INDENT + "Line one\n" + Constants.INDENT + "Line two", editor.content().trim());
        editor.activity.findViewById(R.id.editor_tab_settings).performClick();
        idle(500);
        ((SeekBar) editor.activity.findViewById(R.id.contentTextSizeSB)).setProgress(20);
        ((SeekBar) editor.activity.findViewById(R.id.leftSpacingSB)).setProgress(30);
        idle(300);
        // The expected sizes are converted with the test display's metrics, 20 sp for the text
        // size and 30 dp for the padding.
        float px20 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, editor.activity.getResources().getDisplayMetrics());
        int dp30 = ViewUtils.dpToPx(editor.activity, 30);
        // Half a pixel of tolerance allows for float rounding of the sp size.
        assertEquals(px20, editor.lastBlock().getTextSize(), 0.5f);
        assertEquals(dp30, editor.fragment().contentLayout.getPaddingLeft());
        // This tag turns on the typewriter mode, stored under IsTypeWriterModel.
        editor.menu("DaZiJiModel");
        assertTrue(PreferenceUtils.get("IsTypeWriterModel", false));
        // Ending the lifecycle before reading the database leaves the saved grid with
        // addIndentation set.
        editor.controller.pause().stop().destroy();

        Grid saved = AppDataDB.getDiaryDao().getGrids(editor.activity.getDiary().id).get(0);
        assertTrue(saved.addIndentation);
        // The diary is loaded from the manager, so the reopened screen starts from stored data.
        EditorScreen again = EditorScreen.open(DiaryDataManager.getDiaryById(editor.activity.getDiary().id), 0);
        assertEquals(px20, again.lastBlock().getTextSize(), 0.5f);
        assertEquals(dp30, again.fragment().contentLayout.getPaddingLeft());
        Spanned text = again.lastBlock().getText();
        // Once the typewriter preference is on, the reopened block is expected to carry
        // NoFoucusLineColorSpan spans.
        assertTrue(text.getSpans(0, text.length(), GridContentEditFragment.NoFoucusLineColorSpan.class).length > 0);
    }
}
