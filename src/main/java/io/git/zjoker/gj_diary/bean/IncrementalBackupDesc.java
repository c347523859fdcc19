/*
 * Names a backup file and the latest sync time; hasChanged always returns false.
 */
package io.git.zjoker.gj_diary.bean;

public class IncrementalBackupDesc {
    public String maxBackupFile;
    public long latestSyncTime;

    public boolean hasChanged() {
        return false;
    }
}
