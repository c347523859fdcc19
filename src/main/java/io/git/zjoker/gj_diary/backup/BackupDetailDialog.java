/*
 * Builds one GJDialog from a Backup's stored fields and runs the caller's Callback when the
 * restore button is tapped; the cancel button gets no listener of its own.
 */
package io.git.zjoker.gj_diary.backup;

import android.app.Activity;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.GJDialog;
import io.git.zjoker.gj_diary.bean.Backup;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import unnamed.Callback;

/**
 * Shows what a backup holds (name, time, diary books, diaries, app version) before it is
 * restored; its restore button hands over to the caller.
 */
public class BackupDetailDialog {

    private Activity activity;

    public BackupDetailDialog(Activity activity) {
        this.activity = activity;
    }

    public void showDetails(Backup backup, Callback onRestore) {
        // A backUpTime of 0 or less leaves the time blank instead of formatting the epoch start.
        String time = backup.backUpTime > 0 ? ViewUtils.formatTime(backup.backUpTime) : "";
        // The message fills the placeholders of backup_detail_info in this order: display name,
        // time, book count, diary count, version code.
        new GJDialog<>(activity)
                .withTitle(activity.getString(R.string.backup_detail_title))
                .setMessage(App.getResString(R.string.backup_detail_info, backup.getDisplayName(), time,
                        backup.diaryBookCount, backup.diaryCount, backup.versionCode))
                .setNegativeButton(activity.getString(R.string.common_btn_cancel), null)
                .setPositiveButton(activity.getString(R.string.backup_list_text_3), (dialog, v) -> {
                    onRestore.run();
                    return false;
                })
                .show();
    }
}
