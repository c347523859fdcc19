/*
 * Connects UserInfoActivity to the views under a root view. It finds each required view by id,
 * casts the text views, and stores them in the activity's fields. It attaches debouncing click
 * listeners that call onEmailBindV, onCopyV, onBackBtnClick and onRefreshClick. It keeps
 * references to the clickable views so unbind can later detach their listeners and clear the
 * activity's fields.
 */
package io.git.zjoker.gj_diary.user;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.git.zjoker.gj_diary.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  private View viewEmailBind;

  private View viewCopy;

  private View viewBack;

  private View viewRefresh;

  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    target.emailV = Utils.findRequiredViewAsType(source, R.id.emailV, "field 'emailV'", TextView.class);
    // emailBindV is both a field and a click target, so it is looked up once, cast for the field
    // and reused for the listener. The description names both for the error raised if it is
    // missing.
    view = Utils.findRequiredView(source, R.id.emailBindV, "field 'emailBindV' and method 'onEmailBindV'");
    target.emailBindV = Utils.castView(view, R.id.emailBindV, "field 'emailBindV'", TextView.class);
    viewEmailBind = view;
    // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmailBindV();
      }
    });
    target.invite_codeV = Utils.findRequiredViewAsType(source, R.id.invite_codeV, "field 'invite_codeV'", TextView.class);
    target.invite_code_layout = Utils.findRequiredView(source, R.id.invite_code_layout, "field 'invite_code_layout'");
    view = Utils.findRequiredView(source, R.id.copy, "method 'onCopyV'");
    viewCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCopyV();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackBtnClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.refresh, "method 'onRefreshClick'");
    viewRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.target;
    // Unbinding works only once; a second call throws because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailV = null;
    target.emailBindV = null;
    target.invite_codeV = null;
    target.invite_code_layout = null;

    // Removing each listener drops the anonymous classes that hold the activity, so the views no
    // longer reach it.
    viewEmailBind.setOnClickListener(null);
    viewEmailBind = null;
    viewCopy.setOnClickListener(null);
    viewCopy = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewRefresh.setOnClickListener(null);
    viewRefresh = null;
  }
}
