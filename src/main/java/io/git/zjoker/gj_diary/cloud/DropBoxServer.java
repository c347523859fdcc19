/*
 * Backs up and restores diary files through the Dropbox API, using a client built once per
 * instance from a stored access token. A system property can route that client to another server.
 * The upload, download, list and delete methods catch failures and return false, a partial list or
 * a file that may not exist. bindLogin starts OAuth, and on a later resume with a new token it
 * saves the token, installs a fresh DropBoxServer on CloudBackupManager and notifies the caller.
 */
package io.git.zjoker.gj_diary.cloud;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.Auth;
import com.dropbox.core.http.OkHttp3Requestor;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.UploadBuilder;
import com.dropbox.core.v2.files.WriteMode;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.AppConstants;
import io.git.zjoker.gj_diary.bean.Backup;
import io.git.zjoker.gj_diary.bean.CloudConfigDropBox;
import io.git.zjoker.gj_diary.utils.JsonUtils;
import io.git.zjoker.gj_diary.utils.LifecycleBinder;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import unnamed.PreferenceUtils;
import unnamed.TagConsumer;

public class DropBoxServer implements BackupService {
    /**
     * This is read from a resource once, when the class loads, so App.instance must exist by then.
     */
    private static String appKey = App.instance.getString(2131755342);
    private String accessToken;
    private DbxClientV2 client;


    public DropBoxServer(CloudConfigDropBox config) {
        // The stored value goes through ViewUtils.crypt again before it is used as the bearer
        // token; bindLogin applied the same call when saving it.
        accessToken = ViewUtils.crypt(config.accessToken);
        DbxRequestConfig.Builder builder = DbxRequestConfig.newBuilder("GJDiary");
        builder.withHttpRequestor(new OkHttp3Requestor(httpClient()));
        DbxRequestConfig requestConfig = builder.build();
        client = new DbxClientV2(requestConfig, accessToken);
    }

    /**
     * The system property gj_diary.dropboxUrl (scheme://host:port), when set, replaces the API's
     * address (runs and tests point it at the stand-in server in stubs/). The SDK takes other host
     * names only on HTTPS's port, so the HTTP client sends its requests there.
     */
    private static OkHttpClient httpClient() {
        OkHttpClient client = OkHttp3Requestor.defaultOkHttpClient();
        // If the property is unset or malformed, HttpUrl.parse returns null and the stock client
        // is returned unchanged.
        HttpUrl to = HttpUrl.parse(System.getProperty("gj_diary.dropboxUrl", ""));
        // Only the scheme, host and port are swapped, so a request for path /2/files/delete still
        // goes to /2/files/delete on the configured host and port.
        return to == null ? client : client.newBuilder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build())
                .build())).build();
    }

    public DbxClientV2 getClient() {
        return client;
    }

    @Override
    public boolean checkLogin() {
        boolean loggedIn = false;
        try {
            // Makes a network call and returns true only if the account lookup gives a non-empty
            // id; a DbxException gives false, while other runtime exceptions propagate.
            loggedIn = !TextUtils.isEmpty(getClient().users().getCurrentAccount().getAccountId());
        } catch (DbxException e) {
            e.printStackTrace();
        }
        return loggedIn;
    }

    @Override
    public boolean isLoggedIn() {
        // Local check only, with no request: a token that Dropbox would reject still counts as
        // logged in.
        return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(appKey);
    }

    @Override
    public File getLocalFile(String bakFilePath, String localDir) {
        // The remote path becomes a single local name through sanitizeName, and any older copy is
        // deleted first.
        File file = new File(localDir, ViewUtils.sanitizeName(bakFilePath));
        if (file.exists()) {
            App.fileOps.deleteFile(file.getAbsolutePath());
        }
        boolean downloaded = false;
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            getClient().files().download(bakFilePath).download(out);
            downloaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stream is already closed here, so a partial download is removed, but the File is
        // returned either way and callers must check exists().
        if (!downloaded) {
            App.fileOps.deleteFile(file.getAbsolutePath());
        }
        return file;
    }

    @Override
    public List<Backup> listBackups(String folder) {
        List<Backup> backups = new ArrayList<>();
        try {
            // Results arrive in pages, followed through listFolderContinue cursors until
            // getHasMore is false, before any filtering happens.
            ListFolderResult result = getClient().files().listFolder(normalizePath(folder));
            List<Metadata> entries = new ArrayList<>(result.getEntries());
            while (result.getHasMore()) {
                result = getClient().files().listFolderContinue(result.getCursor());
                entries.addAll(result.getEntries());
            }
            for (Metadata metadata : entries) {
                // Only files count, so folders are skipped, along with files lacking
                // AppConstants.BACKUP_SUFFIX.
                if (metadata instanceof FileMetadata) {
                    if (!metadata.getName().endsWith(AppConstants.BACKUP_SUFFIX)) {
                        continue;
                    }
                    Backup backup = new Backup();
                    backup.filePath = metadata.getPathDisplay();
                    backup.name = metadata.getName();
                    backup.isCloudBackUp = true;
                    // The time is parsed from the display name; any exception in this loop ends
                    // it, and the backups added so far are returned.
                    backup.backUpTime = ViewUtils.parseTime(io.git.zjoker.gj_diary.utils.BackupManager.parseBackupTime(backup.getDisplayName()));
                    backups.add(backup);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return backups;
    }

    @Override
    public boolean deleteBackup(String filePath) {
        try {
            getClient().files().delete(filePath);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void clearConfig() {
        // Overwrites the saved config under the key bindLogin reads, but the current backend and
        // its client stay in place.
        PreferenceUtils.put("CloudConfigDropBox", "");
    }

    public static void bindLogin(final Context context, final TagConsumer<Boolean> callbackWhenInfoChanged) {
        // The observer is bound before OAuth starts, so the resume after the user returns from
        // sign-in picks up the token Auth received.
        LifecycleBinder.bindSticky(context, new LifecycleBinder.LifecycleObserverWithoutStiky() {
            @Override
            public void onResumeEvent(@NonNull LifecycleOwner owner) {
                super.onResumeEvent(owner);
                if (ViewUtils.getCloudSetting() == AppConstants.CloudProvider.DropBox.id) {
                    CloudConfigDropBox config = JsonUtils.fromJson(PreferenceUtils.get("CloudConfigDropBox", "{}"), CloudConfigDropBox.class);
                    if (null == config) config = new CloudConfigDropBox();
                    String token = Auth.getOAuth2Token();
                    String accessToken = ViewUtils.crypt(token);
                    // Stored tokens are crypt-processed, so the comparison uses that form. A
                    // resume with no token or an unchanged one saves nothing and does not call
                    // back, so the callback only ever receives true.
                    if (!TextUtils.isEmpty(token) && !TextUtils.equals(accessToken, config.accessToken)) {
                        config = new CloudConfigDropBox(accessToken);
                        PreferenceUtils.put("CloudConfigDropBox", JsonUtils.toJson(config));
                        CloudBackupManager.getInstance().setBackend(new DropBoxServer(config));
                        callbackWhenInfoChanged.accept(true);
                    }
                }

            }
        });
        Auth.startOAuth2Authentication(context, appKey);
    }

    @Override
    public boolean uploadBackup(String save2CloudDir, String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            String name = file.getName();
            try (InputStream in = new FileInputStream(file)) {
                String dir = normalizePath(save2CloudDir);
                // A slash is added only when missing, so "/backups" or "/backups/" with local file
                // /tmp/a.bak both give /backups/a.bak, and OVERWRITE replaces any cloud file of
                // that name.
                UploadBuilder uploadBuilder = getClient().files().uploadBuilder((dir.endsWith("/") ? dir : dir + "/") + name);
                uploadBuilder.withMode(WriteMode.OVERWRITE);
                uploadBuilder.uploadAndFinish(in);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns false when the local file is missing or the upload throws.
        return false;
    }

    private String normalizePath(String path) {
        // Returns the path unchanged; listBackups and uploadBackup pass their folder through here.
        return path;
    }
}
