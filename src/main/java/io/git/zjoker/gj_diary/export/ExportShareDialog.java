/*
 * Shows a dialog with the exported file's path as its message, plus a share button and a cancel
 * button. Share passes the file's uri and a prompt title from string resources to ViewUtils.share.
 */
package io.git.zjoker.gj_diary.export;

import android.content.Context;
import android.net.Uri;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.GJDialog;
import io.git.zjoker.gj_diary.utils.ViewUtils;

public class ExportShareDialog {
    private Context context;

    public ExportShareDialog(Context context) {
        this.context = context;
    }

    /**
     * filepath is only displayed; uri is what actually gets shared.
     */
    public void showShareDialog(String filepath, Uri uri) {
        new GJDialog<>(context)
                .setMessage(filepath)
                .setPositiveButton(context.getString(R.string.str_share), (dialog, btn) -> {
                    ViewUtils.share(context, App.getResString(R.string.str_share_sendto), uri);
                    return false;
                    })
                .setNegativeButton(context.getString(R.string.str_cancel), null)
                .show();
    }

}
