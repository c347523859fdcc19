/*
 * Singleton that forwards every BackupService call to a swappable backend, answering null or false
 * when none is set, and adds trimming of automatic backups on top of the listing and deleting
 * calls. Callers set the backend with setBackend before the forwarded calls do any work; the quota
 * dialog reads it back with getBackend to reach backend-specific clients.
 */
package io.git.zjoker.gj_diary.cloud;

import io.git.zjoker.gj_diary.bean.Backup;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CloudBackupManager implements BackupService {

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, when the JVM initializes
     * this nested class.
     */
    private static class SingletonHolder {
        private static CloudBackupManager INSTANCE = new CloudBackupManager();
    }

    public final static CloudBackupManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public boolean checkLogin() {
        return backend != null && backend.checkLogin();
    }

    @Override
    public boolean isLoggedIn() {
        return backend != null && backend.isLoggedIn();
    }

    private BackupService backend;

    public void setBackend(BackupService backend) {
        this.backend = backend;
    }

    public BackupService getBackend() {
        return backend;
    }

    private CloudBackupManager(){

    }

    @Override
    public File getLocalFile(String id,String backupFileNamePrefix) {
        if(backend != null)
            return backend.getLocalFile(id, backupFileNamePrefix);
        return null;
    }

    @Override
    public List<Backup> listBackups(String backupFileNamePrefix) {
        if(backend != null)
            return backend.listBackups(backupFileNamePrefix);
        return null;
    }

    @Override
    public boolean deleteBackup(String filePath) {
        if(backend != null)
            return backend.deleteBackup(filePath);
        return false;
    }

    @Override
    public boolean uploadBackup(String cloudDir, String localPath) {
        if (backend != null)
            return backend.uploadBackup(cloudDir, localPath);
        return false;
    }

    @Override
    public void clearConfig() {
        if (backend != null) {
            backend.clearConfig();
        }
    }

    public void trimAutoBackups(String backupFileNamePrefix, int maxAutoBackupFileSize) {
        // Checked first because listBackups returns null without a backend, and the loop below
        // would then fail.
        if (backend == null) {
            return;
        }

        List<Backup> backups = listBackups(backupFileNamePrefix);
        List<Backup> autoBackups = new ArrayList<>(maxAutoBackupFileSize);
        for (Backup backup : backups) {
            // Only backups whose name contains _auto count toward the limit; other backups are not
            // deleted here.
            if (backup.name.contains("_auto")) {
                autoBackups.add(backup);
            }
        }
        if (autoBackups.size() <= maxAutoBackupFileSize) {
            return;
        }
        // newest first, so everything past the limit is the oldest
        Collections.sort(autoBackups, ((o1, o2) ->
                (int) -Math.signum(o1.backUpTime - o2.backUpTime)));
        // With a limit of 2 and auto backups at times 300, 100 and 200, sorting gives 300, 200,
        // 100 and the loop deletes only index 2, the one at 100.
        for (int i = maxAutoBackupFileSize; i < autoBackups.size(); i++) {
            deleteBackup(autoBackups.get(i).filePath);
        }

    }
}
