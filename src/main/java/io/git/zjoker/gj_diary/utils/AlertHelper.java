package io.git.zjoker.gj_diary.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.GJDialog;
import unnamed.Callback;

/**
 * The app's keyed alerts: confirm dialogs, the storage permission request (with an optional
 * explanation first) and the pro feature gates. Keys of pro features (LAST_YEAR_TODAY,
 * featureKey, KEY_UNLIMITED) pass only when VipManager unlocks them; otherwise the unlock prompt
 * shows. The dialog shown under a key can be asked for and dismissed by that key.
 */
public class AlertHelper {
    public static final String DEFAULT_STYLE = "DefaultStyle";
    public static final String DELETE_CONFIRM = "DeleteConfirm";
    public static final String KEY_UNLIMITED = "UnlimitedTemplates";
    public static final String LAST_YEAR_TODAY = "LastYearToday";
    public static final String featureKey = LAST_YEAR_TODAY;
    public static final String PERMISSION_STORAGE = "PermissionStorage";
    public static final String PERMISSION_STORAGE_TIP = "PermissionStorageTip";
    public static final String TIP_EXPORT_ASSETS = "TipExportAssets";
    public static final String TIP_PDF_EXPORT = "TipPdfExport";
    public static final String TYPE_SAVE = "TypeSave";
    public static final String TYPE_WARNING = "TypeWarning";
    public static final String colorDialog = "ColorDialog";
    public static final String dialogTag = "GridDialog";
    public static final String mdPreview = "MdPreview";

    private static final AlertHelper instance = new AlertHelper();

    private final Map<String, GJDialog> dialogs = new HashMap<>();
    private boolean defaultStyle;

    public static AlertHelper getInstance() {
        return instance;
    }

    public static AlertHelper builder() {
        return instance;
    }

    public static String getVipText() {
        return App.getResString(R.string.vip);
    }

    private static boolean isFeature(String key) {
        return LAST_YEAR_TODAY.equals(key) || KEY_UNLIMITED.equals(key);
    }

    /** Whether a pro feature is unlocked; other keys are always on. */
    public boolean isEnabled(String key) {
        return !isFeature(key) || VipManager.getInstance().isUnlocked(key);
    }

    /** Later dialogs use GJDialog's default style. */
    public void setStyle(String style) {
        defaultStyle = DEFAULT_STYLE.equals(style);
    }

    public boolean isShowing(String key) {
        GJDialog dialog = dialogs.get(key);
        return dialog != null && dialog.isShowing();
    }

    public void dismissDialog(String key) {
        GJDialog dialog = dialogs.remove(key);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** The unlock prompt of a pro feature. */
    public void showAlert(String key, Activity activity) {
        VipManager.getInstance().showUnlockDialog(key, activity);
    }

    public void checkAndRun(String key, Activity activity, Runnable action) {
        if (isEnabled(key)) {
            action.run();
        } else {
            showAlert(key, activity);
        }
    }

    /** Shows the dialog the builder makes unless one under this key is on screen. */
    public void setDialogLayout(String key, Context context, Runnable builder) {
        if (!isShowing(key)) {
            builder.run();
        }
    }

    public void showConfirm(String key, Activity activity, Runnable onConfirm) {
        showConfirm(key, null, activity, onConfirm);
    }

    /** A pro feature's key goes through its gate; any other key asks first and runs on confirm. */
    public void showConfirm(String key, String message, Activity activity, Runnable onConfirm) {
        if (isFeature(key)) {
            checkAndRun(key, activity, onConfirm);
        } else {
            confirm(key, message, activity, onConfirm);
        }
    }

    public void show(String key, String message, Context context, Callback onConfirm) {
        confirm(key, message, context, onConfirm::run);
    }

    /** Runs the action once storage access is granted; a refusal is toasted. */
    public void request(String key, Activity activity, Runnable onGranted) {
        PermissionUtils.requestPermissions((FragmentActivity) activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        onGranted.run();
                    }

                    @Override
                    public void onShowRationale(String permission) {
                        ToastUtils.show(activity, App.getResString(R.string.back_up_toast_6));
                    }

                    @Override
                    public void onPermissionDenied(String permission) {
                        ToastUtils.show(activity, App.getResString(R.string.back_up_toast_6));
                    }
                });
    }

    /** Explains first when access is not granted yet, and requests it on confirm. */
    public void requestWithTip(String key, String tip, Activity activity, Runnable onGranted) {
        if (PermissionUtils.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            onGranted.run();
        } else {
            confirm(key, tip, activity, () -> request(key, activity, onGranted));
        }
    }

    private void confirm(String key, String message, Context context, Runnable onConfirm) {
        dismissDialog(key);
        GJDialog dialog = new GJDialog(context, defaultStyle).withTitle(R.string.warning);
        if (!TextUtils.isEmpty(message)) {
            dialog.setMessage(message);
        }
        dialog.setNegativeButton(ViewUtils.getCancelText(context), null)
                .setPositiveButton(ViewUtils.getConfirmText(context), (d, v) -> {
                    onConfirm.run();
                    return false;
                })
                .withOnDismissListener(d -> dialogs.remove(key, d));
        dialogs.put(key, dialog);
        dialog.showDialog();
    }
}
