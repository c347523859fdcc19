/*
 * File and archive helpers that work with plain paths through java.io and App.fileOps, with
 * Storage Access Framework documents through DocumentFile and the content resolver of
 * App.instance, and with zip archives through zip4j. unzip, zipFiles, copyDocument and
 * writeStreamToFile catch their exceptions, print the stack trace and return false instead of
 * throwing. The recursive copies descend one level per call. copyDocumentTree reuses copyDocument
 * for each file, and copyToAssets hands its stream to writeStreamToFile.
 */
package io.git.zjoker.gj_diary.utils;

import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import io.git.zjoker.gj_diary.App;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.LinkedList;

import unnamed.ByteChunk;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;

public class FileUtils {

    /**
     * Extracts every entry of zipFile beneath unzipDir; any ZipException gives false.
     */
    public static boolean unzip(String unzipDir, String zipFile) {
        ZipFile zFile;
        try {
            zFile = new ZipFile(zipFile);
            // 将压缩包的内容解压到指定目录
            zFile.extractAll(unzipDir);
            return true;
        } catch (ZipException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * When the destination does not exist yet, a file with the source's MIME type and the
     * destination's name is first created in the destination's parent. A missing source gives
     * false without touching the destination.
     */
    public static boolean copyDocumentWithParent(DocumentFile sourceDocFile,DocumentFile destDocFile){
        if (sourceDocFile.exists()) {
            if (!destDocFile.exists()&&destDocFile.getParentFile()!=null){
                destDocFile.getParentFile().createFile(sourceDocFile.getType(),destDocFile.getName());
            }
            return copyDocument(sourceDocFile,destDocFile);
        }
        return false;
    }

    /**
     * Streams the source into the destination in 1 KB steps; the try-with-resources closes both
     * streams on every path, and any exception gives false.
     */
    public static boolean copyDocument(DocumentFile sourceDocFile,DocumentFile destDocFile){
        try(InputStream in= App.instance.getContentResolver().openInputStream(sourceDocFile.getUri());
            BufferedOutputStream bos=new BufferedOutputStream(
                App.instance.getContentResolver().openOutputStream(destDocFile.getUri()))) {
            byte[] buffer = new byte[1024];
            int readSize = 0;
            while (-1 != (readSize = in.read(buffer))) {
                bos.write(buffer,0,readSize);
            }
            in.close();
            bos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Parent directories are made first, and a failure there gives false before anything is
     * opened. The destination is replaced and written in 1 MB buffers. The caller's input stream
     * is left open.
     */
    public static boolean writeStreamToFile(InputStream in, String destFile) {
        String destParent = new File(destFile).getParent();
        if (!App.fileOps.isFileExists(destParent)) {
            if (!App.fileOps.mkdirs(destParent)) {
                return false;
            }
        }

        try (FileOutputStream fos = new FileOutputStream(destFile)) {
            byte[] buffer = new byte[1024 * 1024];
            int readSize = 0;
            while ((readSize = in.read(buffer)) != -1) {
                fos.write(buffer, 0, readSize);
            }
            fos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A file is copied once its parent directory exists. For a directory, each child is copied
     * under the same name into destPath, and the first failure stops the walk with false. An empty
     * source directory gives true without creating anything at destPath, because only file copies
     * create directories.
     */
    public static boolean copyRecursively(String sourcePath, String destPath) {
        File destFile = new File(destPath);
        File sourceFile = new File(sourcePath);
        if (sourceFile.isFile()) {
            String destFileToParent = destFile.getParent();
            if (!App.fileOps.isFileExists(destFileToParent)) {
                if (!App.fileOps.mkdirs(destFileToParent)) {
                    return false;
                }
            }
            return App.fileOps.copyFile(sourcePath, destPath);
        } else {
            // listFiles returns null for a missing path or unreadable directory, which yields false.
            File[] list = sourceFile.listFiles();
            if (list == null) {
                return false;
            }
            for (File file : list) {
                File newDestFile = new File(destPath, file.getName());
                if (!copyRecursively(file.getAbsolutePath(), newDestFile.getAbsolutePath()))
                    return false;
            }
        }
        return true;
    }

    /**
     * Reads 8 KB chunks until read returns 0 or -1, then joins them; e.g. 20000 bytes give chunks
     * of 8192, 8192 and 3616. A read that throws gives null.
     */
    public static byte[] readAllBytes(InputStream in) {
        LinkedList<ByteChunk> chunks = new LinkedList<>();
        int totalLength = 0;
        int read = 0;

        do {
            try {
                byte[] buf = new byte[8192];
                read = in.read(buf, 0, buf.length);
                // Only positive reads are kept, so each chunk holds exactly read bytes and
                // totalLength equals the sum of the chunk lengths.
                if (read > 0) {
                    totalLength += read;
                    chunks.add(new ByteChunk(buf, read));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Nulling the list marks the failure, so the stream is still closed below before
                // null is returned.
                chunks = null;
                break;
            }
        } while (read > 0);

        try {
            in.close();
        } catch (Exception e) {

        }
        if (chunks == null) {
            return null;
        }
        byte[] retAry = new byte[totalLength];
        int offset = 0;
        for (ByteChunk chunk : chunks) {
            System.arraycopy(chunk.buffer, 0, retAry, offset, chunk.length);
            offset += chunk.length;
        }

        return retAry;
    }

    /**
     * Wraps a plain file path as a DocumentFile backed directly by that file.
     */
    public static DocumentFile documentFileFromPath(String path) {
        return DocumentFile.fromFile(new File(path));
    }

    /**
     * Parses a tree URI string into the DocumentFile for the root of that tree.
     */
    public static DocumentFile documentFileFromTreeUri(String treeUri) {
        return DocumentFile.fromTreeUri(App.instance, Uri.parse(treeUri));
    }


    /**
     * Adds each existing file or folder to the archive at zipFilePath, using DEFLATE at the ULTRA
     * level. Missing inputs are skipped, so zipFiles(p, a, missing) archives only a and still
     * returns true.
     */
    public static boolean zipFiles(String zipFilePath, File... files) {

        ZipFile zip;
        try {
            zip = new ZipFile(zipFilePath);
            ZipParameters parameters = new ZipParameters();

            parameters.setCompressionMethod(CompressionMethod.DEFLATE);
            parameters.setCompressionLevel(CompressionLevel.ULTRA);

            for (File file : files) {
                if (file.exists()) {
                    if (file.isDirectory()) {
                        zip.addFolder(file, parameters);
                    } else {
                        zip.addFile(file, parameters);
                    }
                }
            }
            return true;
        } catch (ZipException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies the content behind uri to dir/name; false when it cannot be read or written.
     */
    public static boolean copyToAssets(Uri uri, String dir, String name) {
        try (InputStream in = App.instance.getContentResolver().openInputStream(uri)) {
            // A null stream from the resolver short-circuits to false before writeStreamToFile is
            // reached.
            return in != null && writeStreamToFile(in, new File(dir, name).getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Gives false both when the file already exists, because File.createNewFile returns false
     * then, and when creation throws.
     */
    public static boolean createNewFile(String destFile) {
        try {
            return new File(destFile).createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * createFile returns null when the tree cannot create the document, and that null is passed on
     * to the caller.
     */
    public static DocumentFile createDocumentInTree(Uri uri, String mimeType, String displayName) {
        DocumentFile baseFile = DocumentFile.fromTreeUri(App.instance, uri);
        return baseFile.createFile(mimeType, displayName);
    }

    /**
     * Extracts only the entry named entryFile into targetDestDir; any ZipException gives false.
     */
    public static boolean unzipEntry(String targetDestDir, String zipFile, String entryFile) {
        ZipFile zFile;
        try {
            zFile = new ZipFile(zipFile);
            // 将压缩包中的指定条目解压到指定目录
            zFile.extractFile(entryFile, targetDestDir);
            return true;
        } catch (ZipException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Walks path one segment at a time under the tree at rootUri, reusing a child with that name
     * or creating it as a directory. For a/b, a is found or created under the root and b under a.
     * A failed creation gives null; otherwise the deepest directory is returned.
     */
    public static DocumentFile createDirectoryPath(Uri rootUri, String path) {
        String[] dirs = path.split(File.separator);
        DocumentFile root = DocumentFile.fromTreeUri(App.instance, rootUri);
        for (int i = 0; i < dirs.length; i++) {
            DocumentFile file = root.findFile(dirs[i]);
            if (file == null) {
                file = root.createDirectory(dirs[i]);
            }
            root = file;
            if (root == null)
                return null;
        }
        return root;
    }

    public static boolean copyDocumentTree(DocumentFile sourceTree, DocumentFile destTree) {
        try {
            // With a missing source or an unwritable destination, nothing is copied and the result
            // is still true.
            if (sourceTree.exists() && destTree.canWrite()) {
                final DocumentFile[] files = sourceTree.listFiles();
                for (DocumentFile child:files) {
                    if (child.isFile()){
                        DocumentFile sourceFile = child;
                        // Each file gets a new document with the same MIME type and name in the
                        // destination before its bytes are copied; the first failed copy gives
                        // false.
                        if (!copyDocument(sourceFile,destTree.createFile(sourceFile.getType(), sourceFile.getName()))){
                            return false;
                        }

                    } else {
                        DocumentFile sourceChildTree = child;
                        // Subdirectories are recreated by name and filled by a recursive call.
                        DocumentFile destChildTree = destTree.createDirectory(sourceChildTree.getName());
                        copyDocumentTree(sourceChildTree, destChildTree);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
