/*
 * Base screen that wraps every subclass layout in a shared shell with a themed background image,
 * applying the page theme and window animation before the framework builds the activity and the
 * status bar and keep-screen-on setting after it. A Theme event from EventBus adds the class to
 * App.themeChangedClasses and recreates the activity, so the new instance fades in; onResume then
 * removes the mark. Results of activities started through startActivityWithCallback go to the
 * callback stored under a request code generated for that instance, and any result without a
 * callback falls through to the framework.
 */
package io.git.zjoker.gj_diary.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.bean.Theme;
import io.git.zjoker.gj_diary.utils.EventBusLifecycle;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.utils.OnActResultBridge;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import unnamed.LanguageHelper;
import unnamed.PreferenceUtils;

public abstract class BaseActivity extends AppCompatActivity implements App.KeepScreenOnHost {
    protected View rootView;
    protected ImageView backgroundImage;

    /**
     * Static, so the window animation captured by the first activity created in the process is
     * reused by every later instance; 0 means nothing is captured yet.
     */
    private static int defaultWindowAnimations = 0;

    /**
     * Created in onCreate and cleared in onDestroy, so startActivityWithCallback must only be
     * called between the two.
     */
    private SparseArray<OnActResultBridge.ResultCallback> activityResultCallbacks;

    public abstract int getLayoutId();


    /**
     * Per-instance counter: the first registered request gets 1000, the next 1001, so codes are
     * unique only within one activity instance.
     */
    private int nextRequestCode = 1000;

    private int generateRequestCode() {
        return nextRequestCode++;
    }

    private void applyWindowAnimations() {
        // The class is in the set only while it is being recreated after a theme change, so just
        // that recreation fades in.
        if (App.themeChangedClasses.contains(getClass())) {
            try {
                getWindow().setWindowAnimations(R.style.fading_anim);
            } catch (Exception ignore) {
            }
        } else {
            //尝试恢复到默认动画
            if (defaultWindowAnimations != 0) {
                getWindow().setWindowAnimations(defaultWindowAnimations);
            }
        }
    }

    public View getTitleBar() {
        return findViewById(R.id.title_bar);
    }

    //标题栏默认存在，若不存在则返回false
    protected boolean hasTitleBar() {
        return true;
    }

    @Nullable
    protected Theme getPageTheme() {
        return isEditPage() ? Theme.getEditPageTheme() : Theme.getAllPageTheme();
    }

    protected void applyTheme() {
        setTheme(Theme.Style.build(getPageTheme().styleType).styleId);
    }

    @Override
    public void setKeepScreenOn(boolean keepScreenOn) {
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    @CallSuper
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult returns true only when a registered callback consumed the code, so
        // results for fragments or untracked requests still reach the framework.
        if (!handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        activityResultCallbacks = new SparseArray<>();
        // Captured before applyWindowAnimations can switch to the fading style, so the stored
        // value is the window's own animation.
        if (defaultWindowAnimations == 0) {
            defaultWindowAnimations = getWindow().getAttributes().windowAnimations;
        }
        applyWindowAnimations();
        // The theme must be set before super.onCreate and any inflation, so that themed attributes
        // resolve against the page style.
        applyTheme();
        super.onCreate(savedInstanceState);
        int contentId = getLayoutId();
        rootView = getLayoutInflater().inflate(R.layout.activity_base, null);
        backgroundImage = rootView.findViewById(R.id.background_image);
        backgroundImage.setBackgroundColor(ViewUtils.getThemeColor(this, 2130968656));
        FrameLayout content = rootView.findViewById(2131296670);
        // Inflated against the content frame with attachToRoot false and then added, so the
        // subclass root keeps its own layout params.
        content.addView(getLayoutInflater().inflate(contentId, content, false));
        setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Binding comes after setContentView, so views from the subclass layout can be found.
        ButterKnife.bind(this);
        EventBusLifecycle.register(this);
        loadThemeBackground(getPageTheme());
    }

    @Override
    protected void onDestroy() {
        // Pending callbacks are dropped here; a result that arrives at a recreated instance finds
        // an empty map and goes to super.
        activityResultCallbacks.clear();
        App.getInstance().removeKeepScreenOnHost(this);
        super.onDestroy();
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Theme theme = getPageTheme();
        // A null theme counts as light, which gives a dark status bar font.
        boolean isDarkTheme = theme != null && theme.isDarkTheme();
        ImmersionBar immersionBar = ImmersionBar.with(this)
                .statusBarDarkFont(!isDarkTheme)
                .navigationBarDarkIcon(true)
                .navigationBarColorInt(ViewUtils.getThemeColor(this, 2130968656));
        // Without a title bar the whole root fits the system windows; with one, ImmersionBar pads
        // the view from getTitleBar instead.
        if (!hasTitleBar()) {
            immersionBar.fitsSystemWindows(true);
        } else {
            immersionBar.titleBar(getTitleBar());
        }
        immersionBar.init();
        // Registered so App can toggle the flag later; the matching removal is in onDestroy.
        App.getInstance().addKeepScreenOnHost(this);
        setKeepScreenOn(PreferenceUtils.get("IsKeepScreenOn", false));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LanguageHelper.setLanguage(this, PreferenceUtils.get("Language", ""), "");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The language is reapplied on every resume and after permission results, so a changed
        // "Language" preference takes effect when the user returns.
        LanguageHelper.setLanguage(this, PreferenceUtils.get("Language", ""), "");
        App.themeChangedClasses.remove(getClass());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeChanged(Theme theme) {
        App.themeChangedClasses.add(getClass());
        getWindow().setWindowAnimations(R.style.fading_anim);
        // recreate runs onCreate again, where applyWindowAnimations finds the class in the set and
        // uses the fading style.
        recreate();
    }

    protected boolean isEditPage() {
        return false;
    }

    public void loadThemeBackground(Theme theme) {
        Theme.getThemeBGDrawable(this, theme, isEditPage(), true, drawable -> backgroundImage.setImageDrawable(drawable));
    }

    // 启动Activity，并将返回结果分发给对应的callback
    public void startActivityWithCallback(Intent intent, @Nullable Bundle options, OnActResultBridge.ResultCallback callback) {
        // For example, the first call stores the callback under 1000 and starts the activity with
        // that code.
        int requestCode = generateRequestCode();
        activityResultCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode, options);
    }

    boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        OnActResultBridge.ResultCallback callback = activityResultCallbacks.get(requestCode);
        if (callback != null) {
            // Removed before it is invoked, so each callback runs at most once.
            activityResultCallbacks.remove(requestCode);
            callback.onResult(resultCode, data);
            return true;
        }
        return false;
    }
}
