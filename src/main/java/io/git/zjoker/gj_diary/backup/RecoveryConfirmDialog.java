/*
 * Shows one GJDialog naming the backup and routes the answer to a RecoveryListener, passing the
 * same Backup to whichever method the tapped button calls; the data is replaced only by the
 * listener's onConfirm, not here.
 */
package io.git.zjoker.gj_diary.backup;

import android.content.Context;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.GJDialog;
import io.git.zjoker.gj_diary.bean.Backup;

/**
 * The last question before a backup replaces the app's data.
 */
public class RecoveryConfirmDialog {

    /**
     * The context both loads the button and title strings and hosts the dialog.
     */
    private Context context;

    public RecoveryConfirmDialog(Context context) {
        this.context = context;
    }

    public void showConfirm(Backup backup, RecoveryListener listener) {
        new GJDialog<>(context)
                .withTitle(context.getString(R.string.backup_recovery_title))
                .setMessage(App.getResString(R.string.backup_recovery_message, backup.getDisplayName()))
                .setNegativeButton(context.getString(R.string.common_btn_cancel), (dialog, v) -> {
                    // Handing the backup back lets the listener reopen its details without keeping
                    // its own reference.
                    listener.onCancel(backup);
                    return false;
                })
                .setPositiveButton(context.getString(R.string.backup_list_text_3), (dialog, v) -> {
                    // Both buttons return false after calling the listener, so their handling
                    // matches.
                    listener.onConfirm(backup);
                    return false;
                })
                .show();
    }

    public interface RecoveryListener {
        /** Restore the backup now. */
        void onConfirm(Backup backup);

        /** Not now: back to the backup's details. */
        void onCancel(Backup backup);
    }
}
