package io.git.zjoker.gj_diary.utils;

import android.app.Activity;
import android.content.Context;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;

/**
 * The pro feature gates: a feature is unlocked only for a pro user (ProManager); otherwise the
 * caller shows the unlock prompt.
 */
public class VipManager {
    public static final String FEATURE_MARKDOWN = "Markdown";
    public static final String FEATURE_MORE_IMAGES = "MoreImages";
    public static final String KEY_LOOK_ALL_STATISTICS = "LookAllStatistics";

    private static final VipManager instance = new VipManager();

    public static VipManager getInstance() {
        return instance;
    }

    public boolean isUnlocked(String key) {
        return ProManager.getInstance().isProUser();
    }

    /** Tells the user that the feature needs pro. */
    public void showUnlockDialog(String key, Context context) {
        ToastUtils.show(context, App.getResString(R.string.pro_tip, App.getResString(R.string.vip)));
    }

    /** The unlock prompt for a locked feature; extra is not used. */
    public void navigate(String key, Activity activity, Object extra) {
        showUnlockDialog(key, activity);
    }
}
