package io.git.zjoker.gj_diary.utils;

import android.os.Environment;

import java.io.File;

import io.git.zjoker.gj_diary.DiaryConstants;

/**
 * The app's folder under the shared Documents directory, where exports and backups go.
 */
public class StorageUtils {
    public static String getDocumentFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                DiaryConstants.appFolderName).getAbsolutePath();
    }

    /**
     * Creates the document folder and its backup folder once storage access is granted.
     */
    public static void checkDirs() {
        new File(getDocumentFolder(), DiaryConstants.backupFolderName).mkdirs();
    }
}
