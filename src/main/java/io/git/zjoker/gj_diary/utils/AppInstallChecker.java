/*
 * Checks whether the Alipay app is installed by asking PackageManager for its package info under a
 * fixed package name.
 */
package io.git.zjoker.gj_diary.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInstallChecker {
    public static boolean isAlipayInstalled(Context context) {
        final String packageName = "com.eg.android.AlipayGphone";
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A missing package shows up as NameNotFoundException, so false here means not
            // installed.
            return false;
        }
        return packageInfo != null;
    }
}
