/*
 * Connects the six clickable views of DebugActivity's layout to their handler methods, and undoes
 * that on unbind. The constructor finds each required view in the given root, keeps a reference to
 * it, and gives it a debouncing listener that calls the matching method on the activity. unbind
 * must come after construction and only once. It clears the target, removes every listener and
 * drops each view reference.
 */
package io.git.zjoker.gj_diary.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.git.zjoker.gj_diary.R;

public class DebugActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses null to detect a second call.
   */
  private DebugActivity target;

  private View viewApkCode;

  private View viewBack;

  private View viewDexCode;

  private View viewPushToken;

  private View viewSendCrashLog;

  private View viewSendNotification;

  @UiThread
  public DebugActivity_ViewBinding(final DebugActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and the description string
    // names the handler in that error.
    view = Utils.findRequiredView(source, R.id.get_push_token, "method 'onGetPushTokenClick'");
    viewPushToken = view;
    // The debouncing listener ignores further clicks until the main thread has run again after the
    // first one, so a rapid double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGetPushTokenClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.send_crash_log, "method 'onSendCrashLogClick'");
    viewSendCrashLog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendCrashLogClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.send_notification, "method 'onSendNotifyClick'");
    viewSendNotification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendNotifyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.generate_dex_code, "method 'onDexMD5Click'");
    viewDexCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDexMD5Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.generate_apk_code, "method 'onAPKCodeClick'");
    viewApkCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAPKCodeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ic_back, "method 'onBackBtnClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DebugActivity target = this.target;
    // A second unbind throws instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listeners stops each view from holding an anonymous listener, and through it
    // the activity, after unbind.
    viewPushToken.setOnClickListener(null);
    viewPushToken = null;
    viewSendCrashLog.setOnClickListener(null);
    viewSendCrashLog = null;
    viewSendNotification.setOnClickListener(null);
    viewSendNotification = null;
    viewDexCode.setOnClickListener(null);
    viewDexCode = null;
    viewApkCode.setOnClickListener(null);
    viewApkCode = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
