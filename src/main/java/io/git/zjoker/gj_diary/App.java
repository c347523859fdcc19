package io.git.zjoker.gj_diary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.git.zjoker.gj_diary.push.PushManager;
import io.git.zjoker.gj_diary.utils.CrashHandler;

import unnamed.ChannelChecker;
import unnamed.ConfigUtils;
import unnamed.PreferenceUtils;

/**
 * The Application: the app-wide Context under its static names, the string helpers, the current
 * activity, the keep-screen-on hosts and the start-up that nothing else calls.
 */
public class App extends Application implements Application.ActivityLifecycleCallbacks {
    public static App instance;
    public static App app;
    public static App application;
    public static App appContext;
    public static App context;

    /** Set once the start-up has run; PushActivity reads it. */
    public static boolean isAppReady = false;

    public static final Set<Class<?>> themeChangedClasses = new HashSet<>();
    public static final Set<Class<?>> recreatingActivities = new HashSet<>();
    public static final Set<Class<?>> activityClasses = new HashSet<>();

    private final List<KeepScreenOnHost> keepScreenOnHosts = new ArrayList<>();
    private Activity currentActivity;

    public interface KeepScreenOnHost {
        void setKeepScreenOn(boolean keepScreenOn);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = app = application = appContext = context = this;
        registerActivityLifecycleCallbacks(this);
        CrashHandler.init();
        PushManager.startPush(this, !ConfigUtils.isRelease(), ChannelChecker.channel);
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

    public static String getStr(int id, Object... args) {
        return getResString(id, args);
    }

    public static String getAppString(int id, Object... args) {
        return getResString(id, args);
    }

    public static String getStringRes(int id) {
        return getResString(id);
    }

    public static String stringOf(int id) {
        return getResString(id);
    }

    public static String getFormattedString(int id) {
        return getResString(id);
    }

    public static String getStringWithArgs(int id, long arg) {
        return getResString(id, arg);
    }

    public static CharSequence getResText(int id) {
        return instance.getText(id);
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
        boolean keepScreenOn = PreferenceUtils.getBoolean("IsKeepScreenOn", false);
        for (KeepScreenOnHost host : keepScreenOnHosts) {
            host.setKeepScreenOn(keepScreenOn);
        }
    }

    public void removeFile(String path) {
        new File(path).delete();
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
