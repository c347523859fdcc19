/*
 * Shows the signed-in user's email and invite code, and runs the email-verification flow. Tapping
 * the email label asks UserManager to send a code and starts a 60-second countdown. The countdown
 * shows the seconds left on that label and blocks repeat requests until it ends or the email turns
 * verified. The codeSending flag and resendTimer are the shared state, and updateEmailViews
 * redraws from UserManager's current user after every change. Refresh reloads the user and then
 * redraws.
 */
package io.git.zjoker.gj_diary.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.BaseActivity;
import io.git.zjoker.gj_diary.base.GJDialog;
import io.git.zjoker.gj_diary.bean.User;
import io.git.zjoker.gj_diary.utils.LifecycleBinder;
import io.git.zjoker.gj_diary.utils.ToastUtils;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.widget.LoadingDialog;

public class UserInfoActivity extends BaseActivity {

    @BindView(R.id.emailV)
    TextView emailV;
    @BindView(R.id.emailBindV)
    TextView emailBindV;
    @BindView(R.id.invite_codeV)
    TextView invite_codeV;
    @BindView(R.id.invite_code_layout)
    View invite_code_layout;

    private CountDownTimer resendTimer;
    private boolean codeSending;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs 60 s with 1 s ticks; at 42,000 ms left the label reads the resend text followed by
        // "42". It is built before the AutoSend check because requestEmailCode calls start() on
        // it.
        resendTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Verification is checked again on each tick, so a refresh that marks the email
                // verified ends the countdown early and restores the normal label.
                if (isEmailVerified()) {
                    codeSending = false;
                    resendTimer.cancel();
                    updateEmailViews();
                } else {
                    emailBindV.setText(String.format("%s %s",
                            getString(R.string.resend), millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {
                codeSending = false;
                updateEmailViews();
            }
        };

        updateEmailViews();
        // A caller can pass AutoSend to start the code request as soon as the screen opens.
        if (getIntent().getBooleanExtra("AutoSend", false)) {
            requestEmailCode();
        }

        // The invite-code row is only made visible when a user exists; otherwise it keeps its
        // layout visibility.
        if (UserManager.getInstance().getUser()!=null){
            invite_code_layout.setVisibility(View.VISIBLE);
            invite_codeV.setText(UserManager.getInstance().getUser().inviteCode);
        }

    }

    private void requestEmailCode() {
        // Stops a second send while a countdown runs or once the email is verified, so repeated
        // taps send one code per 60 s.
        if (!isEmailVerified() && !codeSending) {
            LifecycleBinder.bindRxJava(this, UserManager.getInstance().sendEmailCode());
            resendTimer.start();
            codeSending = true;
            // The label is greyed while a countdown runs, matching the colour rule in
            // updateEmailViews.
            emailBindV.setTextColor(ViewUtils.getThemeColor(this, R.attr.colorPrimaryDark));
            new GJDialog<>(this)
                    .setMessage(getString(R.string.check_mailbox))
                    .setPositiveButton(App.getResString(R.string.ok), (dialog, view) -> false)
                    .setNegativeButton(getString(R.string.fail_to_get_code), (dialog, view) -> {
                        // The "failed to get code" choice reloads the user, so a verification done
                        // elsewhere shows up.
                        refreshUserInfo();
                        return false;
                    })
                    .show();
        }
    }

    private void refreshUserInfo() {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show(getString(R.string.on_refresh));
        // The loading dialog is dismissed only from the refresh callback, which also redraws the
        // email views; the subscription is tied to this activity's lifecycle.
        LifecycleBinder.bindRxJava(this, UserManager.getInstance().observeRefresh(() -> {
            updateEmailViews();
            dialog.dismiss();
        }));
    }

    private void updateEmailViews() {
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            emailV.setText(user.email);

            boolean verified = isEmailVerified();
            // Accent colour marks the label as actionable, which holds only when the email is
            // unverified and no countdown is running.
            boolean coloredBindEmail = !verified && !codeSending;
            emailBindV.setTextColor(ViewUtils.getThemeColor(this,
                    coloredBindEmail ? R.attr.gj_colorAccent : R.attr.colorPrimaryDark)
            );
            emailBindV.setText(getString(verified ? R.string.update_bind_email : R.string.email_need_verify));
            // With no email on record there is nothing to verify, so the label is hidden.
            emailBindV.setVisibility(TextUtils.isEmpty(user.email) ? View.GONE : View.VISIBLE);
        } else {
            emailBindV.setVisibility(View.GONE);
        }
    }

    private boolean isEmailVerified() {
        User user = UserManager.getInstance().getUser();
        // Counts as verified only with a non-empty email and the user's verified flag set.
        return user != null && !TextUtils.isEmpty(user.email) && user.verified;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @OnClick(R.id.emailBindV)
    public void onEmailBindV() {
        requestEmailCode();
    }

    @OnClick(R.id.back)
    public void onBackBtnClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Cancels the countdown so its ticks stop updating this screen after leaving, and clears
        // the flag.
        resendTimer.cancel();
        codeSending = false;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        resendTimer.cancel();
        super.onDestroy();
    }

    @OnClick(R.id.copy)
    public void onCopyV() {
        ViewUtils.copyText(UserManager.getInstance().getUser().inviteCode);
        ToastUtils.show(this,getString(R.string.App_copy)+getString(R.string.invite_code_sub));
    }

    @OnClick(R.id.refresh)
    public void onRefreshClick() {
        refreshUserInfo();
    }

}
