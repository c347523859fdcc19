/*
 * Static helpers for asking for runtime permissions, starting activities for a result and running
 * work on the main thread. requestPermissions checks the current grants first. Only when one is
 * missing does it send the request through a bridge attached to the activity's support fragment
 * manager. The bridge's result goes to handlePermissionResult, which uses findDeniedPermission to
 * pick the first denied permission. It then calls exactly one PermissionCallback method, or none
 * when the result arrays are empty.
 */
package io.git.zjoker.gj_diary.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.RunTask;

import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.READ_MEDIA_VIDEO;
import static android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED;

@SuppressWarnings("deprecation")
public class PermissionUtils {
    /**
     * Created once at class load and bound to the main looper. isMainThread compares against this
     * handler's looper, so it defines what counts as the main thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Cached pool that creates threads on demand and reuses idle ones.
     */
    public static ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * For each request that completes with results, exactly one of these methods is called.
     * onGranted can also be called synchronously when everything was already granted.
     */
    public interface PermissionCallback {
        void onGranted();

        void onShowRationale(String permission);

        void onPermissionDenied(String permission);
    }

//======================================= 通用相关 ==================================================

    /**
     * 直接运行
     *
     * @param task 要运行的任务
     */
    public static void runDirectly(RunTask task) {
        task.run();
    }

    /**
     * 在主线程运行
     *
     * @param task 要运行的任务
     */
    public static void runOnMainThread(RunTask task) {
        // On the main thread the task runs before this method returns. From any other thread it is
        // only queued, so the caller cannot assume it has finished.
        if (isMainThread()) {
            runDirectly(task);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    task.run();
                }
            });
        }
    }

    /**
     * 判断是否是主线程
     *
     * @return true表示是主线程
     */
    private static boolean isMainThread() {
        // myLooper is null on a thread without a looper, so such threads compare unequal and their
        // tasks get posted.
        return Looper.myLooper() == mainHandler.getLooper();
    }

//======================================= 权限请求 ==================================================

    /**
     * 判断权限是否已经申请
     *
     * @param permissions 权限列表
     * @return 已申请权限则返回true
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            // Only an explicit PERMISSION_DENIED fails the check. An empty permission list returns
            // true.
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 快捷权限申请
     *
     * @param activity    activity
     * @param permissions 要申请的权限
     * @param callback    状态回调
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void requestPermissions(@NonNull FragmentActivity activity, String[] permissions, PermissionCallback callback) {
        // Fast path: no dialog is shown and onGranted is called synchronously on the caller's
        // thread.
        if (hasPermissions(activity, permissions)) {
            callback.onGranted();

        } else {
            // The bridge hands back the permission array it requested, which is then paired index
            // by index with grantResults.
            requestPermissionsViaBridge(activity, permissions, (requested, grantResults) ->
                    handlePermissionResult(activity, callback, requested, grantResults));
        }
    }


    private static void handlePermissionResult(FragmentActivity activity, PermissionCallback callback, String[] permissions, int[] grantResults) {
        // Empty arrays mean the request was interrupted; treat it as a cancellation.
        if (grantResults.length == 0) {
            return;
        }
        String permission = findDeniedPermission(activity, permissions, grantResults);
        if (permission == null) {
            callback.onGranted();
        } else {
            // A true rationale flag is reported separately from a plain denial, so the caller can
            // explain the request before asking again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                callback.onShowRationale(permission);
            } else {
                callback.onPermissionDenied(permission);
            }
        }
    }

    /**
     * 查找被拒绝的权限
     *
     * @param permissions 所有权限
     * @param grantResult 结果
     * @return 被拒绝的某个权限
     */
    private static String findDeniedPermission(Context context,
                                               @NonNull String[] permissions,
                                               @NonNull int[] grantResult) {
        boolean isVisualUserSelected = false;
        // On API 34 and above, a grant of READ_MEDIA_VISUAL_USER_SELECTED means the user allowed
        // access to selected photos only. Denials of the full image or video permissions are then
        // ignored. For example, requesting IMAGES, VIDEO and USER_SELECTED with results DENIED,
        // DENIED, GRANTED skips both denials, returns null and leads to onGranted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if (hasPermissions(context, READ_MEDIA_VISUAL_USER_SELECTED)) {
                isVisualUserSelected = true;
            }
        }

        // Assumes permissions and grantResult are parallel arrays, with permissions at least as
        // long.
        for (int i = 0; i < grantResult.length; i++) {
            if (grantResult[i] == PackageManager.PERMISSION_DENIED) {
                if (isVisualUserSelected &&
                        (permissions[i].equals(READ_MEDIA_IMAGES)
                                || permissions[i].equals(READ_MEDIA_VIDEO))) {
                    continue;
                }

                // Only the first remaining denial is returned. Any later denied permissions are
                // not reported.
                return permissions[i];
            }
        }
        return null;
    }

    /**
     * 请求权限
     *
     * @param activity    activity
     * @param permissions 要申请的权限
     * @param callback    结果回调
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void requestPermissionsViaBridge(@NonNull FragmentActivity activity, String[] permissions, PermissionRequestBridge.PermissionCallback callback) {
        PermissionRequestBridge.attachTo(activity.getSupportFragmentManager()).requestPermission(permissions, callback);
    }

    /**
     * startActivityForResult的bridge方式
     *
     * @param intent   intent
     * @param callback 结果回调
     */
    public static void startForResult(@NonNull FragmentActivity activity, Intent intent, OnActResultBridge.ResultCallback callback) {
        // Delegates with a null bundle.
        startForResult(activity, intent, null, callback);
    }

    /**
     * startActivityForResult的bridge方式
     *
     * @param intent   intent
     * @param bundle   bundle
     * @param callback 结果回调
     */
    public static void startForResult(@NonNull FragmentActivity activity,
                                      Intent intent,
                                      Bundle bundle,
                                      OnActResultBridge.ResultCallback callback) {
        OnActResultBridge.of(activity.getSupportFragmentManager()).startForResult(intent, bundle, callback);
    }
}
