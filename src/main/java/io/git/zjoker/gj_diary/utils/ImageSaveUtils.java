package io.git.zjoker.gj_diary.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.DiaryConstants;

public class ImageSaveUtils {
    /**
     * Copies the image into the app's folder under the shared Pictures directory and has the media
     * scanner add it to the gallery; false when the copy fails.
     */
    public static boolean saveToAlbum(Context context, String path) {
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                DiaryConstants.appFolderName);
        File dest = new File(album, new File(path).getName());
        if (!App.fileOps.copyFile(path, dest.getAbsolutePath())) {
            return false;
        }
        MediaScannerConnection.scanFile(context, new String[]{dest.getAbsolutePath()}, null, null);
        return true;
    }
}
