/*
 * Builds a signature string from the first certificate PackageManager reports for this app,
 * hex-encoded by ViewUtils.toHex. The string is prefixed with the class name of the
 * PackageManager's internal mPM object whenever that name is not the stock binder proxy, so a
 * replaced package manager changes the result and also triggers ViewUtils.reportSignatureCheck.
 * Any failure returns an empty string.
 */
package io.git.zjoker.gj_diary.checker;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.text.TextUtils;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import java.lang.reflect.Field;

public class PackageSignatureSource implements SignatureSource {
    private String getPackageManagerClassName() {
        String className = "";
        try {
            PackageManager pm = App.instance.getPackageManager();
            // Reflection on the private mPM field exposes the object the PackageManager forwards
            // its calls to.
            Field mPMfield = pm.getClass().getDeclaredField("mPM");
            mPMfield.setAccessible(true);
            Object iPackageManager = mPMfield.get(pm);
            className = iPackageManager.getClass().getName();
            // The stock proxy class gives an empty prefix, leaving the signature as the bare
            // certificate hex.
            if (TextUtils.equals(className, "android.content.pm.IPackageManager$Stub$Proxy")) {
                className = "";
            }
            return className;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block runs after the try's return value is chosen, so a non-stock class
            // name is reported before it is returned.
            if (className.length() != 0) {
                ViewUtils.reportSignatureCheck();
            }
        }
        return className;
    }

    @Override
    public String getSignature() {
        String packageName = App.instance.getPackageName();
        PackageManager pm = App.instance.getPackageManager();
        try {
            Signature[] signatures;
            // API 28 and later use the signing-certificate query; older systems use the legacy
            // signatures field.
            if (Build.VERSION.SDK_INT >= 28) {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                SigningInfo signingInfo = packageInfo.signingInfo;
                signatures = signingInfo.getApkContentsSigners();
            } else {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                signatures = packageInfo.signatures;
            }
            // Only the first signer counts; an empty array throws here and the method returns an
            // empty string.
            Signature signature = signatures[0];
            return new StringBuilder(getPackageManagerClassName()).append(ViewUtils.toHex(signature.toByteArray())).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
