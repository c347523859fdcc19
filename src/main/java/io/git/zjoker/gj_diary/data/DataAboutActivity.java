/*
 * Settings screen for data storage. It shows and changes the workspace folder, clears stored grid
 * history or toggles its automatic clearing, and opens the backup and export screens and the sync
 * course page. Text for each row is built with SpanTextBuilder, which puts a dimmed, 0.8-size
 * summary under a title. State comes from PreferenceUtils keys ("WorkSpace",
 * "AutoClearGridHistory"). A PermissionEvent received on the main thread through EventBus rebuilds
 * the backup hint. Changing to a different workspace copies the old workspace's data folder into
 * the new one on an IO thread.
 */
package io.git.zjoker.gj_diary.data;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;

import butterknife.BindView;
import butterknife.OnClick;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.AppConstants;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.backup.BackUpActivity;
import io.git.zjoker.gj_diary.base.BaseActivity;
import io.git.zjoker.gj_diary.db.AppDataDB;
import io.git.zjoker.gj_diary.export.ExportActivity;
import io.git.zjoker.gj_diary.main.MainActivity;
import io.git.zjoker.gj_diary.setting.dialog.WorkSpacePicker;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.utils.ToastUtils;
import io.git.zjoker.gj_diary.utils.SpanTextBuilder;
import io.git.zjoker.gj_diary.utils.FileUtils;
import io.git.zjoker.gj_diary.utils.BackupManager;
import io.git.zjoker.gj_diary.utils.LifecycleBinder;

import java.io.File;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import unnamed.PermissionEvent;
import unnamed.PreferenceUtils;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DataAboutActivity extends BaseActivity {

  @BindView(R.id.workSpace)
  TextView workSpace;
  @BindView(R.id.autoClearGridHistory)
  TextView autoClearGridHistoryV;
  @BindView(R.id.clearGridHistory)
  TextView clearGridHistoryV;
  @BindView(R.id.backupBtn)
  TextView backUpV;
  @BindView(R.id.syncData)
  TextView syncDataV;

  @Override
  public int getLayoutId() {
    return R.layout.activity_data_about;
  }

  /**
   * Second line reads as the workspace name, the platform separator and WORK_SPACE_DIR, then the
   * hint. For a workspace named "Docs" it begins "Docs/" followed by that directory name. It is
   * called again after a new workspace is picked.
   */
  private void showWorkSpace() {
    SpanTextBuilder builder = SpanTextBuilder.create();
    builder.append(getString(R.string.txt_work_space));
    builder.append("\n");
    builder.append(BackupManager.getWorkSpaceName() + File.separator + AppConstants.WORK_SPACE_DIR + "\n" +
        App.getResString(R.string.txt_work_space_hint), new ForegroundColorSpan(ViewUtils.getThemeColor(this, R.attr.secondaryTextColor)), new RelativeSizeSpan(0.8f));
    workSpace.setText(builder.build());
  }

  private void showBackUpHint() {
    // Resetting the text first means repeated calls, as from the permission event, replace the
    // bold accent suffix rather than append it a second time.
    backUpV.setText(R.string.txt_backup_file);

    // The suffix appears only while MainActivity.isLayoutEnabled() is false.
    if(!MainActivity.isLayoutEnabled()) {
      SpanTextBuilder builder = SpanTextBuilder.create();
      builder.append(String.format("（%s）", App.getResString(R.string.txt_backup_file_disable)), new StyleSpan(Typeface.BOLD), new ForegroundColorSpan(ViewUtils.getThemeColor(this, R.attr.colorAccent)), new RelativeSizeSpan(0.8f));
      backUpV.append(builder.build());
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SpanTextBuilder clearGridBuilder = SpanTextBuilder.create();
    clearGridBuilder.append(getString(R.string.txt_clear_grid_title));
    clearGridBuilder.append("\n");
    clearGridBuilder.append(App.getResString(R.string.txt_clear_grid_summary), new ForegroundColorSpan(ViewUtils.getThemeColor(this, R.attr.secondaryTextColor)), new RelativeSizeSpan(0.8f));
    clearGridHistoryV.setText(clearGridBuilder.build());
    SpanTextBuilder autoClearBuilder = SpanTextBuilder.create();
    autoClearBuilder.append(getString(R.string.txt_auto_clear_grid));
    autoClearBuilder.append("\n");
    autoClearBuilder.append(String.format(App.getResString(R.string.template_auto_clear_grid, 3)), new ForegroundColorSpan(ViewUtils.getThemeColor(this, R.attr.secondaryTextColor)), new RelativeSizeSpan(0.8f));
    autoClearGridHistoryV.setText(autoClearBuilder.build());

    // With no stored value, the toggle starts selected, meaning automatic clearing is on.
    ViewUtils.setViewSelected(autoClearGridHistoryV, PreferenceUtils.get("AutoClearGridHistory", true));
    showBackUpHint();
    SpanTextBuilder syncDataBuilder = SpanTextBuilder.create();
    syncDataBuilder.append(getString(R.string.title_sync_data), new UnderlineSpan());
    syncDataV.setText(syncDataBuilder.build());

    showWorkSpace();
  }

  @OnClick(R.id.clearGridHistory)
  public void onClearGridHistoryClick() {
    // Runs directly in the click handler on the UI thread, and the toast follows at once with no
    // confirmation step.
    AppDataDB.getInstance().getDao().deleteAllGridHistories();
    ToastUtils.show(this, App.getResString(R.string.txt_clear_done));
  }

  @OnClick(R.id.autoClearGridHistory)
  public void onAutoClearGridHistory(TextView view) {
    // The view's current selected state is the source of truth; the inverted value is saved first
    // and then shown.
    boolean newSelected = !ViewUtils.isSelected(view);
    PreferenceUtils.put("AutoClearGridHistory", newSelected);
    ViewUtils.setViewSelected(view, newSelected);
  }

  @OnClick(R.id.workSpace)
  public void onWorkSpaceClick() {
    // Read before the picker opens so the value can be compared with whatever the picker stores
    // under the same key.
    String preWorkSpace = PreferenceUtils.get("WorkSpace", "");
    // The list is redrawn as soon as the picker reports back, before any copy starts.
    new WorkSpacePicker().chooseWorkSpace(this, callback -> {
      showWorkSpace();

      String newWorkSpace = PreferenceUtils.get("WorkSpace", "");
      // Copy the data folder from the previous workspace into the newly chosen one
      if(!TextUtils.isEmpty(preWorkSpace) && !TextUtils.equals(preWorkSpace, newWorkSpace)) {
        // Skipped when there was no previous workspace or the same one was chosen again, so
        // callback.run() is reached only through the copy below.
        LifecycleBinder.bindRxJava(this, Observable.just(preWorkSpace)
            .doOnNext(s -> {
              DocumentFile oldFolder = FileUtils.createDirectoryPath(Uri.parse(preWorkSpace), AppConstants.WORK_SPACE_DIR);
              DocumentFile newFolder = FileUtils.createDirectoryPath(Uri.parse(newWorkSpace), AppConstants.WORK_SPACE_DIR);
              // If either folder cannot be created or found, nothing is copied and the subscriber
              // still runs the callback.
              if(oldFolder != null && newFolder != null) {
                FileUtils.copyDocumentTree(oldFolder, newFolder);
              }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(s -> callback.run(),
                throwable -> callback.run()));
      }
    });
  }

  @OnClick(R.id.syncData)
  public void onCloudBackupCourseClick(TextView view) {
    ViewUtils.openUrl(this, AppConstants.COURSE_URL);
  }

  @OnClick(R.id.backupBtn)
  public void onBackupClick() {
    startActivity(new Intent(this, BackUpActivity.class));
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onBackupPermissionEvent(PermissionEvent event) {
    showBackUpHint();
  }

  @OnClick({R.id.exportBtn})
  public void onExportClick() {
    startActivity(new Intent(this, ExportActivity.class));
  }

  @OnClick(R.id.backBtn)
  public void onBackBtnClick() {
    onBackPressed();
  }

}
