/*
 * Starts the app through a subclass that first fills the workspace's Auto folder with six old
 * backup files, so the start's own automatic backup runs against them. One test checks that the
 * new backup is made and that only the five newest files are kept. The other checks that a backup
 * that failed is still due on the next try. backUp runs one backup and returns its status.
 */
package io.git.zjoker.gj_diary.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.AppConstants;
import io.git.zjoker.gj_diary.export.WorkSpaceFolder;
import io.git.zjoker.gj_diary.db.AppDataDB;
import io.git.zjoker.gj_diary.utils.BackupManager;
import unnamed.PreferenceUtils;

/** The automatic local backup of the app's start, with a workspace that holds older ones. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AutoBackupTest.StartWithSixAutoBackups.class)
public class AutoBackupTest {
    /** The app starting with a chosen workspace whose Auto folder holds six backups of January 2020. */
    public static class StartWithSixAutoBackups extends App {
        /**
         * Static, so the tests, which hold no reference to this application object, can reach the
         * folder.
         */
        static File auto;

        @Override
        public void onCreate() {
            instance = this;
            // The database instance is closed and dropped before the files are made, so
            // super.onCreate opens a new one.
            AppDataDB.getInstance().close();
            AppDataDB.destroyInstance();
            auto = new File(WorkSpaceFolder.use(), "GJDiary/Backup/Auto");
            auto.mkdirs();
            for (int day = 1; day <= 6; day++) {
                File old = new File(auto, "GJDiaryBackup_2020-01-0" + day + " 10:00:00_auto.gjd");
                try {
                    old.createNewFile();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                // Each file's modified time is one day (86,400,000 ms) after the previous one, so
                // day 6 is the newest and day 1 the oldest.
                old.setLastModified(1577872800000L + day * 86_400_000L);
            }
            super.onCreate();
        }
    }

    @Test
    public void startBacksUpTheChangedDataAndKeepsFiveAutoBackups() throws Exception {
        // Names sort newest first, so the wait ends once the start's backup, whose name lacks the
        // old files' prefix, comes first and the folder is back to five files. That is six old
        // files plus one new one, less the two oldest, days 1 and 2.
        BackupScreens.waitUntil(() -> BackupScreens.list(StartWithSixAutoBackups.auto).length == 5
                && !BackupScreens.list(StartWithSixAutoBackups.auto)[0].getName().startsWith("GJDiaryBackup_2020"));
        File[] kept = BackupScreens.list(StartWithSixAutoBackups.auto);
        assertTrue(kept[0].getName(), kept[0].getName().endsWith("_auto.gjd") && kept[0].length() > 0);
        String[] names = new String[4];
        for (int i = 0; i < 4; i++) {
            names[i] = kept[i + 1].getName();
        }
        assertArrayEquals(new String[]{"GJDiaryBackup_2020-01-06 10:00:00_auto.gjd", "GJDiaryBackup_2020-01-05 10:00:00_auto.gjd",
                "GJDiaryBackup_2020-01-04 10:00:00_auto.gjd", "GJDiaryBackup_2020-01-03 10:00:00_auto.gjd"}, names);

        // Nothing changed since: the next start's backup is not due (status 2, no file).
        int[] status = {-1};
        BackupManager.backupLocalAsync(result -> status[0] = result.status);
        BackupScreens.waitUntil(() -> status[0] != -1);
        assertEquals(2, status[0]);
        // The same file array, compared element by element, shows that nothing was added or
        // pruned.
        assertArrayEquals(kept, BackupScreens.list(StartWithSixAutoBackups.auto));
    }

    @Test
    public void aFailedAutoBackupLeavesTheNextOneDue() throws Exception {
        BackupScreens.waitUntil(() -> BackupScreens.list(StartWithSixAutoBackups.auto).length == 5
                && !BackupScreens.list(StartWithSixAutoBackups.auto)[0].getName().startsWith("GJDiaryBackup_2020"));
        // Right after the start's backup nothing has changed, so this first call gives 2.
        assertEquals(2, backUp());
        // The data changed, and the backup's cache folder can't be made (a file is in its place).
        PreferenceUtils.remove("Last_BackUp_DB_MD5");
        File cache = new File(AppConstants.BACKUP_CACHE_DIR);
        App.fileOps.deleteDir(cache.getAbsolutePath());
        assertTrue(cache.createNewFile());
        // Status 0 is the failed attempt.
        assertEquals(0, backUp());
        // Once it can, the backup that failed is made.
        assertTrue(cache.delete());
        // Status 1: the data still counts as changed after the failed attempt, so the file is made
        // now.
        assertEquals(1, backUp());
    }

    /**
     * The array lets the callback lambda store the result; -1 means no result yet, since the
     * statuses seen are 0, 1 and 2.
     */
    private static int backUp() throws InterruptedException {
        int[] status = {-1};
        BackupManager.backupLocalAsync(result -> status[0] = result.status);
        BackupScreens.waitUntil(() -> status[0] != -1);
        return status[0];
    }
}
