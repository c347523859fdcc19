/*
 * Runs the backup settings screen. onCreate builds every label, reads the saved toggles from
 * Prefs, and then calls showCloudServerProvider, which rebuilds the cloud login view and checks
 * the saved login off the UI thread. That check sets loggedIn, which decides whether the
 * cloud-only controls are enabled and whether the login view logs in or logs out. Manual local and
 * cloud backups go through a confirm dialog and then BackupManager. A restore starts from the backup
 * list sheet or from a file picked on the device, then passes through showBackupDetail,
 * showRecoveryConfirm and recoverFromBackup. Storage permission results come back as a
 * BackupPermissionEvent, and needPermissionRecheck carries a pending check across a trip to the
 * system settings screen.
 */
package io.git.zjoker.gj_diary.backup;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.flipboard.bottomsheet.BottomSheetLayout;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.Constants;
import io.git.zjoker.gj_diary.Constants.CloudServer;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.backup.backup_list.BackupListBottomSheet;
import io.git.zjoker.gj_diary.base.BaseActivity;
import io.git.zjoker.gj_diary.base.BaseListPopupMenu;
import io.git.zjoker.gj_diary.base.GJDialog;
import io.git.zjoker.gj_diary.base.DialogConfig;
import io.git.zjoker.gj_diary.bean.Backup;
import io.git.zjoker.gj_diary.cloud.CloudBackupManager;
import io.git.zjoker.gj_diary.cloud.DropBoxServer;
import io.git.zjoker.gj_diary.cloud.GoogleDriveBackupManager;
import io.git.zjoker.gj_diary.cloud.QuotaDialog;
import io.git.zjoker.gj_diary.cloud.OneDriveStorage;
import io.git.zjoker.gj_diary.cloud.WebDAVConfigDialog;
import io.git.zjoker.gj_diary.cloud.WebDavCloud;
import io.git.zjoker.gj_diary.main.MainActivity;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.utils.BackupManager;
import io.git.zjoker.gj_diary.utils.LifecycleBinder;
import io.git.zjoker.gj_diary.utils.PermissionUtils;
import io.git.zjoker.gj_diary.utils.SpanTextBuilder;
import io.git.zjoker.gj_diary.utils.ToastUtils;
import io.git.zjoker.gj_diary.utils.FileSaver;
import io.git.zjoker.gj_diary.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BackupPermissionEvent;
import unnamed.PreferenceUtils;

public class BackUpActivity extends BaseActivity {

    /**
     * Broadcast through LocalBroadcastManager only after recoverFromBackup gets an empty error
     * message, so other screens can react to data that was just restored.
     */
    public static String ACTION_RECOVERY_FROM_BACKUP = "RecoveryFromBackUp";

    @BindView(R.id.autoBackUp)
    TextView autoBackUp;
    @BindView(R.id.autoBackUpSaveDiaryV)
    TextView autoBackUpSaveDiaryV;
    @BindView(R.id.backupImg)
    TextView backupImg;
    @BindView(R.id.autoDeleteTimeoutBackUp)
    TextView autoDeleteTimeoutBackUp;
    @BindView(R.id.webdavConfigV)
    TextView webdavConfigV;
    @BindView(R.id.backUpLocalV)
    TextView backUpLocalV;
    @BindView(R.id.backUpPermissionTipV)
    TextView backUpPermissionTipV;
    @BindView(R.id.cloudBackupNetworkV)
    TextView cloudBackupNetworkV;
    @BindView(R.id.backupToCloud)
    TextView backupToCloud;
    @BindView(R.id.bottom_sheet_layout)
    BottomSheetLayout bottomSheetLayout;
    @BindView(R.id.recoveryFromBackupV)
    TextView recoverFromBackupV;
    @BindView(R.id.cloudServerProviderV)
    TextView cloudServerProviderV;
    @BindView(R.id.refreshCloudConfigV)
    ImageView refreshCloudConfigV;
    @BindView(R.id.cloudBackupCourse)
    TextView cloudBackupCourse;
    @BindView(R.id.dropBoxLoginV)
    TextView dropBoxLoginV;
    @BindView(R.id.searchInLocalV)
    TextView searchInLocalV;

    /**
     * Set only after the app-details settings screen has been started from showPermissionDialog.
     * onStart clears it on the next start, so the permission is checked once per trip to settings.
     */
    private boolean needPermissionRecheck;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpanTextBuilder spanBuilder = SpanTextBuilder.create();
        // The first line is the option title. The second line is the manual backup folder,
        // getBackupDirPath(C_Manual), drawn tinted at 75% size by passing the spans with that
        // appended text.
        spanBuilder.append(getString(2131755159));
        spanBuilder.append(String.format("\n%s: %s/", App.getResString(2131755862),
                BackupManager.getBackupDirPath(Backup.CreateType.C_Manual)),
                new ForegroundColorSpan(ViewUtils.getThemeColor(this, 2130969047)), new RelativeSizeSpan(0.75f));
        backUpLocalV.setText(spanBuilder.build());

        // IsAutoLocalBackUp defaults to true here and in updateAutoLocalBackUp, so on a fresh
        // install the option shows checked. The other three toggles default to false.
        ViewUtils.setCheckIcon(autoBackUp, PreferenceUtils.get("IsAutoLocalBackUp", true));
        ViewUtils.setCheckIcon(autoBackUpSaveDiaryV, PreferenceUtils.get("IsAutoLocalBackUpWhenSaveDiary", false));
        ViewUtils.setCheckIcon(backupImg, PreferenceUtils.get("BackupImg", false));
        ViewUtils.setCheckIcon(autoDeleteTimeoutBackUp, PreferenceUtils.get("AutoDeleteTimeoutBackup", false));

        spanBuilder = SpanTextBuilder.create();
        spanBuilder.append(getString(2131755134));
        // The automatic backup label shows the C_Auto folder, while the manual label shows the
        // C_Manual one. The third line is a resource string formatted with the argument 5.
        spanBuilder.append(String.format("\n%s: %s/\n%s",
                App.getResString(2131755862),
                BackupManager.getBackupDirPath(Backup.CreateType.C_Auto),
                App.getResString(2131755481, 5)),
                new ForegroundColorSpan(ViewUtils.getThemeColor(this, 2130969047)),
                new RelativeSizeSpan(0.75f));
        autoBackUp.setText(spanBuilder.build());

        spanBuilder = SpanTextBuilder.create();
        spanBuilder.append(getString(2131755160));
        // Each toggle label follows the same pattern: a plain title, then a newline and a subtitle
        // drawn smaller in the secondary attribute color.
        spanBuilder.append("\n" + App.getResString(2131755271),
                new ForegroundColorSpan(ViewUtils.getThemeColor(this, 2130969047)),
                new RelativeSizeSpan(0.75f));
        autoBackUpSaveDiaryV.setText(spanBuilder.build());
        updateAutoLocalBackUp();

        spanBuilder = SpanTextBuilder.create();
        spanBuilder.append(getString(2131755157));
        spanBuilder.append("\n");
        // The cloud path is a label string followed directly by Constants.CLOUD_BACKUP_DIR. No
        // separator is added between them.
        spanBuilder.append(String.format("%s: %s%s", App.getResString(2131755862),
                App.getResString(2131755224), Constants.CLOUD_BACKUP_DIR),
                new ForegroundColorSpan(ViewUtils.getThemeColor(this, 2130969047)),
                new RelativeSizeSpan(0.8f));
        backupToCloud.setText(spanBuilder.build());

        spanBuilder = SpanTextBuilder.create();
        spanBuilder.append(getString(2131755222), new UnderlineSpan());
        cloudBackupCourse.setText(spanBuilder.build());

        spanBuilder = SpanTextBuilder.create();
        spanBuilder.append(getString(2131755127));
        spanBuilder.append("\n" + App.getResString(2131755128),
                new ForegroundColorSpan(ViewUtils.getThemeColor(this, 2130969047)),
                new RelativeSizeSpan(0.75f));
        backupImg.setText(spanBuilder.build());

        spanBuilder = SpanTextBuilder.create();
        spanBuilder.append(getString(2131755132));
        spanBuilder.append("\n" + App.getResString(2131755481, 5),
                new ForegroundColorSpan(ViewUtils.getThemeColor(this, 2130969047)),
                new RelativeSizeSpan(0.75f));
        autoDeleteTimeoutBackUp.setText(spanBuilder.build());

        spanBuilder = SpanTextBuilder.create();
        spanBuilder.append(getString(2131755793), new UnderlineSpan());
        searchInLocalV.setText(spanBuilder.build());

        updateAutoLocalBackUp();
        // Runs after all labels are set. The login status setters reached from here rewrite the
        // cloud view texts and the enabled state of backupToCloud, cloudBackupNetworkV and
        // autoDeleteTimeoutBackUp.
        showCloudServerProvider(ViewUtils.getCloudSetting());
        showCloudBackupNetwork(PreferenceUtils.get("CloudBackupNetworkStrategy", 0));
        updatePermissionTip();

        // Tapping the permission tip starts the runtime request. The tip's visibility is kept by
        // updatePermissionTip.
        backUpPermissionTipV.setOnClickListener(v -> requestStoragePermission());
    }

    /**
     * Renders the network strategy label under a fixed title. NETWORK_STRATEGIES.get takes a
     * default, so a stored key with no entry shows the literal "WebDAV" text.
     */
    private void showCloudBackupNetwork(int netWorkStrategy) {
        SpanTextBuilder spanBuilder = SpanTextBuilder.create();
        spanBuilder.append(getString(2131755131));
        spanBuilder.append("\n");
        spanBuilder.append(Constants.NETWORK_STRATEGIES.get(netWorkStrategy, "WebDAV"),
                new ForegroundColorSpan(ViewUtils.getThemeColor(this, 2130969047)),
                new RelativeSizeSpan(0.8f));
        cloudBackupNetworkV.setText(spanBuilder.build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            // The picked content is copied into Constants.TEMP_FILE_DIR, and an empty path from
            // UriUtils means nothing is shown.
            String uriStr = FileSaver.saveUri(uri, Constants.TEMP_FILE_DIR);
            if (!TextUtils.isEmpty(uriStr)) {
                // The backup info is read from the temporary copy, and the copy is then handed to
                // App.fileOps. filePath is replaced with the original content URI string,
                // so later steps get the picked document rather than the copy.
                Backup backup = BackupManager.readBackupInfo(new File(uriStr));
                App.fileOps.deleteDir(uriStr);
                // Only a positive versionCode counts as a readable backup. Anything else shows the
                // unreadable-file toast.
                if (backup.versionCode > 0) {
                    backup.filePath = uri.toString();
                    showBackupDetail(backup);
                } else {
                    ToastUtils.show(this, App.getResString(2131755148));
                }
            }
        }
    }

    @OnClick(R.id.searchInLocalV)
    public void onSearchInLocalClick(TextView view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 1);
    }

    @OnClick(R.id.autoBackUp)
    public void onLocalAutoBackUpClick(TextView view) {
        boolean willSelected = !ViewUtils.isChecked(view);
        if (willSelected || loggedIn) {
            showAutoLocalBackUp(view, willSelected);
            return;
        }
        TextView tv = new TextView(this);
        int padding = ViewUtils.dpToPx(this, 16f);
        tv.setPadding(padding, padding, padding, 0);
        tv.setTextSize(14f);
        tv.setTextColor(ViewUtils.getThemeColor(this, 2130969045));
        tv.setLineSpacing(0, 1.2f);
        tv.setText(Html.fromHtml(App.getResString(2131755220)));
        new GJDialog<>(this)
                .setIcon(2131230886)
                .withTitle(getString(2131755870))
                .setCustomView(tv)
                .setPositiveButton(getString(2131755219), 2130968615, (dialog, view1) -> {
                    showAutoLocalBackUp(view, false);
                    return false;
                })
                .setNegativeButton(getString(2131755262), 2130969477, null)
                .show();
    }

    /**
     * Persists the choice, updates the checkmark, and then reapplies the rule that the save-diary
     * option depends on automatic backup.
     */
    private void showAutoLocalBackUp(TextView view, boolean willSelected) {
        PreferenceUtils.put("IsAutoLocalBackUp", willSelected);
        ViewUtils.setCheckIcon(view, willSelected);
        updateAutoLocalBackUp();
    }

    /**
     * When automatic local backup is off, the save-diary option is disabled and its preference is
     * forced to false. The dependent option can therefore never stay on by itself.
     */
    private void updateAutoLocalBackUp() {
        boolean autoLocalBackUp = PreferenceUtils.get("IsAutoLocalBackUp", true);
        autoBackUpSaveDiaryV.setEnabled(autoLocalBackUp);
        autoBackUpSaveDiaryV.setVisibility(View.GONE);
        if (!autoLocalBackUp) {
            setAutoLocalBackUpSaveDiary(false);
        }
    }

    /**
     * Keeps the stored preference and the checkmark in step. Both writes happen together here.
     */
    private void setAutoLocalBackUpSaveDiary(boolean autoBackupSaveDiary) {
        PreferenceUtils.put("IsAutoLocalBackUpWhenSaveDiary", autoBackupSaveDiary);
        ViewUtils.setCheckIcon(autoBackUpSaveDiaryV, autoBackupSaveDiary);
    }

    @OnClick(R.id.autoBackUpSaveDiaryV)
    public void onLocalAutoBackUpSaveDiaryClick(TextView view) {
        setAutoLocalBackUpSaveDiary(!ViewUtils.isChecked(view));
    }

    /**
     * Only runs on API 23 (M) and above, where storage is a runtime permission. A grant posts a
     * BackupPermissionEvent, which refreshes the tip through onBackupPermissionEvent. A plain
     * denial opens the explanation dialog.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    BackupPermissionEvent.post(true);
                }

                @Override
                public void onShowRationale(String permission) {
                    showPermissionDialog();
                }

                @Override
                public void onPermissionDenied(String permission) {

                }
            });
        }
    }

    /**
     * The negative button only shows a toast. The positive button opens this app's details page in
     * the system settings.
     */
    private void showPermissionDialog() {
        new GJDialog<>(this)
                .withTitle(App.getResString(2131755769))
                .setMessage(App.getResString(2131755151))
                .setNegativeButton(App.getResString(2131755762), (dialog, view1) -> {
                    ToastUtils.show(this, App.getResString(2131755633));
                    return false;
                })
                .setPositiveButton(App.getResString(2131755126), (dialog, view1) -> {
                    dialog.dismiss();
                    try {
                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivity(intent);
                        // The flag is set after startActivity, so when launching settings throws,
                        // it stays false and onStart does no recheck.
                        needPermissionRecheck = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                })
                .show();
    }

    /**
     * Runs on the main thread because it changes views. The event's value is not read; the tip is
     * recomputed from MainActivity.hasStoragePermission.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackupPermissionEvent(BackupPermissionEvent permissionEvent) {
        updatePermissionTip();
    }

    /**
     * The tip is hidden when storage permission is held and shown otherwise. Its drawable is
     * tinted on every call.
     */
    private void updatePermissionTip() {
        backUpPermissionTipV.setVisibility(MainActivity.hasStoragePermission() ? View.GONE : View.VISIBLE);
        ViewUtils.setTintColor(backUpPermissionTipV, ViewUtils.getThemeColor(this, 2130968615));
    }

    @OnClick(R.id.backUpLocalV)
    public void onCreateLocalBackUpClick() {
        LoadingDialog dialog = new LoadingDialog(this);
        new BackUpConfirmDialog(this).showBackUpConfirm(getString(2131755158),
                String.format("%s/%s", BackupManager.getBackupDirPath(Backup.CreateType.C_Manual),
                        BackupManager.formatBackupName(Backup.CreateType.C_Manual)),
                true,
                (pair) -> {
                    dialog.show(getString(2131755161), true);
                    BackupManager.create(Backup.CreateType.C_Manual, pair.first, false, pair.second, true, (result) -> {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Status 1 shows the success message, status 2 (nothing changed since the
                        // last backup) shows a separate message, and every other status shows the
                        // failure message. The toasts use App's current activity as their context.
                        if (result.status == 1) {
                            ToastUtils.show(App.getInstance().getCurrentActivity(), App.getInstance().getCurrentActivity().getString(2131755155));
                        } else if (result.status == 2) {
                            ToastUtils.show(App.getInstance().getCurrentActivity(), App.getResString(2131755147));
                        } else {
                            ToastUtils.show(App.getInstance().getCurrentActivity(), App.getInstance().getCurrentActivity().getString(2131755146));
                        }
                    });
                });
    }

    @OnClick(R.id.recoveryFromBackupV)
    public void onRecoveryClick() {
        new BackupListBottomSheet(bottomSheetLayout, new BackupListBottomSheet.BackupActionListener() {
            @Override
            public void onUpload(Backup backup) {
                uploadBackup(backup);
            }

            @Override
            public void onRestore(Backup backup) {
                showBackupDetail(backup);
            }

            @Override
            public void onDelete(Backup backup) {
                // The sheet has already removed the row; nothing else here lists backups.
            }
        }).loadBackups();
    }

    /**
     * A versionCode of exactly 0 is rejected with the unreadable-backup toast. Otherwise the
     * detail dialog's action leads on to showRecoveryConfirm.
     */
    private void showBackupDetail(Backup backup) {
        if (backup.versionCode == 0) {
            ToastUtils.show(this, getString(2131755148));
        } else {
            new BackupDetailDialog(this).showDetails(backup, () -> showRecoveryConfirm(backup));
        }
    }

    /**
     * onCancel loads the backup through BackupManager.readBackup and reopens the detail dialog with
     * the loaded copy, loadedBackup. onConfirm is the path that actually runs recoverFromBackup.
     */
    private void showRecoveryConfirm(Backup backup) {
        LoadingDialog dialog = new LoadingDialog(this);
        new RecoveryConfirmDialog(this).showConfirm(backup, new RecoveryConfirmDialog.RecoveryListener() {
            @Override
            public void onCancel(Backup backup) {
                dialog.show(BackUpActivity.this.getString(2131755494));
                LifecycleBinder.bindRxJava(BackUpActivity.this,
                        BackupManager.readBackup(backup, loadedBackup -> {
                            dialog.dismiss();
                            showBackupDetail(loadedBackup);
                        }));
            }

            @Override
            public void onConfirm(Backup backup) {
                recoverFromBackup(backup);
            }
        });
    }

    /**
     * A null or empty errorMsg means success. TextUtils.isEmpty treats both the same way.
     */
    private void recoverFromBackup(Backup backup) {
        LoadingDialog dialog = new LoadingDialog(BackUpActivity.this);
        dialog.show(BackUpActivity.this.getString(2131755752));
        LifecycleBinder.bindRxJava(BackUpActivity.this,
                BackupManager.restoreBackup(backup, (errorMsg) -> {
                    // The result is handled 300 ms later through postDelayed on a view, which runs
                    // on the UI thread. On success it broadcasts ACTION_RECOVERY_FROM_BACKUP,
                    // shows a toast and closes the backup list sheet.
                    recoverFromBackupV.postDelayed(() -> {
                        dialog.dismiss();
                        if (TextUtils.isEmpty(errorMsg)) {
                            LocalBroadcastManager.getInstance(BackUpActivity.this)
                                    .sendBroadcast(new Intent(ACTION_RECOVERY_FROM_BACKUP));
                            ToastUtils.show(BackUpActivity.this, getString(2131755754));
                            bottomSheetLayout.dismissSheet();
                        } else {
                            ToastUtils.show(BackUpActivity.this, errorMsg);
                        }
                    }, 300);
                }));
    }

    @OnClick(R.id.cloudBackupNetworkV)
    public void onCloudBackupNetworkStrategy(TextView anchor) {
        BaseListPopupMenu menu = new BaseListPopupMenu(this, anchor, (pos, popup) -> {
            DialogConfig item = popup.getItems().get(pos);
            int netStrategy = ViewUtils.parseInt(item.tag);
            PreferenceUtils.put("CloudBackupNetworkStrategy", netStrategy);
            showCloudBackupNetwork(netStrategy);
        }) {
            @Override
            protected void applyBackground() {
                setWidth(ViewUtils.dpToPx(context, 280f));
                // The popup is raised by a quarter of the anchor's height. For example, a 48 px
                // anchor gives a vertical offset of -12 px, measured after the 16 dp start inset.
                setVerticalOffset(-anchor.getHeight() / 4);
                setDropDownGravity(Gravity.START);
                setHorizontalOffset(ViewUtils.dpToPx(BackUpActivity.this, 16f));
            }

            @Override
            protected List<DialogConfig> loadItems() {
                List<DialogConfig> items = new ArrayList<>();
                int currentStrategy = PreferenceUtils.get("CloudBackupNetworkStrategy", 0);
                for (int i = 0; i < Constants.NETWORK_STRATEGIES.size(); i++) {
                    int key = Constants.NETWORK_STRATEGIES.keyAt(i);
                    String value = Constants.NETWORK_STRATEGIES.valueAt(i);
                    DialogConfig item = new DialogConfig(String.valueOf(key), value, 0);
                    // Marks the stored strategy as selected. When the stored value is not a key in
                    // the list, no item is marked.
                    item.selected = currentStrategy == key;
                    items.add(item);
                }
                return items;
            }
        };

        menu.setSingleChoice(true);

        menu.show();
    }

    @OnClick(R.id.backupToCloud)
    public void onCreateCloudBackupClick(TextView view) {
        LoadingDialog dialog = new LoadingDialog(this);
        new BackUpConfirmDialog(this)
                .showBackUpConfirm(getString(2131755156),
                        String.format("%s%s%s", App.getResString(2131755224),
                                Constants.CLOUD_BACKUP_DIR,
                                BackupManager.formatBackupName(Backup.CreateType.C_Manual)),
                        true,
                        (pair) -> {
                            dialog.show(getString(2131755161), true);
                            BackupManager.createCloud(Backup.CreateType.C_Manual, pair.first, false, false, pair.second, (result) -> {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                if (result.status == 1) {
                                    ToastUtils.show(App.getInstance().getCurrentActivity(), App.getInstance().getCurrentActivity().getString(2131755155));
                                } else if (result.status == 2) {
                                    ToastUtils.show(App.getInstance().getCurrentActivity(), App.getResString(2131755147));
                                } else {
                                    ToastUtils.show(App.getInstance().getCurrentActivity(), App.getInstance().getCurrentActivity().getString(2131755146));
                                }
                            });
                        }
                );
    }

    /**
     * Uploads a backup from the list to the current cloud server, with the toasts of a new cloud
     * backup.
     */
    private void uploadBackup(Backup backup) {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show(getString(2131755161), true);
        LifecycleBinder.bindRxJava(this, BackupManager.uploadBackup(backup, (result) -> {
            dialog.dismiss();
            ToastUtils.show(this, getString(result.status == 1 ? 2131755155 : 2131755146));
        }));
    }

    @OnClick(R.id.backupImg)
    public void onBackupImgClick(TextView view) {
        boolean willSelected = !ViewUtils.isChecked(view);
        PreferenceUtils.put("BackupImg", willSelected);
        ViewUtils.setCheckIcon(view, willSelected);
    }

    @OnClick(R.id.autoDeleteTimeoutBackUp)
    public void onAutoDeleteTimeOutBackupClick(TextView view) {
        boolean willSelected = !ViewUtils.isChecked(view);
        PreferenceUtils.put("AutoDeleteTimeoutBackup", willSelected);
        ViewUtils.setCheckIcon(view, willSelected);
    }

    @OnClick(R.id.backBtn)
    public void onBackBtnClick() {
        onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return 2131492893;
    }

    @OnClick(R.id.cloudServerProviderV)
    public void onCloudBackupProviderSelectClick(TextView anchor) {

        BaseListPopupMenu menu = new BaseListPopupMenu(this, anchor, (pos, popup) -> {
            DialogConfig item = popup.getItems().get(pos);
            int provider = ViewUtils.parseInt(item.tag);
            PreferenceUtils.put("CurrentCloudServerProvider", provider);
            showCloudServerProvider(provider);
        }) {
            @Override
            protected void applyBackground() {
                setWidth(ViewUtils.dpToPx(context, 220f));
                setVerticalOffset(-anchor.getHeight() / 4);
                setDropDownGravity(Gravity.START);
                setHorizontalOffset(ViewUtils.dpToPx(BackUpActivity.this, 16f));
            }

            @Override
            protected List<DialogConfig> loadItems() {
                List<DialogConfig> items = new ArrayList<>();
                DialogConfig webDavItem = new DialogConfig(String.valueOf(CloudServer.WebDav.id), CloudServer.WebDav.displayName, 0);
                items.add(webDavItem);
                DialogConfig dropBoxItem = new DialogConfig(String.valueOf(CloudServer.DropBox.id), CloudServer.DropBox.displayName, 0);
                items.add(dropBoxItem);
                DialogConfig googleItem = new DialogConfig(String.valueOf(CloudServer.Google.id), CloudServer.Google.displayName, 0);
                items.add(googleItem);
                DialogConfig oneDriveItem = new DialogConfig(String.valueOf(CloudServer.OneDrive.id), CloudServer.OneDrive.displayName, 0);
                items.add(oneDriveItem);
                // An id that matches none of the cases falls through to default, so WebDAV is
                // marked as selected.
                CloudServer provider = CloudServer.fromId(ViewUtils.getCloudSetting());
                switch (provider) {
                    case DropBox:
                        dropBoxItem.selected = true;
                        break;
                    case Google:
                        googleItem.selected = true;
                        break;
                    case OneDrive:
                        oneDriveItem.selected = true;
                        break;
                    case WebDav:
                    default:
                        webDavItem.selected = true;
                }
                return items;
            }
        };

        menu.setSingleChoice(true);

        menu.show();
    }

    /**
     * The course link is INVISIBLE for WebDAV, which keeps its space, and GONE for the other
     * providers.
     */
    private void showCloudServerProvider(int cloudServerId) {
        cloudBackupCourse.setVisibility(cloudServerId == CloudServer.WebDav.id ? View.INVISIBLE : View.GONE);
        SpanTextBuilder builder = SpanTextBuilder.create();
        builder.append(getString(2131755223));
        builder.append("\n");
        builder.append(CloudServer.fromId(cloudServerId).displayName,
                new ForegroundColorSpan(ViewUtils.getThemeColor(this, 2130969047)),
                new RelativeSizeSpan(0.8f));
        cloudServerProviderV.setText(builder.build());
        // App.refreshCloudServer runs before updateCloudLoginView, which then queries
        // CloudBackupManager for the saved login.
        App.refreshCloudServer();
        updateCloudLoginView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (needPermissionRecheck) {
            needPermissionRecheck = false;
            if (PermissionUtils.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                BackupPermissionEvent.post(true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @OnClick(R.id.refreshCloudConfigV)
    public void onRefreshCloudConfigClick() {
        updateCloudLoginView();
    }

    /**
     * Called after a provider login or a WebDAV config change. When login info exists it also
     * uploads a backup with type C_Auto at once, and it shows a toast through runOnUiThread only
     * when the result status is 1.
     */
    private void refreshCloudStatus() {
        updateCloudLoginView();
        if (CloudBackupManager.getInstance().isLoggedIn()) {
            LifecycleBinder.bindRxJava(this,
                    BackupManager.createCloud(Backup.CreateType.C_Auto, BackupManager.formatBackupName(Backup.CreateType.C_Auto), false, false, true, (result -> {
                        if (result.status == 1) {
                            runOnUiThread(() -> {
                                ToastUtils.show(this, getString(2131755155));
                            });
                        }
                    })));
        }

    }

    /**
     * WebDAV has its own config view. DropBox, Google and OneDrive all share dropBoxLoginV.
     */
    private void updateCloudLoginView() {
        if (ViewUtils.getCloudSetting() == CloudServer.WebDav.id) {
            showWebDavLogin();
        } else {
            showDropBoxLogin();
        }
    }

    /**
     * With no saved login, the views stay enabled and the not-logged-in status is shown. With a
     * saved login, the cloud views are disabled while checkLogin runs in ViewUtils.runAsync.
     * loggedIn is written on that worker, and the views are re-enabled with the result on the UI
     * thread.
     */
    private void showWebDavLogin() {
        dropBoxLoginV.setVisibility(View.GONE);
        webdavConfigV.setVisibility(View.VISIBLE);
        if (!CloudBackupManager.getInstance().isLoggedIn()) {
            loggedIn = false;
            setCloudViewsEnabled(true);
            String notLogin = App.getResString(2131755247);
            setWebDavStatus(notLogin, false);
        } else {
            setCloudViewsEnabled(false);
            setWebDavStatus(getString(2131755257), false);
            LifecycleBinder.bindObserver(this, ViewUtils.runAsync(() -> {
                boolean login = CloudBackupManager.getInstance().checkLogin();
                loggedIn = login;
                String status = App.getResString(login ? 2131755256 : 2131755255);
                runOnUiThread(() -> {
                    setCloudViewsEnabled(true);
                    setWebDavStatus(status, login);
                });
                return login;
            }));
        }
    }

    /**
     * Set only by the login checks and by logout. It decides whether onDropBoxLoginClick logs in
     * or logs out, and whether turning off automatic local backup skips its warning.
     */
    private boolean loggedIn;

    /**
     * Mirrors showWebDavLogin but drives dropBoxLoginV with different status strings. The same
     * sequence applies: disable, check in the background, then re-enable and show the result on
     * the UI thread.
     */
    private void showDropBoxLogin() {
        webdavConfigV.setVisibility(View.GONE);
        dropBoxLoginV.setVisibility(View.VISIBLE);
        if (!CloudBackupManager.getInstance().isLoggedIn()) {
            loggedIn = false;
            setCloudViewsEnabled(true);
            String notLogin = App.getResString(2131755505);
            showDropBoxStatus(notLogin, false);
        } else {
            setCloudViewsEnabled(false);
            showDropBoxStatus(getString(2131755503), false);
            LifecycleBinder.bindObserver(this, ViewUtils.runAsync(() -> {
                boolean login = CloudBackupManager.getInstance().checkLogin();
                loggedIn = login;
                String status = App.getResString(login ? 2131755226 : 2131755225);
                runOnUiThread(() -> {
                    setCloudViewsEnabled(true);
                    showDropBoxStatus(status, login);
                });
                return login;
            }));
        }
    }

    /**
     * Passing null as the tint list brings back the icon's default tint. Only the config view of
     * the current provider is toggled.
     */
    private void setCloudViewsEnabled(boolean enable) {
        cloudServerProviderV.setEnabled(enable);

        refreshCloudConfigV.setEnabled(enable);
        refreshCloudConfigV.setImageTintList(enable ? null : ColorStateList.valueOf(ViewUtils.getThemeColor(this, 2130969047)));

        if (ViewUtils.getCloudSetting() == CloudServer.WebDav.id) {
            webdavConfigV.setEnabled(enable);
        } else {
            dropBoxLoginV.setEnabled(enable);
        }
    }

    /**
     * Everything that needs a working cloud login is enabled only when statusLoggedIn is true: the
     * network strategy, cloud backup and auto-delete views. The auto-delete drawable switches
     * between two attribute colors to match.
     */
    private void setWebDavStatus(CharSequence loginStatus, boolean statusLoggedIn) {
        SpanTextBuilder origin = SpanTextBuilder.create();
        origin.append(getString(2131755950));
        origin.append("\n");
        origin.append(loginStatus, new RelativeSizeSpan(0.8f), new StyleSpan(Typeface.BOLD));
        webdavConfigV.setText(origin.build());

        cloudBackupNetworkV.setEnabled(statusLoggedIn);
        backupToCloud.setEnabled(statusLoggedIn);

        autoDeleteTimeoutBackUp.setEnabled(statusLoggedIn);
        ViewUtils.setTintColor(autoDeleteTimeoutBackUp, ViewUtils.getThemeColor(this, statusLoggedIn ? 2130969045 : 2130969047));
    }

    /**
     * The title is the current provider's display name, so the same view serves DropBox, Google
     * and OneDrive. Enablement follows the same rules as setWebDavStatus.
     */
    private void showDropBoxStatus(CharSequence dropboxLoginStatus, boolean dropboxLoggedIn) {
        CloudServer currentServer = CloudServer.fromId(ViewUtils.getCloudSetting());
        SpanTextBuilder origin = SpanTextBuilder.create();
        origin.append(currentServer.displayName);
        origin.append("\n");
        origin.append(dropboxLoginStatus, new RelativeSizeSpan(0.8f), new StyleSpan(Typeface.BOLD));
        dropBoxLoginV.setText(origin.build());

        cloudBackupNetworkV.setEnabled(dropboxLoggedIn);
        backupToCloud.setEnabled(dropboxLoggedIn);

        autoDeleteTimeoutBackUp.setEnabled(dropboxLoggedIn);
        ViewUtils.setTintColor(autoDeleteTimeoutBackUp, ViewUtils.getThemeColor(this, dropboxLoggedIn ? 2130969045 : 2130969047));
    }

    @OnClick(R.id.dropBoxLoginV)
    public void onDropBoxLoginClick() {
        if (!loggedIn) {
            int currentServer = ViewUtils.getCloudSetting();
            if (currentServer == CloudServer.DropBox.id) {
                DropBoxServer.bindLogin(this, (result) -> refreshCloudStatus());
            } else if (currentServer == CloudServer.Google.id) {
                GoogleDriveBackupManager.ensureSignedIn(this, result -> refreshCloudStatus());
            } else if (currentServer == CloudServer.OneDrive.id) {
                OneDriveStorage.initialize(this, result -> refreshCloudStatus());
            }
        } else {
            // When logged in, a confirmation comes first. Then loggedIn is cleared,
            // CloudBackupManager.clearConfig runs in ViewUtils.runAsync, and the not-logged-in status is
            // shown on the UI thread.
            new QuotaDialog(this)
                    .showQuotaDialog(() -> {
                        LifecycleBinder.bindObserver(this, ViewUtils.runAsync(() -> {
                            loggedIn = false;
                            CloudBackupManager.getInstance().clearConfig();
                            runOnUiThread(() -> {
                                setCloudViewsEnabled(true);
                                showDropBoxStatus(App.getResString(2131755505), false);
                            });
                            return null;
                        }));
                    });
        }
    }

    @OnClick(R.id.cloudBackupCourse)
    public void onCloudBackupCourseClick(TextView view) {
        ViewUtils.openUrl(this, Constants.CLOUD_BACKUP_COURSE_URL);
    }

    @OnClick(R.id.webdavConfigV)
    public void onWebDAVConfigClick() {
        new WebDAVConfigDialog(this).showConfig(dav -> {
            CloudBackupManager.getInstance().setBackend(new WebDavCloud(dav));
            refreshCloudStatus();
        });
    }

    @Override
    public void onBackPressed() {
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else {
            super.onBackPressed();
        }

    }
}
