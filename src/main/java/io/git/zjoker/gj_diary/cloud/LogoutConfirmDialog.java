package io.git.zjoker.gj_diary.cloud;

import android.app.Activity;

import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.GJDialog;

/**
 * Asks before the cloud account is logged out. The action runs only when the user confirms;
 * cancel just closes the dialog.
 */
public class LogoutConfirmDialog {

    private final Activity activity;

    public LogoutConfirmDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(Runnable onConfirm) {
        new GJDialog<>(activity)
                .withTitle(R.string.cloud_logout_title)
                .setMessage(activity.getString(R.string.cloud_logout_message))
                .setNegativeButton(activity.getString(R.string.btn_cancle), null)
                .setPositiveButton(activity.getString(R.string.common_btn_ok_2), (dialog, v) -> {
                    onConfirm.run();
                    return false;
                })
                .show();
    }
}
