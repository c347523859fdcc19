/*
 * Drives a login screen that offers three ways in: email with password, sign-up with an invite
 * code, and Google sign-in. onCommitClick checks the fields and, depending on isLoginMode, starts
 * a password login or a sign-up. A successful sign-up then logs in with the same fields. Every
 * path ends in requestLogin with a numeric login type and a LoadingStatusDialog. The dialog's
 * dismissal leads either to finishLogin or to the unverified-account prompt. isLoginMode is set by
 * the two tabs and read both by updateTabUi and by the commit handler.
 */
package io.git.zjoker.gj_diary.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.BaseActivity;
import io.git.zjoker.gj_diary.base.GJDialog;
import io.git.zjoker.gj_diary.utils.ToastUtils;
import io.git.zjoker.gj_diary.utils.LifecycleBinder;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;

import unnamed.LoginEvent;
import unnamed.ResetCacheTask;
import unnamed.PreferenceUtils;

/**
 * Screen whose widgets are injected through the BindView fields below and whose clicks arrive
 * through the OnClick methods.
 */
public class LoginActivity extends BaseActivity {
    @BindView(R.id.tv_tab_login)
    TextView loginTab;
    @BindView(R.id.tv_tab_signup)
    TextView signUpTab;
    @BindView(R.id.et_username)
    EditText emailEdit;
    @BindView(R.id.til_username)
    TextInputLayout emailLayout;
    @BindView(R.id.et_verify_code)
    EditText verifyCodeEdit;
    @BindView(R.id.verify_code_edit_layout)
    View verifyCodeLayout;
    @BindView(R.id.til_et_verify_code)
    TextInputLayout verifyCodeInputLayout;
    @BindView(R.id.et_password)
    EditText passwordEdit;
    @BindView(R.id.til_password)
    TextInputLayout passwordLayout;
    @BindView(R.id.tv_login_commit)
    TextView commitV;
    @BindView(R.id.tv_forget_password)
    TextView forgetPasswordV;
    @BindView(R.id.invite_code)
    TextView inviteCodeV;
    @BindView(R.id.til_invite_code)
    TextInputLayout inviteCodeLayout;
    /**
     * True selects the login tab and false the sign-up tab. It starts true, so the updateTabUi
     * call in onCreate shows login first.
     */
    private boolean isLoginMode = true;

    /**
     * Both buttons only dismiss the dialog, and the dismiss listener calls finishLogin. So login
     * completes whichever button is pressed, and also on any other dismissal. The negative button
     * first opens UserInfoActivity with AutoSend set to true.
     */
    private void showUnverifiedDialog() {
        new GJDialog<>(this).withTitle(R.string.warning)
                .setMessage(App.getResString(R.string.verify_is_required_to_use))
                .setPositiveButton(App.getResString(R.string.ok), (dialog, v) -> {
                    dialog.dismiss();
                    return true;
                })
                .withOnDismissListener(dialog -> finishLogin())
                .setNegativeButton(App.getResString(R.string.fill_user_info), (dialog, v) -> {
                    startActivity(new Intent(this, UserInfoActivity.class).putExtra("AutoSend", true));
                    dialog.dismiss();
                    return true;
                }).show();
    }

    /**
     * Passes a LoginEvent and then a ResetCacheTask, in that order, to the default EventBus. It
     * then reports RESULT_OK to the caller and closes the screen.
     */
    private void finishLogin() {
        EventBus.getDefault().post(new LoginEvent());
        EventBus.getDefault().post(new ResetCacheTask());
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The dialog created here is handed through startLogin to requestLogin, which later switches
     * it to success or failure.
     */
    private void startPasswordLogin() {
        LoadingStatusDialog dialog = new LoadingStatusDialog(LoginActivity.this);
        dialog.showLoading(App.getResString(R.string.logging));
        startLogin(false, dialog);
    }

    private void startGoogleSignIn() {
        // The sign-in intent's result is parsed by GoogleSignIn, and getResult throws ApiException
        // when sign-in failed. On success the account id and ID token are used as account and
        // password.
        startActivityWithCallback(UserManager.getInstance().getGoogleSignInClient().getSignInIntent(), null, (resultCode, data) -> {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount result = task.getResult(ApiException.class);
                LoadingStatusDialog dialog = new LoadingStatusDialog(LoginActivity.this);
                dialog.showLoading(App.getResString(R.string.logging));
                // login type 4: Google account
                requestLogin(result.getId(), result.getIdToken(), 4, false, dialog);
            } catch (ApiException e) {
                // Uses the status message when there is one, otherwise the generic login-failed
                // text.
                String statusMessage = e.getStatus().getStatusMessage();
                ToastUtils.show(this, TextUtils.isEmpty(statusMessage) ? App.getResString(R.string.login_failed) : statusMessage);
            }
        });
    }

    /**
     * One dialog serves both steps. On success its text is changed and startLogin reuses the email
     * and password still in the fields. On failure it shows the server message for 1000 ms.
     */
    private void startSignUp() {
        String inviteCode = inviteCodeV.getText().toString();
        LoadingStatusDialog dialog = new LoadingStatusDialog(LoginActivity.this);
        dialog.showLoading(App.getResString(R.string.register) + "...");
        String email = this.emailEdit.getText().toString();
        String password = this.passwordEdit.getText().toString();
        // The observer returned by signUp is bound to this activity through LifecycleBinder.
        LifecycleBinder.bindObserver(this, UserManager.getInstance().signUp(email, password, inviteCode, data -> {
            if (ViewUtils.isSuccess(data.data)) {
                dialog.showLoading(App.getResString(R.string.signup_success) + ", " + App.getResString(R.string.logging) + "...");
                startLogin(true, dialog);
            } else {
                dialog.showFailed(data.msg, 1000L, false);
            }
        }));
    }

    /**
     * Clears field errors and the verify-code text each time the mode changes. Login mode bolds
     * the login tab and gives it the 80 alpha colour, while sign-up mode gives these to the
     * sign-up tab. Login mode shows forget-password and hides the invite code; sign-up mode does
     * the reverse.
     */
    public void updateTabUi() {
        emailLayout.setError(null);
        passwordLayout.setError(null);
        loginTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getDimen(this, isLoginMode ? R.dimen.tab_selected_text_size_in_px : R.dimen.tab_normal_text_size_in_px));
        loginTab.setTextColor(ViewUtils.getThemeColor(this, isLoginMode ? R.attr.text_alpha_80 : R.attr.text_alpha_60));
        loginTab.getPaint().setFakeBoldText(isLoginMode);
        signUpTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getDimen(this, isLoginMode ? R.dimen.tab_normal_text_size_in_px : R.dimen.tab_selected_text_size_in_px));
        signUpTab.setTextColor(ViewUtils.getThemeColor(this, isLoginMode ? R.attr.text_alpha_60 : R.attr.text_alpha_80));
        signUpTab.getPaint().setFakeBoldText(!isLoginMode);
        verifyCodeEdit.setText(null);
        commitV.setText(App.getResString(isLoginMode ? R.string.login : R.string.sign_up));
        forgetPasswordV.setVisibility(isLoginMode ? View.VISIBLE : View.GONE);
        inviteCodeLayout.setVisibility(isLoginMode ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.iv_close)
    public void onBackBtnClick() {
        onBackPressed();
    }

    /**
     * Checks run in order: empty email, malformed email, empty password, then a password shorter
     * than 6 characters. The first failing check shows its error and returns. For example, "abc12"
     * has length 5 and is rejected, while "abc123" passes.
     */
    @OnClick(R.id.tv_login_commit)
    public void onCommitClick() {
        emailLayout.setError(null);
        passwordLayout.setError(null);


        String account = emailEdit.getText().toString();

        if (TextUtils.isEmpty(account)) {
            emailEdit.requestFocus();
            emailLayout.setError(App.getResString(R.string.email_is_invalid));
            return;
        }

        if (!ViewUtils.isValidEmail(account)) {
            emailEdit.requestFocus();
            emailLayout.setError(App.getResString(R.string.email_is_invalid));
            return;
        }

        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            passwordEdit.requestFocus();
            passwordLayout.setError(App.getResString(R.string.password_is_too_short));
            return;
        }
        if (password.length() < 6) {
            passwordLayout.requestFocus();
            passwordLayout.setError(App.getResString(R.string.password_is_too_short));
            return;
        }

        if (isLoginMode) {
            startPasswordLogin();
        } else {
            startSignUp();
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateTabUi();
        // Prefills the email from the LastLoginEmail preference, or leaves it empty when none is
        // stored.
        emailEdit.setText(PreferenceUtils.get("LastLoginEmail", ""));
        emailEdit.setOnFocusChangeListener((v, hasFocus) -> emailLayout.setError(null));
        verifyCodeEdit.setOnFocusChangeListener((v, hasFocus) -> verifyCodeInputLayout.setError(null));
        // Gaining or losing focus clears the password error. The hint is shown only while the
        // field has focus.
        passwordEdit.setOnFocusChangeListener((v, hasFocus) -> {
            passwordLayout.setError(null);
            passwordEdit.setHint(hasFocus ? App.getResString(R.string.password_is_too_short) : null);
        });
    }

    @OnClick(R.id.tv_forget_password)
    public void onForgetPasswordClick() {
        // Passes the email currently typed, even if empty, to the reset screen.
        startActivity(new Intent(this, PasswordResetActivity.class).putExtra("email", emailEdit.getText().toString()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @OnClick(R.id.fetch_verify_code_btn)
    public void onGetVerifyCodeClick() {
        verifyCodeEdit.setText(String.valueOf(SystemClock.currentThreadTimeMillis()));
    }

    /**
     * Reads both fields at call time. Type 1 is forwarded with them to requestLogin.
     */
    private void startLogin(boolean isSignUp, LoadingStatusDialog dialog) {
        // login type 1: email and password
        requestLogin(emailEdit.getText().toString(), passwordEdit.getText().toString(), 1, isSignUp, dialog);
    }

    @OnClick(R.id.tv_google_sign_in)
    public void onGoogleLoginClick() {
        startGoogleSignIn();
    }

    /**
     * When data.data is null, the login failed and the message is shown for 1000 ms. Otherwise, a
     * nonzero vipId fetches user info before showing success. With vipId 0, success is shown at
     * once, and on dismissal the verified flag chooses between finishLogin and
     * showUnverifiedDialog.
     */
    private void requestLogin(String account, String pwd, int type, boolean isSignUp, LoadingStatusDialog dialog) {
        LifecycleBinder.bindObserver(this, UserManager.getInstance().login(account, pwd, type, data -> {
            if (data.data != null) {

                if (data.data.vipId != 0) {
                    LifecycleBinder.bindObserver(this, UserManager.getInstance().fetchUserInfo(user -> {
                        ViewUtils.hideKeyboard(this);
                        // The dismiss listener is attached before showSuccess, so it is in place
                        // whenever the success dialog closes.
                        dialog.setOnDismissListener(_dialog -> finishLogin());
                        dialog.showSuccess(App.getResString(R.string.login_success), 1000L, false);
                    }, false));
                } else {
                    ViewUtils.hideKeyboard(this);
                    dialog.setOnDismissListener(_dialog -> {
                        if (data.data.verified) {
                            finishLogin();
                        } else {
                            showUnverifiedDialog();
                        }
                    });
                    dialog.showSuccess(App.getResString(R.string.login_success), 1000L, false);
                }

            } else {
                dialog.showFailed(data.msg, 1000L, false);
            }
        }));
    }

    /**
     * Switches to login mode and redraws the tabs and fields.
     */
    @OnClick(R.id.tv_tab_login)
    public void onTabLoginClick() {
        isLoginMode = true;
        updateTabUi();
    }

    /**
     * Switches to sign-up mode and redraws the tabs and fields.
     */
    @OnClick(R.id.tv_tab_signup)
    public void onTabSignUpClick() {
        isLoginMode = false;
        updateTabUi();
    }


}
