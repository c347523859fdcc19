/*
 * Binds the backup screen's layout to a BackUpActivity through ButterKnife's Unbinder contract.
 * The constructor looks up each required view under the given root and stores most of them in the
 * activity's fields. It attaches a debounced click listener to each clickable view that forwards
 * the click to a matching handler method on the activity. The binder keeps its own reference to
 * each clickable view so that unbind can later detach those listeners. A binding is made once
 * after the layout exists and unbound once when the screen is torn down; a second unbind throws.
 */
package io.git.zjoker.gj_diary.backup;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flipboard.bottomsheet.BottomSheetLayout;

import io.git.zjoker.gj_diary.R;

public class BackUpActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled and whose handlers receive clicks. unbind sets it to
   * null, and that null is how a repeated unbind is detected.
   */
  private BackUpActivity target;

  /**
   * Each View field below holds a raw clickable view so that unbind can clear its listener. This
   * includes the back button, which has no matching field on the activity.
   */
  private View backUpLocalView;

  private View autoBackUpView;

  private View autoBackUpSaveDiaryView;

  private View recoverFromBackupView;

  private View refreshCloudConfigView;

  private View cloudServerProviderView;

  private View webdavConfigView;

  private View dropBoxLoginView;

  private View cloudBackupNetworkView;

  private View backupToCloudView;

  private View cloudBackupCourseView;

  private View backupImgView;

  private View autoDeleteTimeoutBackUpView;

  private View searchInLocalView;

  private View backBtnView;

  @UiThread
  public BackUpActivity_ViewBinding(final BackUpActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception quoting this description string when the id is absent.
    // A layout missing any of these ids therefore fails at construction rather than later, on a
    // click.
    view = Utils.findRequiredView(source, R.id.backup_local, "field 'backUpLocalV' and method 'onCreateLocalBackUpClick'");
    // castView checks that the found view really is a TextView before assigning it, and names the
    // field in its error if the type differs.
    target.backUpLocalV = Utils.castView(view, R.id.backup_local, "field 'backUpLocalV'", TextView.class);
    backUpLocalView = view;
    // The debouncing listener drops extra clicks that arrive before the previous one has been
    // processed, so a fast double tap starts one local backup, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Handlers declared without a parameter are called with no argument, and the clicked view
        // is discarded.
        target.onCreateLocalBackUpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.auto_backup, "field 'autoBackUp' and method 'onLocalAutoBackUpClick'");
    target.autoBackUp = Utils.castView(view, R.id.auto_backup, "field 'autoBackUp'", TextView.class);
    autoBackUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Handlers that take a parameter receive the clicked view itself. castParam casts it to
        // TextView and names doClick and the handler method in its error if the cast fails.
        target.onLocalAutoBackUpClick(Utils.castParam(p0, "doClick", 0, "onLocalAutoBackUpClick", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.auto_backup_save_days, "field 'autoBackUpSaveDiaryV' and method 'onLocalAutoBackUpSaveDiaryClick'");
    target.autoBackUpSaveDiaryV = Utils.castView(view, R.id.auto_backup_save_days, "field 'autoBackUpSaveDiaryV'", TextView.class);
    autoBackUpSaveDiaryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocalAutoBackUpSaveDiaryClick(Utils.castParam(p0, "doClick", 0, "onLocalAutoBackUpSaveDiaryClick", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.recovery, "field 'recoverFromBackupV' and method 'onRecoveryClick'");
    target.recoverFromBackupV = Utils.castView(view, R.id.recovery, "field 'recoverFromBackupV'", TextView.class);
    recoverFromBackupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRecoveryClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.refresh_cloud_config, "field 'refreshCloudConfigV' and method 'onRefreshCloudConfigClick'");
    // This is the one click target bound as an ImageView rather than a TextView, so the activity
    // field must have that type.
    target.refreshCloudConfigV = Utils.castView(view, R.id.refresh_cloud_config, "field 'refreshCloudConfigV'", ImageView.class);
    refreshCloudConfigView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshCloudConfigClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.click_to_select_server, "field 'cloudServerProviderV' and method 'onCloudBackupProviderSelectClick'");
    target.cloudServerProviderV = Utils.castView(view, R.id.click_to_select_server, "field 'cloudServerProviderV'", TextView.class);
    cloudServerProviderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloudBackupProviderSelectClick(Utils.castParam(p0, "doClick", 0, "onCloudBackupProviderSelectClick", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.webdav_config, "field 'webdavConfigV' and method 'onWebDAVConfigClick'");
    target.webdavConfigV = Utils.castView(view, R.id.webdav_config, "field 'webdavConfigV'", TextView.class);
    webdavConfigView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWebDAVConfigClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dropbox_login, "field 'dropBoxLoginV' and method 'onDropBoxLoginClick'");
    target.dropBoxLoginV = Utils.castView(view, R.id.dropbox_login, "field 'dropBoxLoginV'", TextView.class);
    dropBoxLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDropBoxLoginClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cloud_backup_network, "field 'cloudBackupNetworkV' and method 'onCloudBackupNetworkStrategy'");
    target.cloudBackupNetworkV = Utils.castView(view, R.id.cloud_backup_network, "field 'cloudBackupNetworkV'", TextView.class);
    cloudBackupNetworkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloudBackupNetworkStrategy(Utils.castParam(p0, "doClick", 0, "onCloudBackupNetworkStrategy", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.backup_cloud, "field 'backupToCloud' and method 'onCreateCloudBackupClick'");
    target.backupToCloud = Utils.castView(view, R.id.backup_cloud, "field 'backupToCloud'", TextView.class);
    backupToCloudView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateCloudBackupClick(Utils.castParam(p0, "doClick", 0, "onCreateCloudBackupClick", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.cloud_backup_course, "field 'cloudBackupCourse' and method 'onCloudBackupCourseClick'");
    target.cloudBackupCourse = Utils.castView(view, R.id.cloud_backup_course, "field 'cloudBackupCourse'", TextView.class);
    cloudBackupCourseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloudBackupCourseClick(Utils.castParam(p0, "doClick", 0, "onCloudBackupCourseClick", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.backup_img, "field 'backupImg' and method 'onBackupImgClick'");
    target.backupImg = Utils.castView(view, R.id.backup_img, "field 'backupImg'", TextView.class);
    backupImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackupImgClick(Utils.castParam(p0, "doClick", 0, "onBackupImgClick", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.auto_delete_backup, "field 'autoDeleteTimeoutBackUp' and method 'onAutoDeleteTimeOutBackupClick'");
    target.autoDeleteTimeoutBackUp = Utils.castView(view, R.id.auto_delete_backup, "field 'autoDeleteTimeoutBackUp'", TextView.class);
    autoDeleteTimeoutBackUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAutoDeleteTimeOutBackupClick(Utils.castParam(p0, "doClick", 0, "onAutoDeleteTimeOutBackupClick", 0, TextView.class));
      }
    });
    // The bottom sheet and the permission tip are found and typed in one call and get no listener.
    // They have no stored View field, and unbind only clears the activity's references to them.
    target.bottomSheetLayout = Utils.findRequiredViewAsType(source, R.id.bottomsheetlayout, "field 'bottomSheetLayout'", BottomSheetLayout.class);
    target.backUpPermissionTipV = Utils.findRequiredViewAsType(source, R.id.tip, "field 'backUpPermissionTipV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.search_in_local, "field 'searchInLocalV' and method 'onSearchInLocalClick'");
    target.searchInLocalV = Utils.castView(view, R.id.search_in_local, "field 'searchInLocalV'", TextView.class);
    searchInLocalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchInLocalClick(Utils.castParam(p0, "doClick", 0, "onSearchInLocalClick", 0, TextView.class));
      }
    });
    // The back button is required and clickable but is not stored on the activity, so only the
    // binder keeps a reference to it.
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onBackBtnClick'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BackUpActivity target = this.target;
    // A second call finds target already null and throws, so unbind may run at most once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before any other step, so if a later step throws, a retry reports
    // already cleared instead of repeating the work.
    this.target = null;

    target.backUpLocalV = null;
    target.autoBackUp = null;
    target.autoBackUpSaveDiaryV = null;
    target.recoverFromBackupV = null;
    target.refreshCloudConfigV = null;
    target.cloudServerProviderV = null;
    target.webdavConfigV = null;
    target.dropBoxLoginV = null;
    target.cloudBackupNetworkV = null;
    target.backupToCloud = null;
    target.cloudBackupCourse = null;
    target.backupImg = null;
    target.autoDeleteTimeoutBackUp = null;
    target.bottomSheetLayout = null;
    target.backUpPermissionTipV = null;
    target.searchInLocalV = null;

    // These fields are assigned only in the constructor, so they are non-null here as long as
    // construction completed.
    backUpLocalView.setOnClickListener(null);
    backUpLocalView = null;
    autoBackUpView.setOnClickListener(null);
    autoBackUpView = null;
    autoBackUpSaveDiaryView.setOnClickListener(null);
    autoBackUpSaveDiaryView = null;
    recoverFromBackupView.setOnClickListener(null);
    recoverFromBackupView = null;
    refreshCloudConfigView.setOnClickListener(null);
    refreshCloudConfigView = null;
    cloudServerProviderView.setOnClickListener(null);
    cloudServerProviderView = null;
    webdavConfigView.setOnClickListener(null);
    webdavConfigView = null;
    dropBoxLoginView.setOnClickListener(null);
    dropBoxLoginView = null;
    cloudBackupNetworkView.setOnClickListener(null);
    cloudBackupNetworkView = null;
    backupToCloudView.setOnClickListener(null);
    backupToCloudView = null;
    cloudBackupCourseView.setOnClickListener(null);
    cloudBackupCourseView = null;
    backupImgView.setOnClickListener(null);
    backupImgView = null;
    autoDeleteTimeoutBackUpView.setOnClickListener(null);
    autoDeleteTimeoutBackUpView = null;
    searchInLocalView.setOnClickListener(null);
    searchInLocalView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
