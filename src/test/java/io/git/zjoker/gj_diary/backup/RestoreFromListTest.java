/*
 * Makes two backups of the same data, one made now and an older copy in the Auto folder, then
 * changes one diary and deletes another. It restores the older backup by opening the backup screen
 * from the home screen's popup and using the recovery list. The checks cover the order of the
 * list, the separating row, the return of the deleted diary and the home screen showing the
 * restored text.
 */
package io.git.zjoker.gj_diary.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.export.WorkSpaceFolder;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.db.AppDataDB;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.main.Home;
import io.git.zjoker.gj_diary.main.MainActivity;

/**
 * The main menu's backup screen lists the backups newest first; restoring one brings back what
 * was changed or deleted after it, and the home screen shows the restored diary.
 */
@RunWith(RobolectricTestRunner.class)
public class RestoreFromListTest {
    @Before
    public void setUp() {
        Home.reset();
    }

    @Test
    public void restoringFromTheListBringsBackChangedAndDeletedDiaries() throws Exception {
        File backups = new File(WorkSpaceFolder.use(), "GJDiary/Backup");
        DiaryDataManager.init();
        Diary today = Home.saveDiary(0, "before");
        Diary other = Home.saveDiary(2, "deleted later");
        BackupScreens.backUpNow(Robolectric.buildActivity(BackUpActivity.class).setup().get());
        File made = BackupScreens.waitForFiles(backups, 1)[0];
        // A copy of the new backup, put in Auto under an older name, so it sorts last and is
        // listed as an auto backup.
        File older = new File(backups, "Auto/GJDiaryBackup_2020-01-01 10:00:00_auto.gjd");
        older.getParentFile().mkdirs();
        App.fileOps.copyFile(made.getAbsolutePath(), older.getAbsolutePath());
        // Changed and deleted only after both backups exist, so a restore must undo both.
        today.grids.get(0).content = "after";
        DiaryDataManager.saveDiary(today);
        AppDataDB.getDiaryDao().deleteDiaries(Collections.singletonList(other));

        MainActivity home = Home.start().get();
        assertTrue(Home.texts(home.getWindow().getDecorView()).contains("after"));
        // The view with this id opens a popup whose first row starts the backup screen, and the
        // screen is built from that started intent.
        Home.click(home.findViewById(2131296833));
        Home.click(Home.popupList().getChildAt(0));
        BackUpActivity screen = Robolectric.buildActivity(BackUpActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Home.click(screen.findViewById(R.id.recovery));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        BackupScreens.waitUntil(() -> list.getAdapter().getItemCount() >= 2);
        // Row 0 is the newest backup and the last row is the Auto copy.
        int last = list.getAdapter().getItemCount() - 1;
        assertTrue(desc(list, 0).startsWith(made.getName()));
        assertTrue(desc(list, last).startsWith(older.getName()));
        assertTrue(desc(list, last).endsWith("Auto backup"));
        // A separating line (type 2) sets apart the backups older than the install.
        boolean separated = false;
        // Only rows 1 to last-1 are checked, because the first and last rows are backups.
        for (int i = 1; i < last; i++) {
            separated |= list.getAdapter().getItemViewType(i) == 2;
        }
        assertTrue(separated);

        // The older one: a restore first backs up the current data under the time's name.
        Home.click(Home.row(list, last));
        // The popup's first entry starts the restore, which must open the detail dialog titled
        // backup_detail_title before the two confirmations.
        Home.click(Home.popupList().getChildAt(0));
        String detail = screen.getString(R.string.backup_detail_title);
        BackupScreens.waitUntil(() -> Home.dialog().isShowing()
                && detail.equals(((TextView) Home.dialog().findViewById(R.id.title)).getText().toString()));
        Home.confirm();
        Home.confirm();
        BackupScreens.waitUntil(() -> App.getResString(2131755754).equals(ShadowToast.getTextOfLatestToast()));
        // Lets the home screen reload after the restore before its texts are read.
        Home.idle(500);
        assertNotNull(DiaryDataManager.getDiaryById(other.id));
        String shown = Home.texts(home.getWindow().getDecorView());
        assertTrue(shown, shown.contains("before"));
        assertFalse(shown.contains("after"));
    }

    /**
     * Text of the desc view in the row at that position; the row must have one, which the
     * separating line does not.
     */
    private static String desc(RecyclerView list, int position) {
        return ((TextView) Home.row(list, position).findViewById(R.id.desc)).getText().toString();
    }
}
