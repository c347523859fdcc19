/*
 * Tells DiffUtil how two lists of Backup entries differ. An entry in the old list and one in the
 * new list are the same item when their file paths match. Their contents are the same only when
 * every compared field matches. A null list counts as empty.
 */
package io.git.zjoker.gj_diary.backup.backup_list;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import io.git.zjoker.gj_diary.bean.Backup;

import java.util.List;

public class BackupDiffUtils extends DiffUtil.Callback {
    private List<Backup> oldList;
    private List<Backup> newList;

    /**
     * Leaves both lists null, so both size methods return 0 and no item is compared.
     */
    public BackupDiffUtils() {
    }

    public BackupDiffUtils(List<Backup> oldList, List<Backup> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

        Backup oldBackup = this.oldList.get(oldItemPosition);
        Backup newBackup = this.newList.get(newItemPosition);

        // TextUtils.equals treats two null strings as equal, so names or hashes that are both
        // missing don't count as a change.
        if (!TextUtils.equals(oldBackup.name, newBackup.name)) return false;

        if (oldBackup.isCloudBackUp != newBackup.isCloudBackUp) return false;

        if (!TextUtils.equals(oldBackup.md5, newBackup.md5)) return false;

        if (oldBackup.createType != newBackup.createType) return false;

        if (oldBackup.backUpTime != newBackup.backUpTime) return false;

        if (oldBackup.dbVersion != newBackup.dbVersion) return false;

        if (oldBackup.versionCode != newBackup.versionCode) return false;

        if (oldBackup.diaryBookCount != newBackup.diaryBookCount) return false;

        if (oldBackup.diaryCount != newBackup.diaryCount) return false;

        if (oldBackup.selectedDiaryBookId != newBackup.selectedDiaryBookId) return false;

        return true;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Two entries whose paths are both null also count as the same item.
        return TextUtils.equals(oldList.get(oldItemPosition).filePath, newList.get(newItemPosition).filePath);
    }

    @Override
    public int getNewListSize() {
        return newList != null ? newList.size() : 0;
    }

    @Override
    public int getOldListSize() {
        return oldList != null ? oldList.size() : 0;
    }
}
