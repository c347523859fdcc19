package io.git.zjoker.gj_diary.cloud;

import io.git.zjoker.gj_diary.bean.Backup;

import java.io.File;
import java.util.List;

/**
 * Operations a cloud backend provides. CloudBackupManager forwards each one to whichever backend is
 * currently set.
 */
public interface BackupService {

    List<Backup> listBackups(String backupFileNamePrefix);

    boolean uploadBackup(String cloudDir, String localPath);

    File getLocalFile(String id, String backupFileNamePrefix);

    boolean deleteBackup(String filePath);

    boolean checkLogin();

    boolean isLoggedIn();

    void clearConfig();
}
