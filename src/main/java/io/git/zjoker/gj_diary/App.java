package io.git.zjoker.gj_diary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.git.zjoker.gj_diary.base.AutoLockActivity;
import io.git.zjoker.gj_diary.bean.CloudConfigDropBox;
import io.git.zjoker.gj_diary.bean.CloudConfigWebDav;
import io.git.zjoker.gj_diary.cloud.BackupService;
import io.git.zjoker.gj_diary.cloud.CloudBackupManager;
import io.git.zjoker.gj_diary.cloud.DropBoxServer;
import io.git.zjoker.gj_diary.cloud.GoogleDriveBackupManager;
import io.git.zjoker.gj_diary.cloud.OneDriveStorage;
import io.git.zjoker.gj_diary.cloud.WebDavCloud;
import io.git.zjoker.gj_diary.db.AppDataDB;
import io.git.zjoker.gj_diary.push.PushManager;
import io.git.zjoker.gj_diary.remainder.RemainderScheduler;
import io.git.zjoker.gj_diary.user.UserManager;
import io.git.zjoker.gj_diary.utils.BackupManager;
import io.git.zjoker.gj_diary.utils.CrashHandler;
import io.git.zjoker.gj_diary.utils.FileUtils;
import io.git.zjoker.gj_diary.utils.ForegroundTracker;
import io.git.zjoker.gj_diary.utils.JsonUtils;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import unnamed.ChannelChecker;
import unnamed.ConfigUtils;
import unnamed.PreferenceUtils;

/**
 * The Application: the app-wide Context, the string helpers, the current
 * activity, the keep-screen-on hosts and the start-up that nothing else calls.
 */
public class App extends Application implements Application.ActivityLifecycleCallbacks {
    public static App instance;

    /** Set once the start-up has run; PushActivity reads it. */
    public static boolean isAppReady = false;

    public static final Set<Class<?>> themeChangedClasses = new HashSet<>();
    public static final Set<Class<?>> recreatingActivities = new HashSet<>();
    public static final Set<Class<?>> activityClasses = new HashSet<>();

    /** The app's file helper. */
    public static final FileHelper fileOps = new FileHelper();

    private final List<KeepScreenOnHost> keepScreenOnHosts = new ArrayList<>();
    private Activity currentActivity;

    public interface KeepScreenOnHost {
        void setKeepScreenOn(boolean keepScreenOn);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
        CrashHandler.init();
        // The backup list sets apart the backups made before this install (backup names keep the
        // time to the second).
        if (!PreferenceUtils.contains("Install_Time")) {
            PreferenceUtils.put("Install_Time", System.currentTimeMillis() / 1000 * 1000);
        }
        PushManager.startPush(this, !ConfigUtils.isRelease(), ChannelChecker.channel);
        // The logged-in user's reminders come from the server; their work is scheduled again.
        UserManager.getInstance().fetchRemainders(list -> RemainderScheduler.getInstance().buildWorkFromRemainderList());
        // The folders of the first versions move into the workspace; then the automatic local
        // backup runs when the data changed since the last one.
        BackupManager.migrateLegacyBackupFolders();
        BackupManager.migrateLegacyDataFolder();
        // The data page's "AutoClearGridHistory" (on unless turned off) drops the grid history
        // older than the 3 days that its row tells of.
        if (PreferenceUtils.get("AutoClearGridHistory", true)) {
            AppDataDB.getDiaryDao().deleteExpiredGridHistories(3 * 86_400_000L);
        }
        BackupManager.autoBackupLocal();
        new ForegroundTracker().register(this, new ForegroundTracker.ForegroundListener() {
            private long backgroundTime;

            // Back from the background after the "AutoLockTime" setting's delay, the lock screen
            // shows again (MainActivity shows it on a fresh start).
            @Override
            public void onForeground(Activity activity) {
                if (backgroundTime != 0 && ViewUtils.isAppLocked()
                        && System.currentTimeMillis() - backgroundTime >= PreferenceUtils.getLong("AutoLockTime", -1L)) {
                    AutoLockActivity.launch(activity);
                }
            }

            @Override
            public void onBackground() {
                backgroundTime = System.currentTimeMillis();
            }
        });
        isAppReady = true;
    }

    public static App getInstance() {
        return instance;
    }

    public Context getContext() {
        return this;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public static String getResString(int id, Object... args) {
        return args.length == 0 ? instance.getString(id) : instance.getString(id, args);
    }

    public static CharSequence getResText(int id) {
        return instance.getText(id);
    }

    /**
     * Sets the cloud backend of the provider chosen in the settings, built from its saved login
     * (Google Drive and OneDrive reconnect in the background).
     */
    public static void refreshCloudServer() {
        BackupService server;
        switch (AppConstants.CloudProvider.fromId(ViewUtils.getCloudSetting())) {
            case DropBox:
                CloudConfigDropBox dropBox = JsonUtils.fromJson(PreferenceUtils.get("CloudConfigDropBox", "{}"), CloudConfigDropBox.class);
                server = new DropBoxServer(dropBox == null ? new CloudConfigDropBox() : dropBox);
                break;
            case Google:
                server = new GoogleDriveBackupManager();
                break;
            case OneDrive:
                server = new OneDriveStorage(true);
                break;
            default:
                CloudConfigWebDav webDav = JsonUtils.fromJson(PreferenceUtils.get("CloudConfigWebDAV", "{}"), CloudConfigWebDav.class);
                server = new WebDavCloud(webDav == null ? new CloudConfigWebDav() : webDav);
        }
        CloudBackupManager.getInstance().setBackend(server);
    }

    public void addKeepScreenOnHost(KeepScreenOnHost host) {
        if (!keepScreenOnHosts.contains(host)) {
            keepScreenOnHosts.add(host);
        }
    }

    public void removeKeepScreenOnHost(KeepScreenOnHost host) {
        keepScreenOnHosts.remove(host);
    }

    /** Applies the "IsKeepScreenOn" setting to every host on screen. */
    public void updateKeepScreenOn() {
        boolean keepScreenOn = PreferenceUtils.get("IsKeepScreenOn", false);
        for (KeepScreenOnHost host : keepScreenOnHosts) {
            host.setKeepScreenOn(keepScreenOn);
        }
    }

    public void removeFile(String path) {
        new File(path).delete();
    }

    /** Plain file operations on absolute paths. */
    public static final class FileHelper {
        public File getExternalStorageDir() {
            return Environment.getExternalStorageDirectory();
        }

        public boolean isFileExists(String path) {
            return path != null && new File(path).exists();
        }

        /** Creates the directory and its missing parents; true when it exists afterwards. */
        public boolean mkdirs(String path) {
            File dir = new File(path);
            return dir.isDirectory() || dir.mkdirs();
        }

        public boolean deleteFile(String path) {
            File file = new File(path);
            return !file.exists() || file.delete();
        }

        /** Deletes a file or a directory with everything in it. */
        public boolean deleteDir(String path) {
            File file = new File(path);
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteDir(child.getAbsolutePath());
                }
            }
            return deleteFile(path);
        }

        public boolean copyFile(String from, String to) {
            try (InputStream in = new FileInputStream(from)) {
                return FileUtils.writeStreamToFile(in, to);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        /** Renames, or copies and deletes the source when a rename is not possible. */
        public boolean moveFile(String from, String to) {
            File source = new File(from);
            File dest = new File(to);
            if (dest.getParent() != null) {
                mkdirs(dest.getParent());
            }
            if (source.renameTo(dest)) {
                return true;
            }
            if (source.isDirectory()) {
                return false;
            }
            return copyFile(from, to) && deleteFile(from);
        }

        /** The file's text in UTF-8, or null when it cannot be read. */
        public String readFile(String path) {
            try (InputStream in = new FileInputStream(path)) {
                return new String(FileUtils.readAllBytes(in), StandardCharsets.UTF_8);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        /** Writes the text in UTF-8, replacing the file and creating its parent folders. */
        public boolean writeFile(String path, String text) {
            File file = new File(path);
            if (file.getParent() != null && !mkdirs(file.getParent())) {
                return false;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
