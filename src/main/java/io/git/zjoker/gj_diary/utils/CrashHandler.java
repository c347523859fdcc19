/*
 * Installs a process-wide uncaught exception handler that writes a crash log to a timestamped text
 * file and then passes the exception on to the handler that was present when the class loaded. The
 * log holds a device and app header, the stack trace, and each cause. The static initializer reads
 * the version info, builds the header, captures the previous handler and creates the handler
 * lambda, all once. setup picks the custom or default directory, stores the callback and installs
 * the handler; init and initDir both go through it with no callback. Until setup runs, nothing is
 * installed.
 */
package io.git.zjoker.gj_diary.utils;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import io.git.zjoker.gj_diary.App;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class CrashHandler {

    public interface CrashCallback {
        void onCrash(Throwable e);
    }

    // app version name
    private static String appVersionName;

    // app version code
    private static int appVersionCode;

    // handler installed as the default uncaught exception handler
    private static final Thread.UncaughtExceptionHandler crashHandler;
    /**
     * Captured at class load, before setup installs crashHandler, so calling setup again never
     * makes the handler forward to itself.
     */
    private static final Thread.UncaughtExceptionHandler defaultHandler;
    // file save dir
    private static String defaultDir;
    /**
     * Null when setup got a blank path, in which case defaultDir is used; otherwise it always ends
     * with the separator.
     */
    private static String customDir;
    // file separator
    private static final String fileSeparator = System.getProperty("file.separator");


    /**
     * The time part uses hyphens, and the name has one-second precision, so two crashes in the
     * same second write to the same file, and the second replaces the first.
     */
    @SuppressLint("SimpleDateFormat")
    private static final Format dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");

    // crash log head
    private static final String crashHeader;

    private static CrashCallback crashCallback;

    private static ExecutorService logExecutor;

    static {
        try {
            // If the lookup fails, the name stays null and the code stays 0, and the header prints
            // them that way.
            PackageInfo info = App.instance.getPackageManager().getPackageInfo(App.instance.getPackageName(), 0);
            if (info != null) {
                appVersionName = info.versionName;
                appVersionCode = info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        crashHeader = "************* Crash Log Head ****************" +
                "\nDevice Manufacturer: " + Build.MANUFACTURER +
                "\nDevice Model       : " + Build.MODEL +
                "\nAndroid Version    : " + Build.VERSION.RELEASE +
                "\nAndroid SDK        : " + Build.VERSION.SDK_INT +
                "\nApp VersionName    : " + appVersionName +
                "\nApp VersionCode    : " + appVersionCode +
                "\n************* Crash Log Head ****************\n\n";
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        crashHandler = (t, e) -> {

            // A null throwable skips the callback and the log and goes straight to the previous
            // handler, or ends the process if there is none.
            if (e == null) {
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(t, null);
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                }
                return;
            }
            // The callback runs on the crashing thread before any file work, so it still runs when
            // the log file can't be created.
            if (crashCallback != null) {
                crashCallback.onCrash(e);
            }
            Date now = new Date(System.currentTimeMillis());
            String fileName = dateFormat.format(now) + ".txt";
            // Both directories end with the separator, so appending the name gives a full path.
            String fullPath = (customDir == null ? defaultDir : customDir)
                    + fileName;

            // If the file can't be created, no log is written and the previous handler is called
            // directly.
            if (!ensureFile(fullPath)) {
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(t, e);
                }
                return;
            }
            // Created lazily on the first crash and reused afterwards.
            if (logExecutor == null) {
                logExecutor = Executors.newSingleThreadExecutor();
            }
            // The write runs on a separate thread. The previous handler is called after the
            // write has finished.
            Future<?> writeTask = logExecutor.submit(() -> {
                PrintWriter pw = null;
                try {
                    pw = new PrintWriter(new FileWriter(fullPath, false));
                    pw.write(crashHeader);
                    e.printStackTrace(pw);
                    // After the full trace, each cause in the chain is printed again on its own
                    // until getCause returns null.
                    Throwable cause = e.getCause();
                    while (cause != null) {
                        cause.printStackTrace(pw);
                        cause = cause.getCause();
                    }
                } catch (IOException exception) {
                    exception.printStackTrace();
                } finally {
                    if (pw != null) {
                        pw.close();
                    }
                }
            });
            try {
                // The blocking get keeps the crashing thread alive until the file is closed. Any
                // failure or interruption is swallowed so that the previous handler still gets the
                // exception.
                writeTask.get();
            } catch (Exception ignored) {
            }

            if (defaultHandler != null) {
                defaultHandler.uncaughtException(t, e);
            }
        };
    }

    public static void init() {
        // An empty path counts as blank, so logs go to the default directory.
        initDir("");
    }

    private static boolean isBlank(String str) {
        int strLen;
        // True for null, empty or whitespace-only input; for example, "  " gives true and " a"
        // gives false.
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param dir crash log save dir
     */
    public static void initDir(String dir) {
        setup(dir, null);
    }

    private static boolean ensureFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            // An existing path is usable only if it is a regular file; a directory of that name
            // makes the log fail.
            return file.isFile();
        } else {
            if (!ensureDir(file.getParentFile())) {
                return false;
            }
            try {
                return file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    public static void setup(String dirPath, CrashCallback callback) {

        if (isBlank(dirPath)) {
            customDir = null;
        } else {
            // For example, "logs" becomes "logs/" and "logs/" is kept as is.
            customDir = dirPath.endsWith(fileSeparator) ? dirPath : dirPath + fileSeparator;
        }

        // The default directory is recomputed on each setup: external app files are used only when
        // storage is mounted and that directory exists, and the cache directory is used otherwise.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && App.instance.getExternalFilesDir(null) != null) {
            defaultDir = App.instance.getExternalFilesDir(null) + fileSeparator
                    + "crash" + fileSeparator;
        } else {
            defaultDir = App.instance.getCacheDir() + fileSeparator
                    + "crash" + fileSeparator;
        }
        crashCallback = callback;
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    private static boolean ensureDir(File dir) {
        // A null parent fails, an existing path must be a directory, and otherwise mkdirs creates
        // the directory with any missing parents.
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }
}
