/*
 * Drives the diary book bottom sheet of MainActivity through the Home test helper, starting from
 * Home.reset before each test. A click on the book title opens the sheet, whose list shows the
 * books. The add and edit buttons open a name dialog; a long press selects a row for edit or
 * delete, and a tap switches to that book. Each action is checked in the database, the list
 * adapter, the saved preference and the title and grid page of the main screen.
 */
package io.git.zjoker.gj_diary.diary_book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.bean.DiaryBook;
import io.git.zjoker.gj_diary.db.AppDataDB;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.main.Home;
import io.git.zjoker.gj_diary.main.MainActivity;
import io.git.zjoker.gj_diary.template.TemplateLibActivity;
import unnamed.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class DiaryBookSheetTest {
    @Before
    public void setUp() {
        Home.reset();
    }

    @Test
    public void booksAreListedCreatedEditedAndSwitchedTo() {
        MainActivity home = Home.start().get();
        // The id of the day template is later fed back as the template library's result.
        long dayTemplate = DiaryDataManager.getTemplateId(0);
        Home.click(home.findViewById(R.id.diaryBookV));
        BottomSheetLayout sheet = home.findViewById(R.id.bottomSheetLayout);
        RecyclerView list = sheet.findViewById(R.id.dbList);
        // A fresh start has only the default book.
        assertEquals(1, list.getAdapter().getItemCount());

        // a book without a name is refused with the error on the name field
        Home.click(sheet.findViewById(R.id.add));
        Dialog editor = Home.dialog();
        // Confirming with an empty name leaves the dialog open and puts an error on the name
        // field.
        Home.confirm();
        assertTrue(editor.isShowing());
        assertTrue(((TextInputLayout) editor.findViewById(R.id.dialog_diary_book_add_name_layout)).getError().length() > 0);
        ((EditText) editor.findViewById(R.id.dialog_diary_book_add_name)).setText("Travel");
        // The week random choice leaves weekTemplateId at -1, as asserted below.
        Home.click(editor.findViewById(R.id.iv_template_week_random));
        Home.click(editor.findViewById(R.id.iv_template_month_lib));
        ShadowActivity.IntentForResult lib = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(TemplateLibActivity.class.getName(), lib.intent.getComponent().getClassName());
        assertEquals(2, lib.intent.getIntExtra("WantType", -1));
        // This hands the library's pick back to the dialog as if the user had chosen the day
        // template for the month.
        shadowOf(home).receiveResult(lib.intent, Activity.RESULT_OK, new Intent().putExtra("SelectedTemplateId", dayTemplate));
        Home.idle(300);
        // The show button confirms the dialog; idling first lets the result delivery finish.
        editor.findViewById(R.id.show).performClick();
        Home.idle(300);
        assertEquals(2, list.getAdapter().getItemCount());
        // The order getAllBooks returns is not relied on, so the new book is found by name.
        DiaryBook travel = DiaryDataManager.getAllBooks().get(0).name.equals("Travel")
                ? DiaryDataManager.getAllBooks().get(0) : DiaryDataManager.getAllBooks().get(1);
        assertEquals(dayTemplate, travel.templateId);
        assertEquals(-1, travel.weekTemplateId);
        assertEquals(dayTemplate, travel.monthTemplateId);
        // The year choice was never touched and stays 0.
        assertEquals(0, travel.yearTemplateId);

        // a long press selects the book for editing
        Home.longClick(Home.row(list, 0));
        // The edit button acts on the row selected by the long press.
        Home.click(sheet.findViewById(R.id.edit));
        ((EditText) Home.dialog().findViewById(R.id.dialog_diary_book_add_name)).setText("Trips");
        Home.confirm();
        assertEquals("Trips", AppDataDB.getDiaryDao().getDiaryBook(travel.id).name);
        assertTrue(Home.texts(list).contains("Trips"));

        // a tap switches to the book
        Home.click(Home.row(list, 0));
        // Tapping a row closes the sheet, makes the book current, stores its id in the
        // preferences, shows its name as the title and loads a diary of that book in the grid
        // page.
        assertFalse(sheet.isSheetShowing());
        assertEquals(travel.id, DiaryDataManager.currentDiaryBook.id);
        // The 0L default makes the preference come back as a boxed Long, cast for the long
        // comparison.
        assertEquals(travel.id, (long) PreferenceUtils.get("CurSelectDiaryBookId", 0L));
        assertEquals("Trips", ((TextView) home.findViewById(R.id.diaryBookV)).getText().toString());
        Diary shown = Home.gridPage(home).getArguments().getParcelable("Diary");
        assertEquals(travel.id, shown.diaryBookId);
    }

    @Test
    public void aBookWithAPercentSignInItsNameIsDeleted() {
        MainActivity home = Home.start().get();
        DiaryBook fun = new DiaryBook();
        // The percent sign checks that the name reaches the confirmation text unchanged.
        fun.name = "100% fun";
        fun.id = AppDataDB.getDiaryDao().insertDiaryBook(fun);
        Home.click(home.findViewById(R.id.diaryBookV));
        BottomSheetLayout sheet = home.findViewById(R.id.bottomSheetLayout);
        RecyclerView list = sheet.findViewById(R.id.dbList);
        assertEquals(2, list.getAdapter().getItemCount());

        // a long press selects the book; the delete asks first, naming the book
        Home.longClick(Home.row(list, DiaryDataManager.getAllBooks().get(0).id == fun.id ? 0 : 1));
        // Delete acts on whichever row held the new book, found from the order getAllBooks
        // returns.
        Home.click(sheet.findViewById(R.id.delete));
        assertTrue(Home.texts(Home.dialog().getWindow().getDecorView()).contains("100% fun"));
        Home.confirm();
        // After confirmation the row is gone, and the sheet's list drops to the default book
        // alone.
        assertNull(AppDataDB.getDiaryDao().getDiaryBook(fun.id));
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
