/*
 * Takes the picture selector's result, copies the first picked image into the theme directory as a
 * timestamped JPEG, passes the saved location to the theme list screen and closes the progress
 * dialog. Cancelling only closes the dialog.
 */
package io.git.zjoker.gj_diary.theme;

import android.net.Uri;
import android.text.TextUtils;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.AppConstants;
import io.git.zjoker.gj_diary.base.GJDialog;
import io.git.zjoker.gj_diary.utils.FileSaver;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;

class ThemeImagePickCallback implements OnResultCallbackListener<LocalMedia> {
    final ThemeListActivity activity;
    final GJDialog dialog;

    ThemeImagePickCallback(ThemeListActivity activity, GJDialog progressDialog) {
        this.activity = activity;
        this.dialog = progressDialog;
    }


    @Override
    public void onResult(ArrayList<LocalMedia> result) {
        // A null or empty result returns here without dismissing the dialog.
        if (result == null || result.isEmpty()) return;
        // The compressed path is used first; when it is empty, the original path is parsed as a
        // URI instead.
        String path = result.get(0).getCompressPath();

        String filename = String.format("Theme_%s.jpg", ViewUtils.getTimestamp(false));

        String savedImageUrl = FileSaver.saveUriToFile(TextUtils.isEmpty(path) ? Uri.parse(result.get(0).getPath()) : Uri.fromFile(new File(path)), AppConstants.THEME_DIR, filename);

        // Only a compressed file is removed after copying. The image at the original path is left
        // in place.
        if (!TextUtils.isEmpty(path)) {
            App.instance.removeFile(path);
        }

        activity.addTheme(savedImageUrl);
        dialog.dismiss();

    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }

}
