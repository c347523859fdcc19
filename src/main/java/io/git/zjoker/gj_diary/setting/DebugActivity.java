/*
 * Debug screen whose buttons copy either checker signature or the JPush registration id to the
 * clipboard through ViewUtils.copyText, and post a test notification. The click handlers are
 * attached by DebugActivity_ViewBinding.
 */
package io.git.zjoker.gj_diary.setting;

import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.BaseActivity;
import io.git.zjoker.gj_diary.checker.DexSignatureSource;
import io.git.zjoker.gj_diary.checker.PackageSignatureSource;
import io.git.zjoker.gj_diary.push.PushManager;
import io.git.zjoker.gj_diary.remainder.RemainderWork;
import io.git.zjoker.gj_diary.utils.ToastUtils;
import io.git.zjoker.gj_diary.utils.ViewUtils;

public class DebugActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return 2131492898;
    }

    @OnClick(R.id.ic_back)
    public void onBackBtnClick() {
        onBackPressed();
    }

    @OnClick(R.id.generate_apk_code)
    public void onAPKCodeClick() {
        ViewUtils.copyText(new PackageSignatureSource().getSignature());
    }

    @OnClick(R.id.generate_dex_code)
    public void onDexMD5Click() {
        ViewUtils.copyText(new DexSignatureSource().getSignature());
    }

    @OnClick(R.id.send_crash_log)
    public void onSendCrashLogClick() {
    }

    @OnClick(R.id.send_notification)
    public void onSendNotifyClick() {
        // Uses the same notification path as real reminders, so the channel and notification setup
        // can be checked without scheduling any work.
        RemainderWork.showNotification(this, "test", "test");
    }

    @OnClick(R.id.get_push_token)
    public void onGetPushTokenClick() {
        // The registration id is read only after PushManager reports it is initialized. Otherwise
        // a message is shown and nothing is copied.
        if (!PushManager.initialized) {
            ToastUtils.show(this, App.getResString(2131755925));
            return;
        }
        ViewUtils.copyText(JPushInterface.getRegistrationID(this));
        JPushInterface.getRegistrationID(this);
        ToastUtils.show(this, App.getResString(2131755731) + " " + App.instance.getString(2131755268));
    }
}
