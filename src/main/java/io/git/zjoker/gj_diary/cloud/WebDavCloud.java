/*
 * Stores and retrieves backup files on a WebDAV server through one Sardine client, whose
 * credentials are set in the constructor and shared by every call. Relative paths are turned into
 * full URLs by resolveUrl, which relies on the base URL the constructor normalizes to end with a
 * separator. Uploads create any missing directories before the put, and listings turn matching
 * remote files into Backup entries. Network failures are caught and reported as false, a partial
 * or empty list, or a removed local file rather than thrown.
 */
package io.git.zjoker.gj_diary.cloud;

import android.net.Uri;
import android.text.TextUtils;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.AppConstants;
import io.git.zjoker.gj_diary.bean.Backup;
import io.git.zjoker.gj_diary.bean.CloudConfigWebDav;
import io.git.zjoker.gj_diary.utils.BackupManager;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.utils.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.thegrizzlylabs.sardineandroid.DavResource;
import com.thegrizzlylabs.sardineandroid.Sardine;
import com.thegrizzlylabs.sardineandroid.impl.OkHttpSardine;

import unnamed.PreferenceUtils;

public class WebDavCloud implements BackupService {
    private String baseUrl;
    private String username;
    private String password;
    private Sardine client = new OkHttpSardine();

    public WebDavCloud(CloudConfigWebDav config) {
        this(config.url, config.username, config.password);
    }

    public WebDavCloud(String url, String username, String password) {
        this.baseUrl = ViewUtils.nullToEmpty(url).trim();
        if (!this.baseUrl.endsWith(File.separator)) {
            this.baseUrl = this.baseUrl + File.separator;
        }

        this.username = ViewUtils.nullToEmpty(username);
        this.password = ViewUtils.nullToEmpty(password);
        client.setCredentials(this.username, this.password, true);
    }

    public boolean createDirectories(String path) {
        String url = resolveUrl(path);
        // url is already absolute, and exists passes strings starting with "http" through
        // resolveUrl unchanged.
        if (exists(url)) {
            return true;
        }

        try {
            List<String> segments = Uri.parse(path).getPathSegments();
            // Reached only when the target is missing; a path with no segments, such as "/", has
            // no level to create.
            if (segments.isEmpty()) {
                return false;
            }

            Uri.Builder builder = Uri.parse(this.baseUrl).buildUpon();
            // Each missing prefix is created in turn, so "a/b" creates "base/a" and then "base/a/b". A
            // failure on any level aborts and returns false.
            for (int i = 0; i < segments.size(); i++) {
                builder.appendEncodedPath(segments.get(i));
                String levelUrl = builder.build().toString();
                // Levels that already exist are skipped, so createDirectory is called only for the
                // missing ones.
                if (!exists(levelUrl)) {
                    client.createDirectory(levelUrl);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean exists(String path) {
        try {
            return client.exists(resolveUrl(path));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean checkLogin() {
        // A wrong password or an unreachable server makes exists catch the error and return false.
        return exists(this.baseUrl);
    }

    @Override
    public boolean isLoggedIn() {
        // Only checks the stored settings and makes no request; checkLogin is the call that
        // contacts the server.
        return !TextUtils.isEmpty(this.baseUrl) && !TextUtils.isEmpty(this.username) && !TextUtils.isEmpty(this.password);
    }

    @Override
    public List<Backup> listBackups(String parentDir) {
        String parentUrl = resolveUrl(parentDir);
        List<Backup> backups = new ArrayList<>();

        try {
            List<DavResource> entries = client.list(parentUrl);
            Uri.Builder parentBuilder = Uri.parse(parentUrl).buildUpon();
            for (int i = 0; i < entries.size(); i++) {
                DavResource entry = entries.get(i);
                String entryPath = entry.getHref().getRawPath();
                // The listed folder itself comes back as a directory entry, so this check drops it
                // along with subfolders and files without the backup suffix.
                if (!entry.isDirectory() && entryPath.endsWith(AppConstants.BACKUP_FILE_SUFFIX)) {
                    Backup backup = new Backup();
                    backup.filePath = parentBuilder.encodedPath(entryPath).build().toString();
                    // Uri.getPath decodes the path, so the name is the readable last segment.
                    backup.name = new File(Uri.parse(backup.filePath).getPath()).getName();
                    backup.isCloudBackUp = true;
                    long baseTime = ViewUtils.parseTime(BackupManager.parseBackupTime(backup.getDisplayName()));
                    backup.backUpTime = ViewUtils.getStartOfDay(baseTime);
                    backups.add(backup);
                }
            }
        } catch (Exception e) {
            // Entries added before the failure are still returned.
            e.printStackTrace();
        }

        return backups;
    }

    @Override
    public boolean uploadBackup(String path, String localPath) {
        File localFile = new File(localPath);
        // A missing local file fails before any network request.
        if (!localFile.exists()) {
            return false;
        }

        String filename = ViewUtils.getFileName(localPath);
        String targetDir = resolveUrl(path);

        try {
            if (createDirectories(path)) {
                // targetDir ends with a separator only when path does, because resolveUrl adds
                // none, so one is added here. For example, "backup" plus "x.zip" gives "base/backup/x.zip".
                String targetPath = targetDir.endsWith(File.separator) ? targetDir + filename : targetDir + File.separator + filename;
                client.put(targetPath, localFile, "application/octet-stream");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 下载远程文件到本地目录
     *
     * @param remotePath 文件在服务器上的路径（支持相对路径和完整URL）
     * @param destDir    本地目标目录
     * @return 本地目标文件对象；下载失败时该文件会被移除
     */
    @Override
    public File getLocalFile(String remotePath, String destDir) {
        String remoteUrl = resolveUrl(remotePath);
        // The local name comes from remotePath as given, not from the resolved URL.
        File destination = new File(destDir, ViewUtils.getFileName(remotePath));
        if (destination.exists()) {
            // An old copy is removed first so a failed download cannot leave stale content under
            // this name.
            App.instance.removeFile(destination.getAbsolutePath());
        }

        boolean success = false;
        try (InputStream input = client.get(remoteUrl)) {
            success = FileUtils.writeStreamToFile(input, destination.getAbsolutePath());
        } catch (Exception ignored) {
        }
        // A failed or partial write is removed, yet the File is still returned, so callers must
        // check that it exists.
        if (!success) {
            App.instance.removeFile(destination.getAbsolutePath());
        }
        return destination;
    }


    @Override
    public boolean deleteBackup(String path) {
        try {
            // Any error, such as a missing item or a refused request, returns false.
            client.delete(resolveUrl(path));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void clearConfig() {
        // Only the stored preference is blanked; this instance keeps its URL and credentials.
        PreferenceUtils.put("CloudConfigWebDAV", "");
    }

    private String resolveUrl(String path) {
        // Strings starting with "http" count as full URLs and pass unchanged. Otherwise a leading
        // separator is dropped because baseUrl already ends with one, so "/backup" resolves to the
        // base URL plus "backup".
        if (!path.startsWith("http")) {
            if (path.startsWith(File.separator)) {
                path = path.substring(1);
            }
            path = this.baseUrl + path;
        }
        return path;
    }
}
