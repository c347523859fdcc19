/*
 * Stand-in for the cloud storage services the backup screen talks to (Dropbox, Google Drive,
 * OneDrive through Microsoft Graph), which can't be had here. Each keeps its files in its own
 * subfolder of one folder (the system property standin.cloudFolder). The app reaches them through
 * the settings that replace each API's base address (gj_diary.dropboxUrl, gj_diary.googleDriveUrl,
 * gj_diary.oneDriveUrl; set here when unset).
 */
package standin.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

class CloudServers {
    static void install(StandInServer server) throws IOException {
        String folderName = System.getProperty("standin.cloudFolder");
        File folder = folderName != null ? new File(folderName)
                : Files.createTempDirectory("stand-in-cloud").toFile();
        folder.mkdirs();
        System.setProperty("standin.cloudFolder", folder.getAbsolutePath());

        DropboxApi.install(server, new File(folder, "dropbox"));
        DriveApi.install(server, "/googleapis", new File(folder, "googledrive"));
        GraphApi.install(server, "/graph/v1.0", new File(folder, "onedrive"));
        setDefault("gj_diary.googleDriveUrl", server.getBaseUrl() + "/googleapis/");
        setDefault("gj_diary.oneDriveUrl", server.getBaseUrl() + "/graph/v1.0/");
        setDefault("gj_diary.dropboxUrl", server.getBaseUrl());
    }

    private static void setDefault(String property, String value) {
        if (System.getProperty(property) == null) {
            System.setProperty(property, value);
        }
    }

    /** The file under root at a service's path ("/a/b"), or null when the path leaves root. */
    static File resolve(File root, String path) throws IOException {
        File file = new File(root, path == null ? "" : path);
        String rootPath = root.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.equals(rootPath) || filePath.startsWith(rootPath + File.separator) ? file : null;
    }

    /** The path of file relative to root, "/a/b" ("" for root). */
    static String relative(File root, File file) throws IOException {
        return file.getCanonicalPath().substring(root.getCanonicalPath().length()).replace(File.separatorChar, '/');
    }

    static long used(File root) {
        long used = 0;
        File[] files = root.listFiles();
        for (File file : files == null ? new File[0] : files) {
            used += file.isDirectory() ? used(file) : file.length();
        }
        return used;
    }

    /** Deletes the file, or the folder with all it holds. */
    static void deleteAll(File file) {
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) {
            deleteAll(child);
        }
        file.delete();
    }

    /** A file's id in the Drive and Graph routes: the hex of its path, "root" for root. */
    static String id(File root, File file) throws IOException {
        String path = relative(root, file);
        return path.isEmpty() ? "root" : hex(path);
    }

    /** The file of an id, or null when the id is none. */
    static File file(File root, String id) throws IOException {
        if ("root".equals(id)) {
            return root;
        }
        try {
            return resolve(root, unhex(id));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Hex of the UTF-8 text: ids that are file paths, with no characters a URL must escape. */
    static String hex(String text) {
        StringBuilder out = new StringBuilder();
        for (byte b : text.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            out.append(String.format("%02x", b & 0xff));
        }
        return out.toString();
    }

    static String unhex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The storage each service reports as its total, 1 GiB. */
    static final long TOTAL_SPACE = 1L << 30;
}
