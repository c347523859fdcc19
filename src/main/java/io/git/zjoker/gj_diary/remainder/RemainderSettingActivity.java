/*
 * Builds a reminder settings screen with four explanatory text blocks and buttons for login,
 * notification permission, auto-start and power saving. onCreate fills the texts and then sets
 * both button states. Those states are refreshed later from two paths: a LoginEvent delivered on
 * the main thread re-evaluates the login button, and returning from the system notification
 * settings re-evaluates the permission button through a lifecycle observer.
 */
package io.git.zjoker.gj_diary.remainder;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.BaseActivity;
import io.git.zjoker.gj_diary.push.ReminderChannel;
import io.git.zjoker.gj_diary.user.LoginActivity;
import io.git.zjoker.gj_diary.user.UserManager;
import io.git.zjoker.gj_diary.utils.DeviceUtils;
import io.git.zjoker.gj_diary.utils.LifecycleBinder;
import io.git.zjoker.gj_diary.utils.SpanTextBuilder;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import unnamed.LoginEvent;

public class RemainderSettingActivity extends BaseActivity {

    @BindView(R.id.loginText)
    TextView loginTextV;

    @BindView(R.id.loginBtn)
    TextView loginBtn;

    @BindView(R.id.notificationPermissionText)
    TextView notificationPermissionTextV;

    @BindView(R.id.notificationPermissionBtn)
    TextView notificationPermissionBtnV;

    @BindView(R.id.autoStartText)
    TextView autoStartTextV;

    @BindView(R.id.autoStartBtn)
    TextView autoStartBtnV;

    @BindView(R.id.powerSaveText)
    TextView powerSaveTextV;

    @BindView(R.id.powerSaveBtn)
    TextView powerSaveBtn;

    @BindView(R.id.xiaomi_other)
    TextView xiaomiOther;

    @OnClick(R.id.backBtn)
    public void onBackBtnClick(){
        onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each block follows the same pattern: a bold heading, a blank line, then detail text
        // drawn in a theme color at 14 density-independent pixels (AbsoluteSizeSpan with dip
        // true).
        SpanTextBuilder builder = SpanTextBuilder.create();
        builder.append(App.getResString(2131755508), new StyleSpan(Typeface.BOLD));
        builder.append("\n\n");

        // The two detail lines are built separately and appended as one piece, so the color and
        // size spans cover both lines together.
        SpanTextBuilder detailBuilder = SpanTextBuilder.create();
        detailBuilder.append(App.getResString(2131755497));
        detailBuilder.append("\n");
        detailBuilder.append(App.getResText(2131755806));
        builder.append(detailBuilder.build(), new ForegroundColorSpan(ViewUtils.getThemeColor(this, 2130969047)), new AbsoluteSizeSpan(14, true));

        loginTextV.setText(builder.build());

        builder = SpanTextBuilder.create();
        builder.append(App.getResString(2131755595), new StyleSpan(Typeface.BOLD));
        builder.append("\n\n");
        builder.append(App.getResString(2131755896),
                new ForegroundColorSpan(ViewUtils.getThemeColor(this, 2130969047)), new AbsoluteSizeSpan(14, true));

        notificationPermissionTextV.setText(builder.build());

        builder = SpanTextBuilder.create();
        builder.append(App.getResString(2131755136), new StyleSpan(Typeface.BOLD));
        builder.append("\n\n");
        builder.append(App.getResString(2131755602),
                new ForegroundColorSpan(ViewUtils.getThemeColor(this, 2130969047)), new AbsoluteSizeSpan(14, true));

        autoStartTextV.setText(builder.build());

        // A plain StringBuilder suffices here because the spans are applied only once the whole
        // tip is appended below.
        StringBuilder otherTip = new StringBuilder();
        otherTip.append(App.getResString(2131755910));
        otherTip.append("\n\n");
        otherTip.append(App.getResString(2131755603));

        // Only the first matching device check adds its extra tip; Samsung and EMUI devices, and
        // any device matching none of the checks, get only the common text.
        if(DeviceUtils.isMiui()){
            otherTip.append(App.getResString(2131755341));
        }else if(DeviceUtils.isVivo()){
            otherTip.append(App.getResString(2131755053));

        }else if(DeviceUtils.isSamsung()){
        }else if(DeviceUtils.isOppo()){
            otherTip.append(App.getResString(2131755054));
        }else if(DeviceUtils.isFlyme()){
            otherTip.append(App.getResString(2131755404));
        }else if(DeviceUtils.isEmui()){

        }

        builder = SpanTextBuilder.create();
        builder.append(App.getResString(2131755856), new StyleSpan(Typeface.BOLD));
        builder.append("\n\n");
        builder.append(otherTip.toString(),
                new ForegroundColorSpan(ViewUtils.getThemeColor(this, 2130969047)), new AbsoluteSizeSpan(14, true));

        xiaomiOther.setText(builder.build());

        // Button states are set after all texts so the screen opens reflecting the current login
        // and notification state.
        updateLoginButton();
        updateNotificationPermissionButton();
    }

    @OnClick(R.id.loginBtn)
    public void onLoginClick(){
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * Receives login changes so the login button updates without reopening the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent loginEvent){
        updateLoginButton();
    }


    /**
     * Order matters: the observer is bound before the settings screen is opened, so the resume
     * that follows returning from it triggers updateNotificationPermissionButton.
     */
    @OnClick(R.id.notificationPermissionBtn)
    public void onNotificationPermissionClick(){
        // Refresh the permission state when returning from the system settings
        LifecycleBinder.bindObserver(this, new LifecycleBinder.LifecycleObserverWithoutStiky(){
            @Override
            public void onResumeEvent(@NonNull LifecycleOwner owner) {
                super.onResumeEvent(owner);
                setSticky(true);
                updateNotificationPermissionButton();
            }
        });
        // Creating the reminder channel first means that on Android 8.0 and later the settings
        // opened next can already list it.
        ReminderChannel.createReminderChannel(this);
        DeviceUtils.openNotificationSettings(this);
    }

    @OnClick(R.id.autoStartBtn)
    public void onAutoStartBtnClick(){
    }

    @OnClick(R.id.powerSaveBtn)
    public void onPowerSaveBtnClick(){
    }

    @Override
    public int getLayoutId() {
        return 2131492911;
    }

    /**
     * Picks the permission button's label and background tint from whether notifications are
     * enabled; each of the two outcomes pairs one label resource with one of two theme color
     * attributes.
     */
    private void updateNotificationPermissionButton(){
        if(DeviceUtils.areNotificationsEnabled(this)){
            notificationPermissionBtnV.setText(2131755913);
            ViewUtils.tintDrawable(notificationPermissionBtnV.getBackground(), ViewUtils.getThemeColor(this, 2130969047));
        }else {
            notificationPermissionBtnV.setText(2131755905);
            ViewUtils.tintDrawable(notificationPermissionBtnV.getBackground(), ViewUtils.getThemeColor(this, 2130969045));
        }
    }

    /**
     * A logged-in user (non-null from UserManager) gets a disabled button, so onLoginClick cannot
     * fire; otherwise the button stays clickable and opens LoginActivity through onLoginClick.
     */
    private void updateLoginButton(){
        if(UserManager.getInstance().getUser() != null){
            loginBtn.setText(2131755502);
            loginBtn.setEnabled(false);
            ViewUtils.tintDrawable(loginBtn.getBackground(), ViewUtils.getThemeColor(this, 2130969047));
        }else {
            loginBtn.setText(App.getResString(2131755505));
            loginBtn.setEnabled(true);
            ViewUtils.tintDrawable(loginBtn.getBackground(), ViewUtils.getThemeColor(this, 2130969045));
        }
    }
}
