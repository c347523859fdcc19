/*
 * Wires PasswordResetActivity's layout to its fields and to three click handlers: commit,
 * get_verify and back_btn. The constructor looks up each id under the source view and keeps every
 * clickable view. This lets unbind, which may run only once, null the activity's fields and detach
 * those listeners.
 */
package io.git.zjoker.gj_diary.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import io.git.zjoker.gj_diary.R;

public class PasswordResetActivity_ViewBinding implements Unbinder {
  private PasswordResetActivity target;

  /**
   * These three references exist so unbind can remove listeners; back_btn has no activity field
   * and is reachable only through backBtnView.
   */
  private View commitView;

  private View getVerifyView;

  private View backBtnView;

  @UiThread
  public PasswordResetActivity_ViewBinding(final PasswordResetActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view class throws, with the quoted text naming the field.
    target.emailLayout = Utils.findRequiredViewAsType(source, R.id.email_layout, "field 'emailLayout'", TextInputLayout.class);
    target.verifyCodeInputLayout = Utils.findRequiredViewAsType(source, R.id.verify_code_input, "field 'verifyCodeInputLayout'", TextInputLayout.class);
    target.verifyCodeLayout = Utils.findRequiredView(source, R.id.sign_up_layout, "field 'verifyCodeLayout'");
    target.passwordLayout = Utils.findRequiredViewAsType(source, R.id.password_layout, "field 'passwordLayout'", TextInputLayout.class);
    target.emailEdit = Utils.findRequiredViewAsType(source, R.id.email, "field 'emailEdit'", EditText.class);
    target.verifyCodeEdit = Utils.findRequiredViewAsType(source, R.id.verify_code, "field 'verifyCodeEdit'", EditText.class);
    target.passwordEdit = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.commit, "field 'commitV' and method 'onCommitClick'");
    target.commitV = Utils.castView(view, R.id.commit, "field 'commitV'", TextView.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommitClick();
      }
    });
    // getVerifyCodeV is bound here because the activity disables it and changes its text during
    // the countdown.
    view = Utils.findRequiredView(source, R.id.get_verify, "field 'getVerifyCodeV' and method 'onGetVerifyCodeClick'");
    target.getVerifyCodeV = Utils.castView(view, R.id.get_verify, "field 'getVerifyCodeV'", TextView.class);
    getVerifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGetVerifyCodeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onBackBtnClick'");
    backBtnView = view;
    // Clicks pass through a debouncing listener, so a rapid double tap on back calls
    // onBackBtnClick, and with it the timer cancel, only once.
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
    PasswordResetActivity target = this.target;
    // Clearing target before the rest makes a repeat call fail here instead of touching
    // already-nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailLayout = null;
    target.verifyCodeInputLayout = null;
    target.verifyCodeLayout = null;
    target.passwordLayout = null;
    target.emailEdit = null;
    target.verifyCodeEdit = null;
    target.passwordEdit = null;
    target.commitV = null;
    target.getVerifyCodeV = null;

    // Each listener captures target, so detaching it stops the views from keeping the activity
    // reachable.
    commitView.setOnClickListener(null);
    commitView = null;
    getVerifyView.setOnClickListener(null);
    getVerifyView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
