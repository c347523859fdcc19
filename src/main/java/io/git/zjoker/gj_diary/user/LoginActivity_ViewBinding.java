/*
 * Wires LoginActivity's layout to its fields and click handlers. The constructor looks up each id
 * under the source view and casts it to the field's type where a field exists. For the seven
 * clickable views it installs a listener that calls the matching activity method, and it keeps
 * each such view in its own field. unbind reverses this: it nulls the activity's view fields and
 * uses the kept references to detach every listener. The constructor must run on the UI thread
 * after the layout exists, and unbind may be called only once.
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

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first by unbind; null here marks the bindings as already
   * released.
   */
  private LoginActivity target;

  private View loginTabView;

  private View signUpTabView;

  private View commitView;

  private View forgetPasswordView;

  /**
   * Kept only for unbind, because get_verify, back_btn and google_auth have handlers but no field
   * in the activity to reach them through.
   */
  private View getVerifyView;

  private View backBtnView;

  private View googleLoginView;

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // A missing id makes the lookup throw, and the quoted description goes into that error so it
    // names the field that failed; a view of the wrong class fails the same way.
    target.emailLayout = Utils.findRequiredViewAsType(source, R.id.email_layout, "field 'emailLayout'", TextInputLayout.class);
    target.verifyCodeInputLayout = Utils.findRequiredViewAsType(source, R.id.verify_code_input, "field 'verifyCodeInputLayout'", TextInputLayout.class);
    target.verifyCodeLayout = Utils.findRequiredView(source, R.id.sign_up_layout, "field 'verifyCodeLayout'");
    target.passwordLayout = Utils.findRequiredViewAsType(source, R.id.password_layout, "field 'passwordLayout'", TextInputLayout.class);
    target.emailEdit = Utils.findRequiredViewAsType(source, R.id.email, "field 'emailEdit'", EditText.class);
    target.verifyCodeEdit = Utils.findRequiredViewAsType(source, R.id.verify_code, "field 'verifyCodeEdit'", EditText.class);
    target.passwordEdit = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordEdit'", EditText.class);
    // One lookup serves both the loginTab field and the click handler, so the cast below and the
    // listener act on the same view.
    view = Utils.findRequiredView(source, R.id.tab_log_in, "field 'loginTab' and method 'onTabLoginClick'");
    target.loginTab = Utils.castView(view, R.id.tab_log_in, "field 'loginTab'", TextView.class);
    loginTabView = view;
    // The debouncing listener ignores further clicks on any such view until a re-enable it posts
    // to the main thread runs, so a quick double tap calls onTabLoginClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabLoginClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_sign_up, "field 'signUpTab' and method 'onTabSignUpClick'");
    target.signUpTab = Utils.castView(view, R.id.tab_sign_up, "field 'signUpTab'", TextView.class);
    signUpTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabSignUpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.commit, "field 'commitV' and method 'onCommitClick'");
    target.commitV = Utils.castView(view, R.id.commit, "field 'commitV'", TextView.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommitClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.forget_password, "field 'forgetPasswordV' and method 'onForgetPasswordClick'");
    target.forgetPasswordV = Utils.castView(view, R.id.forget_password, "field 'forgetPasswordV'", TextView.class);
    forgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onForgetPasswordClick();
      }
    });
    target.inviteCodeLayout = Utils.findRequiredViewAsType(source, R.id.invite_code_input, "field 'inviteCodeLayout'", TextInputLayout.class);
    target.inviteCodeV = Utils.findRequiredViewAsType(source, R.id.invite_code, "field 'inviteCodeV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.get_verify, "method 'onGetVerifyCodeClick'");
    getVerifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGetVerifyCodeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onBackBtnClick'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.google_auth, "method 'onGoogleLoginClick'");
    googleLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGoogleLoginClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the activity stops holding its views once unbound.
    target.emailLayout = null;
    target.verifyCodeInputLayout = null;
    target.verifyCodeLayout = null;
    target.passwordLayout = null;
    target.emailEdit = null;
    target.verifyCodeEdit = null;
    target.passwordEdit = null;
    target.loginTab = null;
    target.signUpTab = null;
    target.commitV = null;
    target.forgetPasswordV = null;
    target.inviteCodeLayout = null;
    target.inviteCodeV = null;

    // Listeners are removed because each one captures target; leaving them would keep the activity
    // reachable from its views.
    loginTabView.setOnClickListener(null);
    loginTabView = null;
    signUpTabView.setOnClickListener(null);
    signUpTabView = null;
    commitView.setOnClickListener(null);
    commitView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
    getVerifyView.setOnClickListener(null);
    getVerifyView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    googleLoginView.setOnClickListener(null);
    googleLoginView = null;
  }
}
