/*
 * Connects RemainderSettingActivity's view fields and click handlers to views found in a given
 * root, and undoes that link on unbind. The constructor looks up each required view, casts it into
 * the activity's field, and wires a click listener that calls the matching handler on the
 * activity. The clickable views are also kept in this object's own fields, so unbind can detach
 * their listeners after clearing the activity's references. Unbind is meant to run once; the
 * target field doubles as the marker of whether bindings are live.
 */
package io.git.zjoker.gj_diary.remainder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.git.zjoker.gj_diary.R;

public class RemainderSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled on the first unbind; a null value means bindings are already
   * cleared.
   */
  private RemainderSettingActivity target;

  /**
   * The five clickable views are kept here so unbind can remove their listeners.
   */
  private View loginBtnView;

  private View notificationPermissionBtnView;

  private View autoStartBtnView;

  private View powerSaveBtnView;

  /**
   * The back button has no activity field; this is the only reference to it held here.
   */
  private View backBtnView;

  @UiThread
  public RemainderSettingActivity_ViewBinding(final RemainderSettingActivity target,
      View source) {
    this.target = target;

    View view;
    target.loginTextV = Utils.findRequiredViewAsType(source, R.id.loginText, "field 'loginTextV'", TextView.class);
    // A missing view makes findRequiredView throw, with the quoted description naming the field
    // and method, so a layout lacking one of these ids fails at bind time rather than on first
    // use.
    view = Utils.findRequiredView(source, R.id.loginBtn, "field 'loginBtn' and method 'onLoginClick'");
    target.loginBtn = Utils.castView(view, R.id.loginBtn, "field 'loginBtn'", TextView.class);
    loginBtnView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before forwarding to the activity
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginClick();
      }
    });
    target.notificationPermissionTextV = Utils.findRequiredViewAsType(source, R.id.notificationPermissionText, "field 'notificationPermissionTextV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.notificationPermissionBtn, "field 'notificationPermissionBtnV' and method 'onNotificationPermissionClick'");
    target.notificationPermissionBtnV = Utils.castView(view, R.id.notificationPermissionBtn, "field 'notificationPermissionBtnV'", TextView.class);
    notificationPermissionBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNotificationPermissionClick();
      }
    });
    target.autoStartTextV = Utils.findRequiredViewAsType(source, R.id.autoStartText, "field 'autoStartTextV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.autoStartBtn, "field 'autoStartBtnV' and method 'onAutoStartBtnClick'");
    target.autoStartBtnV = Utils.castView(view, R.id.autoStartBtn, "field 'autoStartBtnV'", TextView.class);
    autoStartBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAutoStartBtnClick();
      }
    });
    target.powerSaveTextV = Utils.findRequiredViewAsType(source, R.id.powerSaveText, "field 'powerSaveTextV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.powerSaveBtn, "field 'powerSaveBtn' and method 'onPowerSaveBtnClick'");
    target.powerSaveBtn = Utils.castView(view, R.id.powerSaveBtn, "field 'powerSaveBtn'", TextView.class);
    powerSaveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPowerSaveBtnClick();
      }
    });
    target.xiaomiOther = Utils.findRequiredViewAsType(source, R.id.xiaomi_other, "field 'xiaomiOther'", TextView.class);
    view = Utils.findRequiredView(source, R.id.backBtn, "method 'onBackBtnClick'");
    backBtnView = view;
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
    RemainderSettingActivity target = this.target;
    // A second unbind throws instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginTextV = null;
    target.loginBtn = null;
    target.notificationPermissionTextV = null;
    target.notificationPermissionBtnV = null;
    target.autoStartTextV = null;
    target.autoStartBtnV = null;
    target.powerSaveTextV = null;
    target.powerSaveBtn = null;
    target.xiaomiOther = null;

    // Clearing listeners drops the anonymous listeners, each of which holds the activity as
    // target, so views outliving the activity no longer keep it reachable.
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    notificationPermissionBtnView.setOnClickListener(null);
    notificationPermissionBtnView = null;
    autoStartBtnView.setOnClickListener(null);
    autoStartBtnView = null;
    powerSaveBtnView.setOnClickListener(null);
    powerSaveBtnView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
