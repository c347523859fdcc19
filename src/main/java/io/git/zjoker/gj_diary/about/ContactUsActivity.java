package io.git.zjoker.gj_diary.about;

import android.os.Bundle;

import androidx.annotation.Nullable;

import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.BaseActivity;
import io.git.zjoker.gj_diary.utils.ToastUtils;
import io.git.zjoker.gj_diary.utils.ViewUtils;

/**
 * Shows the address to write to about membership and payment (opened from the pro page); tapping
 * the address copies it.
 */
public class ContactUsActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.back_btn).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.email).setOnClickListener(v -> {
            ViewUtils.copyText(getString(R.string.design_text));
            ToastUtils.show(this, getString(R.string.design_toast));
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_us;
    }
}
