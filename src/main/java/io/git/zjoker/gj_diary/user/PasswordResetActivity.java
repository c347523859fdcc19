/*
 * Runs the password-reset screen: the user enters an email, asks for a verification code, then
 * submits the code with a new password. onCreate prefills the email and builds a 60-second
 * countdown. onGetVerifyCodeClick validates the email, restarts that countdown and disables the
 * resend button until it ends. onCommitClick validates all three fields before calling
 * resetPassword. Both requests go through UserManager's API and are passed to LifecycleBinder with
 * this activity, and their callbacks report the outcome in a toast.
 */
package io.git.zjoker.gj_diary.user;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.BaseActivity;
import io.git.zjoker.gj_diary.utils.ToastUtils;
import io.git.zjoker.gj_diary.utils.LifecycleBinder;
import io.git.zjoker.gj_diary.utils.ViewUtils;

public class PasswordResetActivity extends BaseActivity {

    @BindView(R.id.email)
    EditText emailEdit;
    @BindView(R.id.email_layout)
    TextInputLayout emailLayout;
    @BindView(R.id.verify_code_input)
    TextInputLayout verifyCodeInputLayout;
    @BindView(R.id.sign_up_layout)
    View verifyCodeLayout;
    @BindView(R.id.password_layout)
    TextInputLayout passwordLayout;
    @BindView(R.id.verify_code)
    EditText verifyCodeEdit;
    @BindView(R.id.password)
    EditText passwordEdit;
    @BindView(R.id.commit)
    TextView commitV;
    @BindView(R.id.get_verify)
    TextView getVerifyCodeV;

    /**
     * Created in onCreate and shared by the resend button, which restarts it, and by
     * onBackPressed and onDestroy, which cancel it.
     */
    private CountDownTimer countDownTimer;


    @OnClick(R.id.back_btn)
    public void onBackBtnClick() {
        this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Stopping the countdown here keeps its ticks from updating the button after the user
        // leaves.
        countDownTimer.cancel();
        super.onBackPressed();
    }

    @OnClick(R.id.get_verify)
    public void onGetVerifyCodeClick() {
        emailLayout.setError(null);
        passwordLayout.setError(null);
        verifyCodeInputLayout.setError(null);

        String email = emailEdit.getText().toString();
        if (TextUtils.isEmpty(email)) {
            emailEdit.requestFocus();
            emailLayout.setError(App.getResString(R.string.e_email));
            return;
        }
        if (!ViewUtils.isValidEmail(email)) {
            emailEdit.requestFocus();
            emailLayout.setError(App.getResString(R.string.e_email));
            return;
        }

        // Cancelling before start restarts the full 60 seconds even if a countdown was already
        // running.
        countDownTimer.cancel();
        countDownTimer.start();
        getVerifyCodeV.setEnabled(false);
        // 2130969047 is a theme attribute id resolved to a color
        getVerifyCodeV.setBackgroundTintList(ColorStateList.valueOf(ViewUtils.getThemeColor(this, 2130969047)));
        // On success the toast shows the sent tip, otherwise the server's msg; the button stays
        // disabled either way until the countdown finishes.
        LifecycleBinder.bindRxJava(this, UserManager.getApi()
            .sendVerifyCode(email, data -> ToastUtils.show(this,
                ViewUtils.isSuccess(data.data) ? PasswordResetActivity.this.getString(R.string.verify_code_sent_tip) : data.msg))
        );
    }

    @OnClick(R.id.commit)
    public void onCommitClick() {
        emailLayout.setError(null);
        passwordLayout.setError(null);
        verifyCodeInputLayout.setError(null);

        String email = emailEdit.getText().toString();
        if (TextUtils.isEmpty(email)) {
            emailEdit.requestFocus();
            emailLayout.setError(App.getResString(R.string.e_email));
            return;
        }
        if (!ViewUtils.isValidEmail(email)) {
            emailEdit.requestFocus();
            emailLayout.setError(App.getResString(R.string.e_email));
            return;
        }
        String verifyCode = verifyCodeEdit.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            verifyCodeEdit.requestFocus();
            verifyCodeInputLayout.setError(App.getResString(R.string.e_verify_code));
            return;
        }
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            passwordEdit.requestFocus();
            passwordLayout.setError(App.getResString(R.string.e_password));
            return;
        }
        // Checks run in the order email, code, password, and the first failure stops the submit; a
        // five-character password such as abc12 is rejected here.
        if (password.length() < 6) {
            passwordLayout.requestFocus();
            passwordLayout.setError(App.getResString(R.string.e_password));
            return;
        }

        LifecycleBinder.bindRxJava(this, UserManager.getApi()
            .resetPassword(email, verifyCode, password, data -> {
                ToastUtils.show(PasswordResetActivity.this, ViewUtils.isSuccess(data.data) ?
                    App.getResString(R.string.reset_password_success) : data.msg);
                // Only a successful reset closes the screen; on failure the user stays to correct
                // the input, with the server message shown.
                if (ViewUtils.isSuccess(data.data)) {
                    finish();
                }
            }));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are used right after super.onCreate, so they must be bound by then; a missing
        // email extra leaves the field empty.
        emailEdit.setText(getIntent().getStringExtra("email"));
        emailEdit.setOnFocusChangeListener((v, hasFocus) -> emailLayout.setError(null));
        verifyCodeEdit.setOnFocusChangeListener((v, hasFocus) -> verifyCodeInputLayout.setError(null));
        passwordEdit.setOnFocusChangeListener((v, hasFocus) -> {
            passwordLayout.setError(null);
            // The password hint appears only while the field has focus, and any focus change
            // clears that field's error.
            passwordEdit.setHint(hasFocus ? App.getResString(R.string.e_password) : null);
        });

        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the remaining time, so 59400 ms left shows 59.
                getVerifyCodeV.setText(String.format("%s %s", App.getResString(R.string.resend_after), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Finishing restores the button's label, re-enables it and drops the tint set when
                // it was disabled.
                getVerifyCodeV.setText(R.string.resend_verify_code);
                getVerifyCodeV.setEnabled(true);
                getVerifyCodeV.setBackgroundTintList(null);
            }
        };
    }

    @Override
    protected void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_password_reset;
    }
}
