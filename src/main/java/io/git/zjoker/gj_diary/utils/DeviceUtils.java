/*
 * Detects the ROM family by reading system properties through the getprop command and caches the
 * answer, and the is-checks all compare against that cached name. The class also opens this app's
 * notification settings screen: it picks a screen by API level, falls back to the app details
 * page, and shows a toast as a last resort. A further helper reports whether notifications are
 * enabled.
 */
package io.git.zjoker.gj_diary.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DeviceUtils {
    /**
     * Null until the first isRomType call fills it in; it is never cleared afterwards.
     */
    private static String romName;

    public static boolean isMiui() {
        return isRomType("MIUI");
    }

    public static boolean isVivo() {
        return isRomType("VIVO");
    }

    public static boolean isSamsung() {
        return isRomType("SAMSUNG");
    }

    public static boolean isOppo() {
        return isRomType("OPPO");
    }


    /**
     * 去应用设置页面设置通知权限
     */
    public static void openNotificationSettings(Context context) {
        try {
            // From API 26 the notification settings action is used, and the package is passed
            // under both extra keys together with the uid.
            if (Build.VERSION.SDK_INT >= 26) {
                // android 8.0引导
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
                // 小米6 特例：只能打开应用详情设置界面
                if ("MI 6".equals(Build.MODEL)) {
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                    intent.setData(uri);
                }
                context.startActivity(intent);
            } else if (Build.VERSION.SDK_INT >= 21) {
                // android 5.0-7.0
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
                context.startActivity(intent);

            }

        } catch (Exception e) {
            // android 8.0以下不再尝试其他页面
            if (Build.VERSION.SDK_INT < 26) {
                ToastUtils.show(context, App.getResString(R.string.failed_to_open_system_settings_please_go_to_settings_to_open));
                return;
            }
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                context.startActivity(intent);
            } catch (Exception e1) {
                ToastUtils.show(context, App.getResString(R.string.failed_to_open_system_settings_please_go_to_settings_to_open));
            }
        }
    }

    /**
     * 判断通知是否打开
     */
    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean isEmui() {
        return isRomType("EMUI");
    }

    public static boolean isRomType(String type) {
        if (romName != null) {
            return romName.equals(type);
        }
        // The first property that is present wins, so the order decides ties. Without any of them,
        // the uppercased manufacturer is used: a manufacturer "Xiaomi" without the MIUI property
        // yields "XIAOMI", and isMiui then returns false.
        if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))) {
            romName = "MIUI";
        } else if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"))) {
            romName = "EMUI";
        } else if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom"))) {
            romName = "OPPO";
        } else if (!TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version"))) {
            romName = "VIVO";
        } else if (!TextUtils.isEmpty(getSystemProperty("ro.smartisan.version"))) {
            romName = "SMARTISAN";
        } else if (Build.MANUFACTURER.toUpperCase().contains("FLYME")) {
            romName = "FLYME";
        } else if (Build.MANUFACTURER.toUpperCase().equals("SAMSUNG")) {
            romName = "SAMSUNG";
        } else {
            romName = Build.MANUFACTURER.toUpperCase();
        }
        return romName.equals(type);
    }

    public static boolean isFlyme() {
        return isRomType("FLYME");
    }


    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            // Runs getprop as a child process and keeps only the first output line. Null output or
            // an empty line both count as absent in isRomType's TextUtils.isEmpty checks, and an
            // IOException gives null.
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            line = null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }
}
