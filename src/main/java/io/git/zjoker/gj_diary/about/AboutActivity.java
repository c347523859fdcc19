/*
 * The about page that the Settings "about" row opens: the app's name and version, and rows that
 * lead to the design page (DesignActivity), the credited libraries (ThirdLibActivity) and the
 * privacy policy and user agreement pages on the server.
 */
package io.git.zjoker.gj_diary.about;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import io.git.zjoker.gj_diary.AppConstants;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.BaseActivity;
import io.git.zjoker.gj_diary.utils.ViewUtils;

public class AboutActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView versionV = findViewById(R.id.about_version);
        // For example "GJ Diary v1.2".
        versionV.setText(String.format("%s v%s", getString(R.string.app_name), ViewUtils.getAppVersion(this)));
        findViewById(R.id.back_btn).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.about_design).setOnClickListener(v -> startActivity(new Intent(this, DesignActivity.class)));
        findViewById(R.id.about_third_lib).setOnClickListener(v -> startActivity(new Intent(this, ThirdLibActivity.class)));
        findViewById(R.id.about_privacy_policy).setOnClickListener(v -> ViewUtils.openUrl(this, AppConstants.privacyPolicyUrl));
        findViewById(R.id.about_user_policy).setOnClickListener(v -> ViewUtils.openUrl(this, AppConstants.userPolicyUrl));
    }
}
