/*
 * Robolectric tests of the tag bottom sheet that opens from the grid page's tag icon. One test
 * creates tags through the edit dialog, checks them onto today's diary, then edits and deletes
 * them after a long press selects them. The other renames a tag whose colour is not one of the
 * swatches. Results are read from three places: the sheet list's adapter, DiaryDataManager's
 * stored tags and the texts of the page's tag layout.
 */
package io.git.zjoker.gj_diary.main.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.bean.Tag;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.main.Home;
import io.git.zjoker.gj_diary.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class TagSheetTest {
    @Before
    public void setUp() {
        Home.reset();
    }

    /** Fills the open tag dialog: a name and, when colour > 0, that swatch (confirmed first). */
    private static void fillTag(String name, int colour) {
        // A colour of 0 skips the swatch list, so the tag keeps its current colour. Any other
        // value clicks that row of color_rv and confirms. The show button saves, and the final
        // assert fails the caller if validation kept the dialog open.
        Dialog editor = Home.dialog();
        ((EditText) editor.findViewById(R.id.name_edit)).setText(name);
        if (colour > 0) {
            Home.click(Home.row(editor.findViewById(R.id.color_rv), colour));
            Home.confirm();
        }
        editor.findViewById(R.id.show).performClick();
        Home.idle(300);
        assertFalse(editor.isShowing());
    }

    private static String tagsOnPage(MainActivity home) {
        // Looks only inside tag_layout, so other texts on the page cannot produce a match.
        return Home.texts(Home.gridPage(home).getView().findViewById(R.id.tag_layout));
    }

    @Test
    public void tagsAreAddedEditedAssignedAndDeleted() {
        MainActivity home = Home.start().get();
        Home.click(Home.gridPage(home).getView().findViewById(R.id.tag_icon));
        BottomSheetLayout sheet = home.findViewById(R.id.bottomSheetLayout);
        assertTrue(sheet.isSheetShowing());
        RecyclerView list = sheet.findViewById(R.id.list);

        // a tag without a name is refused with the error on the name field
        Home.click(sheet.findViewById(R.id.add));
        Dialog editor = Home.dialog();
        // Confirming with an empty name keeps the dialog showing. The error is set on name_layout
        // and compared with a string resource.
        Home.confirm();
        assertTrue(editor.isShowing());
        assertEquals(App.getResString(2131755574), String.valueOf(((TextInputLayout) editor.findViewById(R.id.name_layout)).getError()));
        fillTag("Work", 1);
        Home.click(sheet.findViewById(R.id.add));
        fillTag("Home", 0);
        assertEquals(2, list.getAdapter().getItemCount());
        // Tags are stored in the order they were created, so index 0 is "Work" with swatch 1's
        // colour.
        assertEquals(TagEditDialog.colors.get(1), DiaryDataManager.getTags().get(0).color);

        // a tap checks a tag for the shown diary
        Home.click(Home.row(list, 0));
        Home.click(Home.row(list, 1));
        assertTrue(tagsOnPage(home), tagsOnPage(home).contains("Work") && tagsOnPage(home).contains("Home"));
        assertEquals(2, DiaryDataManager.getTodayDiary(0, false).toTagIdList().size());

        // a long press selects a tag for editing or deleting
        Home.longClick(Home.row(list, 0));
        Home.click(sheet.findViewById(R.id.editV));
        assertEquals("Work", ((EditText) Home.dialog().findViewById(R.id.name_edit)).getText().toString());
        fillTag("Office", 3);
        // The edit keeps the tag at index 0, so it updated the existing tag rather than adding
        // one.
        Tag office = DiaryDataManager.getTags().get(0);
        assertEquals("Office", office.name);
        assertEquals(TagEditDialog.colors.get(3), office.color);
        assertTrue(tagsOnPage(home), tagsOnPage(home).contains("Office"));

        // Selects "Home" at row 1 and deletes it after the confirmation. It disappears from the
        // store, the sheet list and the page.
        Home.longClick(Home.row(list, 1));
        Home.click(sheet.findViewById(R.id.delete));
        Home.confirm();
        assertEquals(1, DiaryDataManager.getTags().size());
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(tagsOnPage(home), tagsOnPage(home).contains("Home"));
    }

    @Test
    public void aTagWhoseColourIsNoSwatchIsRenamedAndKeepsItsColour() {
        MainActivity home = Home.start().get();
        // a colour that is not among the swatches, as a tag of another version may hold
        Tag old = new Tag();
        old.name = "Old";
        old.color = "#123456";
        // The tag is saved before the sheet opens, so the sheet's list includes it as row 0.
        DiaryDataManager.saveTag(old);
        Home.click(Home.gridPage(home).getView().findViewById(R.id.tag_icon));
        BottomSheetLayout sheet = home.findViewById(R.id.bottomSheetLayout);
        RecyclerView list = sheet.findViewById(R.id.list);

        Home.longClick(Home.row(list, 0));
        Home.click(sheet.findViewById(R.id.editV));
        // Passing 0 leaves the swatches untouched, so saving must keep "#123456".
        fillTag("Older", 0);
        Tag renamed = DiaryDataManager.getTags().get(0);
        assertEquals("Older", renamed.name);
        assertEquals("#123456", renamed.color);
    }
}
