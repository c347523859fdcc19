package io.git.zjoker.gj_diary.cloud;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.dropbox.core.android.Auth;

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

import unnamed.CloudClient;
import unnamed.CloudException;
import unnamed.FileMetadata;
import unnamed.Metadata;
import unnamed.PreferenceUtils;
import unnamed.RequestConfig;
import unnamed.StandardHttpRequestor;
import unnamed.TagConsumer;
import unnamed.UploadBuilder;
import unnamed.WriteMode;

public class DropBoxServer implements BackupService {
    private static String appKey = App.instance.getString(2131755342);
    private String accessToken;
    private CloudClient client;


    public DropBoxServer(CloudConfigDropBox config) {
        accessToken = ViewUtils.crypt(config.accessToken);
        RequestConfig.Builder builder = RequestConfig.create("GJDiary");
        builder.withHttpRequestor(new StandardHttpRequestor(StandardHttpRequestor.createHttpClient()));
        RequestConfig requestConfig = builder.build();
        client = new CloudClient(requestConfig, accessToken);
    }

    public CloudClient getClient() {
        return client;
    }

    @Override
    public boolean hasAccountId() {
        boolean something = false;
        try {
            something = !TextUtils.isEmpty(getClient().users().getCurrentAccount().getAccountId());
        } catch (CloudException e) {
            e.printStackTrace();
        }
        return something;
    }

    @Override
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(appKey);
    }

    @Override
    public File getLocalFile(String bakFilePath, String wantedLocalFile) {
        File file = new File(wantedLocalFile, ViewUtils.sanitizeName(bakFilePath));
        if (file.exists()) {
            App.fileOps.deleteFile(file.getAbsolutePath());
        }
        boolean something = false;
        try (OutputStream out = new FileOutputStream(file)) {
            getClient().files().download(bakFilePath).toStream(out);
            something = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!something) {
            App.fileOps.deleteFile(file.getAbsolutePath());
        }
        return file;
    }

    @Override
    public List<Backup> listBackups(String folder) {
        List<Backup> backups = new ArrayList<>();
        try {
            for (Metadata metadata : getClient().files().listFolder(normalizePath(folder)).getEntries()) {
                if (metadata instanceof FileMetadata) {
                    if (!metadata.getName().endsWith(AppConstants.BACKUP_SUFFIX)) {
                        continue;
                    }
                    Backup backup = new Backup();
                    backup.filePath = metadata.getPathDisplay();
                    backup.name = metadata.getName();
                    backup.isCloudBackUp = true;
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
        PreferenceUtils.put("CloudConfigDropBox", "");
    }

    public static void bindLogin(final Context context, final TagConsumer<Boolean> callbackWhenInfoChanged) {
        LifecycleBinder.bindSticky(context, new LifecycleBinder.LifecycleObserverWithoutStiky() {
            @Override
            public void onBound(@NonNull LifecycleOwner owner) {
                super.onBound(owner);
                if (ViewUtils.getCloudSetting() == AppConstants.CloudProvider.DropBox.TYPE) {
                    CloudConfigDropBox config = JsonUtils.fromJson(PreferenceUtils.get("CloudConfigDropBox", "{}"), CloudConfigDropBox.class);
                    if (null == config) config = new CloudConfigDropBox();
                    String token = Auth.getOAuth2Token();
                    String accessToken = ViewUtils.crypt(token);
                    if (!TextUtils.equals(accessToken, config.accessToken)) {
                        config = new CloudConfigDropBox(accessToken);
                        PreferenceUtils.put("CloudConfigDropBox", JsonUtils.toJson(config));
                        BackupManager.getInstance().setBackend(new DropBoxServer(config));
                        callbackWhenInfoChanged.accept(true);
                    }
                }

            }
        });
        Auth.startOAuth2Authentication(context, appKey);
    }

    @Override
    public boolean downloadFile(String save2CloudDir, String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            String name = file.getName();
            try (InputStream io = new FileInputStream(file)) {
                UploadBuilder uploadBuilder = getClient().files().upload(normalizePath(save2CloudDir) + name);
                uploadBuilder.withMode(WriteMode.OVERWRITE);
                FileMetadata metadata = uploadBuilder.uploadStream(io);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private String normalizePath(String path) {
        return path;
    }
}
