/*
 * Covers choosing the workspace folder on the first start and changing it on the data page, plus
 * the clearing of grid history. The workspace tests answer the folder picker by handing a tree Uri
 * back as an activity result. They then poll until a backup file of the same length appears under
 * the picked folder, and check the stored preference. Grid history is cleared at start-up, through
 * an App subclass that seeds rows before the app's onCreate, and by the data page's clear button.
 */
package io.git.zjoker.gj_diary.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.export.WorkSpaceFolder;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.backup.BackupScreens;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.bean.GridHistory;
import io.git.zjoker.gj_diary.db.AppDataDB;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.main.Home;
import io.git.zjoker.gj_diary.main.MainActivity;
import unnamed.PreferenceUtils;

/** The workspace: chosen at the first start, changed on the data page (as the Settings data row opens it); the start's grid history clearing. */
@RunWith(RobolectricTestRunner.class)
public class DataAboutActivityTest {
    @Test
    public void theFirstStartAsksForTheWorkspaceAndMovesTheOldFoldersIntoIt() throws Exception {
        Home.reset();
        // Without a stored workspace the start behaves as a first start and asks for a folder.
        PreferenceUtils.remove("WorkSpace");
        // A backup in the old location under external storage, which the first start must move
        // into the picked folder.
        File legacy = new File(App.fileOps.getExternalStorageDir(), "GJDiary/Backup/GJDiaryBackup_2019-05-01 10:00:00.gjd");
        legacy.getParentFile().mkdirs();
        App.fileOps.writeFile(legacy.getAbsolutePath(), "an old backup");
        MainActivity home = Home.start().get();

        // Confirming the prompt starts the folder picker for a result, which is answered below.
        Home.confirm();
        Uri picked = WorkSpaceFolder.tree("picked");
        // The tree Uri comes back as data with read and write grant flags.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picked).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        // The test expects the file under picked in the app's files dir, with the same
        // GJDiary/Backup path and file name.
        File moved = new File(App.instance.getFilesDir(), "picked/GJDiary/Backup/" + legacy.getName());
        // An equal length shows the copy finished, not only that it started.
        BackupScreens.waitUntil(() -> moved.exists() && moved.length() == legacy.length());
        assertEquals(picked.toString(), PreferenceUtils.get("WorkSpace", ""));
    }

    /** The app starting with a grid's history of four days ago and of now (auto clear is on by default). */
    public static class StartWithGridHistory extends App {
        @Override
        public void onCreate() {
            // Set first, so code reaching the app through instance finds this application.
            instance = this;
            // Closes and drops any existing database instance, so the inserts below go to a
            // freshly opened one.
            AppDataDB.getInstance().close();
            AppDataDB.destroyInstance();
            // Four days is 4 × 86,400,000 = 345,600,000 ms ago, beyond the three-day limit; the
            // second row is dated now.
            for (long time : new long[]{System.currentTimeMillis() - 4 * 86_400_000L, System.currentTimeMillis()}) {
                GridHistory history = new GridHistory("then");
                history.gridId = 1;
                history.createTime = time;
                AppDataDB.getDiaryDao().insertGridHistory(history);
            }
            // Called last, so the app's start-up clearing runs with both rows in place.
            super.onCreate();
        }
    }

    @Test
    @Config(application = StartWithGridHistory.class)
    public void theStartClearsGridHistoryOlderThanThreeDays() {
        // Only the recent row survives, and its age is under one day (86,400,000 ms).
        assertEquals(1, AppDataDB.getDiaryDao().getGridHistories(1).size());
        assertTrue(System.currentTimeMillis() - AppDataDB.getDiaryDao().getGridHistories(1).get(0).createTime < 86_400_000L);
    }

    @Test
    public void changingTheWorkspaceCopiesItsDataAndGridHistoryIsCleared() throws Exception {
        Home.reset();
        // A backup is written inside the current workspace so the copy to the new one can be
        // checked.
        File old = WorkSpaceFolder.use();
        File backup = new File(old, "GJDiary/Backup/GJDiaryBackup_2020-01-01 10:00:00.gjd");
        backup.getParentFile().mkdirs();
        App.fileOps.writeFile(backup.getAbsolutePath(), "a backup");
        Diary today = Home.saveDiary(0, "text");
        // A history row for today's first grid, which the clear button must remove.
        AppDataDB.getDiaryDao().insertGridHistory(new GridHistory(today.grids.get(0)));
        DataAboutActivity screen = Robolectric.buildActivity(DataAboutActivity.class).setup().get();

        Home.click(screen.findViewById(R.id.work_space));
        Home.confirm();
        // The confirm must have started a document-tree picker for a result.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.getAction());
        Uri picked = WorkSpaceFolder.tree("picked");
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        File copy = new File(App.instance.getFilesDir(), "picked/GJDiary/Backup/" + backup.getName());
        BackupScreens.waitUntil(() -> copy.exists() && copy.length() == backup.length());
        assertEquals(picked.toString(), PreferenceUtils.get("WorkSpace", ""));
        // The workspace row now shows the new folder's path.
        assertTrue(((TextView) screen.findViewById(R.id.work_space)).getText().toString().contains("picked/GJDiary"));

        Home.click(screen.findViewById(R.id.clear_grid_history));
        assertTrue(AppDataDB.getDiaryDao().getGridHistories(today.grids.get(0).id).isEmpty());
    }
}
