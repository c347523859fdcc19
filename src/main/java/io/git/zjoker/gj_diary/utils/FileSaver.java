/*
 * Copies files between local paths, file or content URIs, and a backup folder reached through
 * DocumentFile. saveUriToFile resolves the source URI, creates the local target file and copies
 * through FileUtils. copyFileWithName copies into a subfolder under BackupManager's root document
 * and can delete the source. saveFile can first remove an existing document with the same name.
 * Failures come back as an empty string or null; copyFileWithName also cleans up and rethrows
 * errors that are not Exceptions.
 */
package io.git.zjoker.gj_diary.utils;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import io.git.zjoker.gj_diary.App;

import java.io.File;

public class FileSaver {

    public static String saveUri(Uri uri, String folder) {
        return saveUriToFile(uri, folder, null);
    }

    private static DocumentFile fromUri(Uri uri) {
        // A file scheme is wrapped as a plain file; any other scheme goes through the
        // single-document provider.
        if ("file".equals(uri.getScheme())) {
            String path = uri.getPath();
            return DocumentFile.fromFile(new File(path));
        } else {
            return DocumentFile.fromSingleUri(App.instance, uri);
        }
    }

    public static String saveUriToFile(Uri uri, String folder, String name) {

        try {
            DocumentFile sourceFile = fromUri(uri);
            // With no name given, the source's display name is used; if that is null, new File
            // throws and the method returns "".
            if (TextUtils.isEmpty(name)) {
                name = sourceFile.getName();
            }
            File file = new File(folder, name);
            String path = file.getAbsolutePath();
            App.fileOps.mkdirs(file.getParent());

            FileUtils.createNewFile(path);
            DocumentFile targetFile = FileUtils.documentFileFromPath(path);
            FileUtils.copyDocument(sourceFile, targetFile);
            return path;
        } catch (Exception e) {
            // Any failure returns an empty string instead of a path.
            return "";
        }
    }


    public static DocumentFile copyFileWithName(String path, String target, boolean deleteSource, String name) {
        DocumentFile result = null;
        try {
            DocumentFile targetRoot = FileUtils.createDirectoryPath(BackupManager.getRootDocumentFile().getUri(), target);
            DocumentFile sourceFile = FileUtils.documentFileFromPath(path);
            if (TextUtils.isEmpty(name)) {
                name = sourceFile.getName();
            }
            result = FileUtils.createDocumentInTree(targetRoot.getUri(), sourceFile.getType(), name);
            // With deleteSource, the source is deleted whether or not the copy succeeded. A failed
            // copy always returns null.
            if (FileUtils.copyDocument(sourceFile, result)) {
                if (deleteSource) {
                    App.fileOps.deleteDir(path);
                }
            } else if (deleteSource) {
                App.fileOps.deleteDir(path);
                result = null;
            } else {
                result = null;
            }
        } catch (Exception e) {
            if (deleteSource) {
                App.fileOps.deleteDir(path);
            }
            return null;
        } catch (Throwable e) {
            if (deleteSource) {
                App.fileOps.deleteDir(path);
            }
            throw e;
        }
        return result;
    }

    public static DocumentFile copyFile(String path, String target, boolean deleteSource) {
        return copyFileWithName(path, target, deleteSource, null);
    }

    public static void discard(DocumentFile path) {
    }

    public static DocumentFile getDocumentFileByPath(String path) {
        return FileUtils.createDirectoryPath(BackupManager.getRootDocumentFile().getUri(), path);
    }

    /**
     * Copies a local file into the target subfolder of the backup folder, keeping the source. With
     * overwrite an existing document of the same name is replaced; without it the new document
     * gets a free name beside it. Null on failure.
     */
    public static DocumentFile saveFile(String path, String target, boolean overwrite) {
        if (overwrite) {
            DocumentFile targetRoot = getDocumentFileByPath(target);
            // Matching uses the source file's own name, which is the name copyFile gives the copy,
            // so the old document is removed before it is replaced.
            DocumentFile old = targetRoot == null ? null : targetRoot.findFile(new File(path).getName());
            if (old != null) {
                old.delete();
            }
        }
        return copyFile(path, target, false);
    }

    /** Copies a local file into a local folder under its own name; null on failure. */
    public static File copyToDir(String path, String dir, boolean deleteSource) {
        File dest = new File(dir, new File(path).getName());
        // The source is deleted only after a successful copy.
        boolean copied = App.fileOps.copyFile(path, dest.getAbsolutePath());
        if (copied && deleteSource) {
            App.fileOps.deleteFile(path);
        }
        return copied ? dest : null;
    }

    /** Lets the media scanner add the file to the gallery. */
    public static void notifyMediaScan(File file) {
        // Neither MIME types nor a completion callback are passed.
        MediaScannerConnection.scanFile(App.instance, new String[]{file.getAbsolutePath()}, null, null);
    }
}
