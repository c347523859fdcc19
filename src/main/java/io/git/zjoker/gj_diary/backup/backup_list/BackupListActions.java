/*
 * Offers a static handler for a click on one backup, given its action listener.
 */
package io.git.zjoker.gj_diary.backup.backup_list;

import io.git.zjoker.gj_diary.bean.Backup;

public final class BackupListActions {

    public static void onBackupClick(BackupListBottomSheet.BackupActionListener activity, Backup backup) {

    }
}
