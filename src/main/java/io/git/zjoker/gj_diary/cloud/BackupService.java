package io.git.zjoker.gj_diary.cloud;

import io.git.zjoker.gj_diary.bean.Backup;

import java.io.File;
import java.util.List;

/**
 * Operations a cloud backend provides. BackupManager forwards each one to whichever backend is
 * currently set.
 */
public interface BackupService {

    List<Backup> getBackups(String backupFileNamePrefix);

    boolean downloadFile(String inPath, String outPath);

    File getLocalFile(String id, String backupFileNamePrefix);

    boolean deleteBackup(String filePath);

    boolean isLoggedIn2();

    boolean isLoggedIn();

    void clearConfig();
}
