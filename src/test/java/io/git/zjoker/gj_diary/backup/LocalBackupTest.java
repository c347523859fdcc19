/*
 * Opens the backup screen on a chosen workspace with one saved diary. It checks a manual backup's
 * file, a restore from a file handed back by the system picker, deleting a backup from the
 * recovery list, and the refusal of a file that is no backup. pick plays the picker's part.
 */
package io.git.zjoker.gj_diary.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipFile;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.export.WorkSpaceFolder;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.bean.Backup;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.main.Home;
import io.git.zjoker.gj_diary.utils.FileUtils;
import io.git.zjoker.gj_diary.utils.JsonUtils;

/** The backup screen as the data page and the main menu open it, with a chosen workspace. */
@RunWith(RobolectricTestRunner.class)
public class LocalBackupTest {
    /**
     * Set again before each test: the workspace's Backup folder, the diary saved with "before",
     * and the screen under test.
     */
    private File backups;
    private Diary today;
    private BackUpActivity screen;

    @Before
    public void setUp() {
        Home.reset();
        backups = new File(WorkSpaceFolder.use(), "GJDiary/Backup");
        DiaryDataManager.init();
        today = Home.saveDiary(0, "before");
        // The screen is built after the diary is saved, so the data it backs up holds that diary.
        screen = Robolectric.buildActivity(BackUpActivity.class).setup().get();
    }

    @Test
    public void backUpNowWritesGjdWithDatabaseAndSettings() throws Exception {
        BackupScreens.backUpNow(screen);
        File[] made = BackupScreens.waitForFiles(backups, 1);
        // A manual backup's name has a date and a time and no "_auto" suffix.
        assertTrue(made[0].getName(), made[0].getName().matches("GJDiaryBackup_[-0-9]+ [:0-9]+\\.gjd"));
        // A .gjd file is a zip holding the database as backup.db and a JSON description as
        // backup.setting.
        try (ZipFile zip = new ZipFile(made[0])) {
            assertNotNull(zip.getEntry("backup.db"));
            Backup info = JsonUtils.fromJson(new String(FileUtils.readAllBytes(zip.getInputStream(zip.getEntry("backup.setting"))), "UTF-8"), Backup.class);
            assertEquals(Backup.CreateType.C_Manual, info.createType);
            // One diary: the one setUp saved.
            assertEquals(1, info.diaryCount);
            assertEquals(DiaryDataManager.currentDiaryBook.id, info.selectedDiaryBookId);
        }
    }

    @Test
    public void aPickedBackupRestoresAsFromTheListAndDeleteRemovesIt() throws Exception {
        BackupScreens.backUpNow(screen);
        // A backup of an earlier day (a restore backs up the current data under the time's name first).
        File made = new File(backups, "GJDiaryBackup_2020-01-01 10:00:00.gjd");
        // The copy is made while the diary still reads "before".
        App.fileOps.copyFile(BackupScreens.waitForFiles(backups, 1)[0].getAbsolutePath(), made.getAbsolutePath());
        // Changed after the backup, so a restore must bring "before" back.
        today.grids.get(0).content = "after";
        DiaryDataManager.saveDiary(today);

        pick(Uri.fromFile(made));
        // Two confirmations come before the restore runs; the wait ends when the toast shows that
        // string resource.
        Home.confirm();
        Home.confirm();
        BackupScreens.waitUntil(() -> App.getResString(2131755754).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("before", DiaryDataManager.getTodayDiary(0, false).grids.get(0).content);

        // The copy's row is found in the recovery list by its description; the fourth entry of its
        // popup deletes the file, and the test waits until the file is gone.
        Home.click(screen.findViewById(R.id.recovery));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        BackupScreens.waitUntil(() -> list.getAdapter().getItemCount() >= 2);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView desc = Home.row(list, i).findViewById(R.id.desc); // none on the separating line
            if (desc != null && desc.getText().toString().startsWith(made.getName())) {
                Home.click(Home.row(list, i));
                Home.click(Home.popupList().getChildAt(3));
            }
        }
        BackupScreens.waitUntil(() -> !made.exists());
    }

    @Test
    public void aPickedFileThatIsNoBackupIsRefused() throws Exception {
        File notes = new File(App.instance.getFilesDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write("not a backup".getBytes("UTF-8"));
        }
        pick(Uri.fromFile(notes));
        assertEquals(App.getResString(2131755148), ShadowToast.getTextOfLatestToast());
        // No dialog may be showing for the refused file; Home.dialog() is also allowed to be null.
        assertFalse(Home.dialog() != null && Home.dialog().isShowing());
    }

    /** Taps "search on this device" and hands the file back as the system picker would. */
    private void pick(Uri file) {
        Home.click(screen.findViewById(R.id.search_in_local));
        // The tap must start an ACTION_GET_CONTENT request for a result. receiveResult hands the
        // file's uri to the screen as an OK result from a picker would, and the idle lets the
        // screen read it.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(file));
        Home.idle(300);
    }
}
