/*
 * Builds the settings screen, where each row shows a stored preference and changes it when tapped.
 * Every row follows one cycle: a refresh method reads the preference through PreferenceUtils and
 * renders a title plus a smaller grey value line with SpanTextBuilder, and a click handler writes
 * the new value and calls the same refresh. Choice rows open a BaseListPopupMenu whose loadItems
 * marks the stored value as selected and whose callback saves the picked tag. Changes other
 * screens must see are posted on EventBus, and this activity also listens for LoginEvent,
 * ResetCacheTask and BackupPermissionEvent to redraw the account and data rows. onCreate renders
 * every row once, and onStart runs the fingerprint check each time the screen becomes visible.
 */
package io.git.zjoker.gj_diary.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.URLSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.luck.picture.lib.R;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.about.AboutActivity;
import io.git.zjoker.gj_diary.base.BaseActivity;
import io.git.zjoker.gj_diary.base.BaseListPopupMenu;
import io.git.zjoker.gj_diary.base.DialogConfig;
import io.git.zjoker.gj_diary.base.GJDialog;
import io.git.zjoker.gj_diary.bean.Theme;
import io.git.zjoker.gj_diary.bean.User;
import io.git.zjoker.gj_diary.checker.SignatureVerifier;
import io.git.zjoker.gj_diary.data.DataAboutActivity;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.help.FeedBackActivity;
import io.git.zjoker.gj_diary.last_year_today.LastYearTodayActivity;
import io.git.zjoker.gj_diary.pro.ProActivity;
import io.git.zjoker.gj_diary.setting.dialog.AlarmTimePickDialog;
import io.git.zjoker.gj_diary.template.TemplateLibActivity;
import io.git.zjoker.gj_diary.theme.ThemeListActivity;
import io.git.zjoker.gj_diary.tip.TipLibActivity;
import io.git.zjoker.gj_diary.user.LoadingStatusDialog;
import io.git.zjoker.gj_diary.user.LoginActivity;
import io.git.zjoker.gj_diary.user.UserInfoActivity;
import io.git.zjoker.gj_diary.user.UserManager;
import io.git.zjoker.gj_diary.utils.PermissionUtils;
import io.git.zjoker.gj_diary.utils.AlertHelper;
import io.git.zjoker.gj_diary.utils.LifecycleBinder;
import io.git.zjoker.gj_diary.utils.SpanTextBuilder;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.widget.LoadingDialog;
import io.git.zjoker.gj_diary.widget.TouchFixCalendarView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BackupPermissionEvent;
import unnamed.LanguageHelper;
import unnamed.LoginEvent;
import unnamed.LunarSwitchEvent;
import unnamed.PreferenceUtils;
import unnamed.ChannelChecker;
import unnamed.ReadModeManager;
import unnamed.ResetCacheTask;
import unnamed.WeekStartEvent;

/**
 * Screen for the app's settings, with its views bound by ButterKnife and its row clicks handled by
 * the annotated methods below.
 */
public class SettingActivity extends BaseActivity {

    public static String NightModelSwitchKey = "NightModelSwitch";
    public static final String ACTION_SETTING_CHANGED = "io.git.zjoker.gj_diary.ACTION_SETTING_CHANGED";

    /**
     * Labels for the auto-lock row, resolved when the class is initialized and again in onCreate. The order is
     * fixed: refreshAutoLock maps the stored time to indices 0 to 3, and onLockBtnClick gives its
     * popup items these labels by position, so both must keep this order.
     */
    static final String[] autoLockLabels = {
            App.getResString(2131755575),
            App.getResString(2131755501),
            App.getResString(2131755499),
            App.getResString(2131755495),};

    @BindView(2131296381)
    TextView autoLockCheckV;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(2131296469)
    TextView charCountType;
    /**
     * Scroll offset to restore when the screen is next created. onCreate applies it only when it
     * is non-null and non-zero and then clears it. onBackPressed also clears it, so leaving with
     * back never restores the old position.
     */
    public static Integer pendingScrollY = null;

    @BindView(2131297020)
    TextView randomTemplate;
    @BindView(2131297243)
    TextView timeLineDefaultOpen;
    @BindView(2131297205)
    TextView templateV;
    @BindView(2131296945)
    ImageView proIconV;
    @BindView(2131297077)
    TextView screenOnCheckV;
    @BindView(2131297130)
    TextView showLunarCheckV;
    @BindView(2131297128)
    TextView showDiarySwitchBtnV;
    @BindView(2131296380)
    TextView autoEditEnterGridV;
    @BindView(2131297324)
    TextView userV;
    @BindView(2131296565)
    TextView enterShowV;
    @BindView(2131296739)
    TextView isNightModelV;
    @BindView(2131296529)
    TextView darkStrategyLabelV;
    @BindView(2131296798)
    TextView logoutV;
    @BindView(2131296551)
    TextView destroyAccountV;
    @BindView(2131297344)
    View vipLayout;
    @BindView(2131296689)
    View helpV;
    @BindView(2131297343)
    TextView vipInfoV;
    @BindView(2131296271)
    TextView aboutV;
    @BindView(2131296927)
    TextView praiseAppV;
    @BindView(2131296869)
    TextView newDiaryTimeBoundaryV;
    @BindView(2131297357)
    TextView weekStartV;
    @BindView(2131296892)
    TextView oldYearDiscountTipV;
    @BindView(2131297322)
    TextView useAnimEnterEditV;
    @BindView(2131296623)
    TextView dataV;
    @BindView(2131296858)
    TextView myVipFuncV;
    @BindView(2131296899)
    TextView openQuickReadV;
    @BindView(2131296890)
    TextView officialWebsiteV;
    @BindView(2131296705)
    TextView icpV;
    @BindView(2131296757)
    TextView languageV;

    /**
     * Shows the "UseAnimEnterEdit" flag through the view's selected state, which defaults to true
     * when unset. The click handler reads that selected state back to toggle it.
     */
    private void refreshUseAnimEnterEdit() {
        boolean enabled = PreferenceUtils.get("UseAnimEnterEdit", true);
        useAnimEnterEditV.setSelected(enabled);
    }

    /**
     * Same selected-state pattern as above for "ShowSwitchDiaryBtn", which defaults to false.
     */
    private void refreshShowDiarySwitchBtn() {
        boolean shown = PreferenceUtils.get("ShowSwitchDiaryBtn", false);
        showDiarySwitchBtnV.setSelected(shown);
    }

    private void refreshOpenQuickRead() {
        int mode = PreferenceUtils.get("OpenQuickRead", 0);
        // A stored 1 picks one label. Every other value, including the default 0, picks the other
        // label, matching the two popup items in onOpenQuickReadClick.
        int labelId = mode == 1 ? 2131755358 : 2131755873;
        String label = getString(labelId);
        openQuickReadV.setText(SpanTextBuilder.create()
                .append(getString(2131755447))
                .append("\n")
                .append(label, new ForegroundColorSpan(ViewUtils.getThemeColor(SettingActivity.this, 2130969047))
                        , new RelativeSizeSpan(0.8f))
                .build());
    }
    /**
     * An empty "Language" preference means no language was chosen and shows the follow-system
     * label. Otherwise LanguageHelper.isChinese decides between the two language labels, matching
     * the popup in onLanguageClick.
     */
    private void refreshLanguage() {
        String language= TextUtils.isEmpty(PreferenceUtils.get("Language", ""))?App.getResString(2131755388)
                :App.getResString(LanguageHelper.isChinese()?2131755204:2131755355);
        languageV.setText(SpanTextBuilder.create()
                .append(getString(2131755483))
                .append("\n")
                .append(language, new ForegroundColorSpan(ViewUtils.getThemeColor(SettingActivity.this, 2130969047))
                        , new RelativeSizeSpan(0.8f))
                .build());
    }

    /**
     * Both lines of this row are fixed strings. The method is re-run on BackupPermissionEvent so
     * the row is redrawn after a backup permission change.
     */
    private void refreshData() {
        dataV.setText(SpanTextBuilder.create().append(getString(2131755290))
                .append("\n")
                .append(getString(2131755291), new ForegroundColorSpan(ViewUtils.getThemeColor(SettingActivity.this, 2130969047))
                        , new RelativeSizeSpan(0.8f))
                .build());
    }

    /**
     * The title is always reset first. The value side then depends on the strategy stored in
     * settings.
     */
    private void refreshDarkStrategy() {
        isNightModelV.setText(SpanTextBuilder.create().append(getString(2131755580)).build());
        Theme.DarkModelStrategy darkModelStrategy = Theme.DarkModelStrategy.buildFromSetting();
        String label = "";
        // ForceLight and ForceDark leave the label text empty and show only the check icon, off or
        // on. FollowSystem removes the icon and shows a text label instead.
        switch (darkModelStrategy) {
            case ForceLight:
                ViewUtils.setCheckIcon(darkStrategyLabelV, false);
                break;
            case ForceDark:
                ViewUtils.setCheckIcon(darkStrategyLabelV, true);
                break;
            case FollowSystem:
                label = App.getResString(2131755389);
                darkStrategyLabelV.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                break;
        }
        darkStrategyLabelV.setText(label);
    }

    /**
     * Maps the stored "AutoLockTime" in milliseconds to a label index. -1, the default, and any
     * unlisted value give index 0. 0 gives 1, 180000 gives 2 and 600000 gives 3. For example,
     * picking the 3-minute item stores 1000*60*3 = 180000, which matches 180*1000 here and selects
     * index 2.
     */
    private void refreshAutoLock() {
        long autoLock = PreferenceUtils.getLong("AutoLockTime", -1);
        int index = 0;
        if (autoLock == 0) {
            index = 1;
        } else if (autoLock == 180 * 1000) {
            index = 2;
        } else if (autoLock == 10 * 60 * 1000) {
            index = 3;
        }
        // Only index 0 shows the check icon off. Every other auto-lock choice counts as enabled.
        String label = autoLockLabels[index];
        if (index != 0) {
            ViewUtils.setCheckIcon(autoLockCheckV, true);
        } else {
            ViewUtils.setCheckIcon(autoLockCheckV, false);
        }
        autoLockCheckV.setText(SpanTextBuilder.create().append(getString(2131755135)).append("\n" + label, new RelativeSizeSpan(0.8f), new ForegroundColorSpan(ViewUtils.getThemeColor(this, 2130969047))).build());
    }

    /**
     * Shows the weekday name for the week start that TouchFixCalendarView reports, not the raw
     * preference value.
     */
    private void refreshWeekStart() {
        int weekStart = TouchFixCalendarView.getWeekStart();
        weekStartV.setText(SpanTextBuilder.create()
                .append(App.getResString(2131755954))
                .append("\n" + ViewUtils.getWeekName(weekStart), new RelativeSizeSpan(0.8f),
                        new ForegroundColorSpan(ViewUtils.getThemeColor(this, 2130969047)))
                .build());
    }

    /**
     * Renders the boundary as zero-padded hour and minute. For example, a boundary of 6 and 5 is
     * shown as "06:05".
     */
    private void refreshNewDiaryTimeBoundary() {
        Pair<Integer, Integer> pair = DiaryDataManager.getNewDiaryTimeBoundary();
        newDiaryTimeBoundaryV.setText(SpanTextBuilder.create()
                .append(getString(2131755576))
                .append(String.format("\n%s:%s", formatTwoDigits(pair.first), formatTwoDigits(pair.second))
                        , new RelativeSizeSpan(0.8f),
                        new ForegroundColorSpan(ViewUtils.getThemeColor(this, 2130969047)))
                .build());
    }

    /**
     * Redraws every account and membership view from UserManager's current state. It is called at
     * creation and on every LoginEvent and ResetCacheTask.
     */
    private void refreshVipInfo() {
        if (ProActivity.canUsePro()) vipLayout.setVisibility(View.VISIBLE);
        else vipLayout.setVisibility(View.GONE);
        User info = UserManager.getInstance().getUser();

        // With no logged-in user, the email is replaced by a fixed string, and the logout and
        // destroy-account rows are hidden.
        userV.setText(info != null ? info.email : getString(2131755819));
        logoutV.setVisibility(info != null ? View.VISIBLE : View.GONE);
        destroyAccountV.setVisibility(info != null ? View.VISIBLE : View.GONE);
        // Membership is decided only by whether getVipInfo returns non-null. That decision selects
        // the VIP text and shows or hides the pro icon.
        boolean hasVip = UserManager.getInstance().getVipInfo() != null;
        String infoS = AlertHelper.getVipText();
        vipInfoV.setText(hasVip ? infoS : App.getResString(2131755411));
        myVipFuncV.setText(2131755203);
        proIconV.setVisibility(hasVip ? View.VISIBLE : View.GONE);
        userV.requestLayout();

        // Sets a tinted start icon and an untinted end icon on the old-year discount row. This is
        // rebuilt on every refresh.
        VectorDrawableCompat ic_can_a_sense = ViewUtils.getVectorDrawable(this
                , 2131230937);
        ViewUtils.tintDrawable(ic_can_a_sense, ViewUtils.getThemeColor(this, 2130968656));
        oldYearDiscountTipV.setCompoundDrawablesRelativeWithIntrinsicBounds(ic_can_a_sense, null, ViewUtils.getVectorDrawable(this
                , 2131230892), null);
    }

    /**
     * Resets the stored login flags, then posts both events. This activity subscribes to both, so
     * when it is registered each post ends in refreshVipInfo.
     */
    private void clearLoginState() {
        PreferenceUtils.put("TokenInvalid", false);
        PreferenceUtils.put("LastLoginEmail", "");
        EventBus.getDefault().post(new LoginEvent());
        EventBus.getDefault().post(new ResetCacheTask());
    }

    /**
     * The new value is the inverse of the row's current check state, so the stored preference and
     * the icon always flip together.
     */
    @OnClick(2131296380)
    public void onEditModelOpenGridClick(TextView textView) {
        boolean readOnlyEnterGrid = !ViewUtils.isChecked(textView);
        PreferenceUtils.put("ReadOnlyEnterGrid", readOnlyEnterGrid);
        ViewUtils.setCheckIcon(textView, readOnlyEnterGrid);
    }

    /**
     * When the first check on FingerprintIdentify passes, the auto-lock row is enabled and its
     * normal label is restored. Otherwise the row is disabled and its label explains why.
     */
    private void checkFingerprintAutoLock() {
        FingerprintIdentify fingerprintIdentify = new FingerprintIdentify(App.instance);
        fingerprintIdentify.init();
        if (fingerprintIdentify.isFingerprintEnable()) {
            autoLockCheckV.setEnabled(true);
            autoLockCheckV.setTextColor(ViewUtils.getThemeColor(this, 2130969045));
            ViewUtils.setTintColor(autoLockCheckV, ViewUtils.getThemeColor(this, 2130969045));
            refreshAutoLock();
        } else {
            // Writes "AutoLockTime" back to -1, the off value. This means a lock time saved
            // earlier stays off while the check fails.
            PreferenceUtils.putLong("AutoLockTime", -1L);
            autoLockCheckV.setEnabled(false);
            ViewUtils.setCheckIcon(autoLockCheckV, false);
            autoLockCheckV.setTextColor(ViewUtils.getThemeColor(this, 2130969047));
            ViewUtils.setTintColor(autoLockCheckV, ViewUtils.getThemeColor(this, 2130969047));
            // The reason suffix is built from two strings. The second check on FingerprintIdentify
            // chooses which second part is appended.
            String label = "\n" + App.getResString(2131755379) + ", ";
            if (fingerprintIdentify.isHardwareEnable()) {
                label += App.getResString(2131755772);
            } else {
                label += App.getResString(2131755592);
            }
            autoLockCheckV.setText(SpanTextBuilder.create()
                    .append(getString(2131755135))
                    .append(label, new RelativeSizeSpan(0.8f),
                            new ForegroundColorSpan(ViewUtils.getThemeColor(this, 2130969047)))
                    .build());
        }
    }

    /**
     * A strategy of 1 picks the second label and hides the new-diary time boundary row. Any other
     * value shows the row, enables it and tints it with the normal color.
     */
    private void refreshEnterShow(int showStrategy) {
        String label = showStrategy != 1 ? getString(2131755606) : getString(2131755604);
        enterShowV.setText(SpanTextBuilder.create()
                .append(getString(2131755330))
                .append("\n")
                .append(label, new ForegroundColorSpan(ViewUtils
                        .getThemeColor(SettingActivity.this, 2130969047)), new RelativeSizeSpan(0.8f))
                .build());
        newDiaryTimeBoundaryV.setVisibility(showStrategy != 1 ? View.VISIBLE : View.GONE);
        newDiaryTimeBoundaryV.setEnabled(showStrategy != 1);
        ViewUtils.setTintColor(newDiaryTimeBoundaryV, ViewUtils.getThemeColor(this, showStrategy != 1 ? 2130969045 : 2130969047));
    }

    /**
     * Swaps every URLSpan whose URL starts with "http" for an identical span whose click opens the
     * URL through ViewUtils.openUrl. Spans with other schemes keep their default behaviour.
     */
    private void openLinksInApp(Spannable text) {
        int length = text.length();
        // The spans are collected before the loop changes anything, so the replacement spans added
        // inside it are never visited again.
        URLSpan[] spans = text.getSpans(0, length, URLSpan.class);
        for (URLSpan span : spans) {
            final String url = span.getURL();
            //对icp号的域名做特殊处理
            if (url.startsWith("http")) {
                URLSpan inAppSpan = new URLSpan(url) {
                    @Override
                    public void onClick(View widget) {
                        ViewUtils.openUrl(SettingActivity.this, url);
                    }
                };
                // The new span reuses the old span's start, end and flags, so the linked range and
                // its behaviour when text is edited stay the same. The old span is removed
                // afterwards so only one span reacts to a tap.
                text.setSpan(inAppSpan, text.getSpanStart(span), text.getSpanEnd(span), text.getSpanFlags(span));
                text.removeSpan(span);
            }
        }
    }

    @OnClick(2131296271)
    public void onAboutClick() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    @OnClick(2131296344)
    public void onAlarmBtnClick(TextView textView) {
        startActivity(new Intent(this, RemainderTimeListActivity.class));
    }

    @OnClick(2131296384)
    public void onBackBtnClick() {
        onBackPressed();
    }

    /**
     * Clears the pending scroll offset before the default back handling, so a later launch starts
     * at the top.
     */
    @Override
    public void onBackPressed() {
        pendingScrollY = null;
        super.onBackPressed();
    }

    /**
     * Runs on the main thread because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackupPermissionEvent(BackupPermissionEvent event) {
        refreshData();
    }

    /**
     * Default is true in onCreate, so a fresh install shows spaces as ignored.
     */
    @OnClick(2131296469)
    public void onCharCountTypeClick(TextView textView) {
        boolean ignoreSpace = !ViewUtils.isChecked(textView);
        PreferenceUtils.put("CharCountIgnoreSpace", ignoreSpace);
        ViewUtils.setCheckIcon(textView, ignoreSpace);
    }

    /**
     * Renders each row from its preference in turn. The order matters only where noted below.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        autoLockLabels[0] = getString(2131755575);
        autoLockLabels[1] = getString(2131755501);
        autoLockLabels[2] = getString(2131755499);
        autoLockLabels[3] = getString(2131755495);
        ViewUtils.setCheckIcon(screenOnCheckV, PreferenceUtils.get("IsKeepScreenOn", false));
        ViewUtils.setCheckIcon(showLunarCheckV, PreferenceUtils.get("IsShowLunar", false));
        ViewUtils.setCheckIcon(randomTemplate, PreferenceUtils.get("UseRandomTemplate", false));
        ViewUtils.setCheckIcon(charCountType, PreferenceUtils.get("CharCountIgnoreSpace", true));
        ViewUtils.setCheckIcon(timeLineDefaultOpen, PreferenceUtils.get("TimeLineDefaultOpen", false));
        ViewUtils.setCheckIcon(autoEditEnterGridV, PreferenceUtils.get("ReadOnlyEnterGrid", false));
        refreshDarkStrategy();
        // The privacy icon is sized by hand to a dimension plus 5dp on both sides, and attached
        // with setCompoundDrawablesRelative, which uses these bounds rather than the drawable's
        // own size.
        Drawable ic_privacy = ContextCompat.getDrawable(this, 2131230882);
        int iconW = ViewUtils.getDimenPx(this, 2131165352) + ViewUtils.dpToPx(this, 5);
        ic_privacy.setBounds(0, 0, iconW, iconW);
        aboutV.setCompoundDrawablesRelative(ic_privacy, null, null, null);
        refreshData();
        // Default 0 means any value other than 1, so the boundary row is shown on first launch.
        refreshEnterShow(PreferenceUtils.get("DiaryOpenStrategyLaunching", 0));
        ViewUtils.setTintColor(praiseAppV, ViewUtils.getThemeColor(this, 2130968615));
        refreshNewDiaryTimeBoundary();
        refreshWeekStart();
        // Restored here, after the rows above are filled, and cleared at once so it is applied
        // only one time.
        if (pendingScrollY != null && pendingScrollY != 0) {
            scrollView.scrollTo(0, pendingScrollY);
            pendingScrollY = null;
        }
        refreshVipInfo();
        // Help is shown only when pro features are usable and the channel is not the normal one.
        helpV.setVisibility(ProActivity.canUsePro()

                && !ChannelChecker.isNormalChannel()
                ? View.VISIBLE : View.GONE);
        refreshOpenQuickRead();
        refreshShowDiarySwitchBtn();
        refreshUseAnimEnterEdit();
        // The ICP text is given as HTML. Its links become clickable through LinkMovementMethod.
        icpV.setText(Html.fromHtml(App.getResString(2131755113)));
        icpV.setMovementMethod(LinkMovementMethod.getInstance());
        // The cast is checked first. openLinksInApp edits the spans of the text the TextView
        // already holds, so no second setText is needed.
        if(icpV.getText() instanceof Spannable){
            openLinksInApp((Spannable) icpV.getText());
        }
        refreshLanguage();
    }

    /**
     * Asks for confirmation before anything is sent. Deletion starts only from the positive
     * button.
     */
    @OnClick(2131296551)
    public void onDestroyAccountClick() {
        new GJDialog(this)
                .setIcon(2131230886)
                .withTitle(2131755314)
                .setMessage(SpanTextBuilder.create().append(App.getResText(2131755313)).build())
                .setPositiveButton(getString(2131755598), (dialog, v) -> {
                    // The loading dialog is created inside the click so each confirmation gets its
                    // own dialog. It changes to a success state only in the completion callback.
                    LoadingStatusDialog loading = new LoadingStatusDialog(this);
                    loading.showLoading(getString(2131755316));
                    LifecycleBinder.bindRxJava(this, UserManager.getInstance().deleteAccount(() -> {
                        // On success the screen scrolls to the top, shows success for 600, then
                        // clears the login state. The event posts from clearLoginState then redraw
                        // the account rows.
                        scrollView.smoothScrollTo(0, 0);
                        loading.showSuccess(getString(2131755315), 600, true);
                        clearLoginState();
                    }));
                    return false;
                })
                .setNegativeButton(getString(2131755193), null).show();
    }

    /**
     * Tags are "0" and "1". The picked tag is parsed and stored as "DiaryOpenStrategyLaunching",
     * then the row is redrawn with the same value.
     */
    @OnClick(2131296565)
    public void onEnterShow() {
        BaseListPopupMenu menu = new BaseListPopupMenu(this, enterShowV, (pos, popup) -> {
            DialogConfig item = popup.getItems().get(pos);
            int value = ViewUtils.parseInt(item.tag);
            PreferenceUtils.put("DiaryOpenStrategyLaunching", value);
            refreshEnterShow(value);
        }) {
            @Override
            protected void setupPopup() {
                setupPopupMenu(SettingActivity.this, enterShowV, this);
            }

            @Override
            protected List<DialogConfig> loadItems() {
                List<DialogConfig> items = new ArrayList<>();
                DialogConfig dialogConfig = new DialogConfig(String.valueOf(0), getString(2131755606), 0);
                items.add(dialogConfig);
                DialogConfig dialogConfig2 = new DialogConfig(String.valueOf(1), getString(2131755604), 0);
                items.add(dialogConfig2);
                // Any stored value other than 1 marks the first item as selected, matching how
                // refreshEnterShow treats those values.
                int openStrategy = PreferenceUtils.get("DiaryOpenStrategyLaunching", 0);
                if (openStrategy != 1) {
                    dialogConfig.selected = true;
                } else {
                    dialogConfig2.selected = true;
                }
                return items;
            }
        };
        menu.setSingleChoice(true);
        menu.show();
    }

    @OnClick(2131296623)
    public void onExportClick() {
        startActivity(new Intent(this, DataAboutActivity.class));
    }

    /**
     * A logged-in user opens feedback in help-only mode. Otherwise login starts for a result.
     */
    @OnClick(2131296689)
    public void onHelpClick(TextView textView) {
        if (UserManager.getInstance().getUser() != null)
            startActivity(new Intent(this, FeedBackActivity.class).putExtra("OnlyHelp", true));
        else {
            // After login returns, the user is checked again, whatever the result code. Feedback
            // then opens without the help-only extra.
            PermissionUtils.startForResult(this, new Intent(this, LoginActivity.class), (resultCode, data) -> {
                if (UserManager.getInstance().getUser() != null)
                    startActivity(new Intent(SettingActivity.this, FeedBackActivity.class));
            });
        }
    }

    @OnClick(2131296740)
    public void onIsNightModelClick(View view) {
        // Item tags are the DarkModelStrategy ids. The picked id is stored as
        // "FollowSystemDarkMode", which refreshDarkStrategy reads back through buildFromSetting.
        new BaseListPopupMenu(this, darkStrategyLabelV, (pos, popup) -> {
            int strategyId = ViewUtils.parseInt(popup.getItems().get(pos).tag);
            // Every pick also sets "EditPageUseNightModel" to true.
            PreferenceUtils.put("FollowSystemDarkMode", strategyId);
            PreferenceUtils.put("EditPageUseNightModel", true);
            refreshDarkStrategy();
            // The theme event for all pages is posted 300ms after the pick, once this row has been
            // redrawn.
            view.postDelayed(() -> EventBus.getDefault().post(Theme.getAllPageTheme()), 300);
        }) {
            @Override
            protected void setupPopup() {
                // Same placement as setupPopupMenu except for a narrower 180dp width.
                setWidth(ViewUtils.dpToPx(context, 180));
                setVerticalOffset(-darkStrategyLabelV.getHeight() / 4);
                setDropDownGravity(Gravity.START);
                setHorizontalOffset(ViewUtils.dpToPx(SettingActivity.this, 50));
            }

            @Override
            protected List<DialogConfig> loadItems() {
                List<DialogConfig> list = new ArrayList<>();
                list.add(new DialogConfig(String.valueOf(Theme.DarkModelStrategy.ForceLight.id),
                        Theme.DarkModelStrategy.ForceLight.name, 0));
                list.add(new DialogConfig(String.valueOf(Theme.DarkModelStrategy.ForceDark.id),
                        Theme.DarkModelStrategy.ForceDark.name, 0));
                list.add(new DialogConfig(String.valueOf(Theme.DarkModelStrategy.FollowSystem.id),
                                        Theme.DarkModelStrategy.FollowSystem.name, 0));
                return list;
            }
        }.show();
    }

    /**
     * Changes the app language, redraws the row, then rebuilds this activity 300ms later so its
     * texts use the new locale.
     */
    @OnClick(2131296757)
    public void onLanguageClick(View view) {
        BaseListPopupMenu menu=new BaseListPopupMenu(this, view, (pos, popup) -> {
            DialogConfig item = popup.getItems().get(pos);
            int strategyId = ViewUtils.parseInt(item.tag);
            // The follow-system item reuses the FollowSystem dark-strategy id as its tag. When the
            // parsed tag equals that id, an empty language is passed, which clears the choice. Any
            // other pick passes its tag, "zh" or "en".
            LanguageHelper.setLanguage(this,strategyId != Theme.DarkModelStrategy.FollowSystem.id?item.tag:"","");
            refreshLanguage();
            view.postDelayed(() -> ViewUtils.recreateActivity(this), 300);
        }) {
            @Override
            protected void setupPopup() {
                setWidth(ViewUtils.dpToPx(context, 180));
                setVerticalOffset(-view.getHeight() / 4);
                setDropDownGravity(Gravity.START);
                setHorizontalOffset(ViewUtils.dpToPx(SettingActivity.this, 50));
            }

            @Override
            protected List<DialogConfig> loadItems() {
                List<DialogConfig> list = new ArrayList<>();
                // The selection rule matches refreshLanguage: an empty "Language" preference marks
                // follow-system, and otherwise isChinese picks between Chinese and English.
                DialogConfig dialogConfig1 = new DialogConfig(String.valueOf(Theme.DarkModelStrategy.FollowSystem.id),
                        Theme.DarkModelStrategy.FollowSystem.name, 0);
                list.add(dialogConfig1);
                DialogConfig dialogConfig2=new DialogConfig("zh",getString(2131755204), 0);
                list.add(dialogConfig2);
                DialogConfig dialogConfig3=new DialogConfig("en",getString(2131755355), 0);
                list.add(dialogConfig3);
                if(TextUtils.isEmpty(PreferenceUtils.get("Language","")))
                    dialogConfig1.selected=true;
                else
                    if(LanguageHelper.isChinese())dialogConfig2.selected=true;
                else dialogConfig3.selected=true;
                return list;
            }
        };
        menu.setSingleChoice(true);
        menu.show();
    }

    /**
     * Opening last-year-today goes through AlertHelper.checkAndRun with the feature key. The
     * activity starts only through that callback.
     */
    @OnClick(2131296763)
    public void onLastYearTodayClick() {
        AlertHelper.getInstance().checkAndRun(AlertHelper.featureKey, SettingActivity.this,
                () -> startActivity(new Intent(SettingActivity.this, LastYearTodayActivity.class)));
    }

    /**
     * The popup's tag values are the milliseconds stored in "AutoLockTime". They are stored with
     * putLong, so refreshAutoLock reads them back with getLong.
     */
    @OnClick(2131296381)
    public void onLockBtnClick(TextView textView) {
        BaseListPopupMenu menu = new BaseListPopupMenu(this, textView, (pos, popup) -> {
            DialogConfig dialogConfig = popup.getItems().get(pos);
            PreferenceUtils.putLong("AutoLockTime", ViewUtils.parseInt(dialogConfig.tag));
            refreshAutoLock();
        }) {
            @Override
            protected void setupPopup() {
                setupPopupMenu(SettingActivity.this, textView, this);
            }

            @Override
            protected List<DialogConfig> loadItems() {
                List<DialogConfig> list = new ArrayList<>();
                // The labels given here are placeholders. The loop below replaces each with
                // autoLockLabels at the same index.
                list.add(new DialogConfig(String.valueOf(-1L), getString(2131755606), 0));
                list.add(new DialogConfig(String.valueOf(0), getString(2131755604), 0));
                list.add(new DialogConfig(String.valueOf(1000 * 60 * 3),
                        getString(2131755604), 0));
                list.add(new DialogConfig(String.valueOf(1000 * 60 * 10),
                        getString(2131755604), 0));
                // Items must stay in the order -1, 0, 3 minutes, 10 minutes so their index lines
                // up with autoLockLabels and with refreshAutoLock's mapping.
                for (int i = 0; i < list.size(); i++) {
                    DialogConfig dialogConfig = list.get(i);
                    dialogConfig.label = autoLockLabels[i];
                    // The parsed tag is compared with the stored time using the same -1 default,
                    // so an unset preference selects the first item.
                    dialogConfig.selected = ViewUtils.parseInt(dialogConfig.tag) == PreferenceUtils.getLong("AutoLockTime", -1L);
                }
                return list;
            }
        };
        menu.setSingleChoice(true);
        menu.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        refreshVipInfo();
    }

    /**
     * Scrolls to the top and shows a loading dialog before logging out. The dialog is dismissed
     * and login state cleared only when the logout completes.
     */
    @OnClick(2131296798)
    public void onLogoutClick() {
        scrollView.smoothScrollTo(0, 0);
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show(App.getResString(2131755504));
        LifecycleBinder.bindRxJava(this, UserManager.getInstance().logout(true, () -> {
            loadingDialog.dismiss();
            clearLoginState();
        }));
    }

    /**
     * Posts LunarSwitchEvent after saving, so listeners always read the new "IsShowLunar" value.
     */
    @OnClick(2131297130)
    public void onLunarSwitch(TextView textView) {
        boolean isShowLunar = !ViewUtils.isChecked(textView);
        PreferenceUtils.put("IsShowLunar", isShowLunar);
        ViewUtils.setCheckIcon(textView, isShowLunar);
        EventBus.getDefault().post(new LunarSwitchEvent());
    }

    /**
     * The picker starts at the current boundary. The result is stored as "hour_minute" without
     * padding, for example "6_5", and padding is added only when displayed.
     */
    @OnClick(2131296869)
    public void onNewDiaryTimeBoundaryClick(TextView textView) {
        Pair<Integer, Integer> curr = DiaryDataManager.getNewDiaryTimeBoundary();
        new AlarmTimePickDialog(this, curr.first, curr.second).showPicker((hour, minute) -> {
            PreferenceUtils.put("NewDiaryTimeBoundary", hour + "_" + minute);
            refreshNewDiaryTimeBoundary();
        });
    }

    @OnClick(2131296890)
    public void onOfficialWebsiteVClick() {
        ViewUtils.openUrl(this,"https://diary.example/");
    }

    /**
     * Opens the pro page with true as its second argument, unlike onVipLayoutClick, which uses the
     * one-argument call.
     */
    @OnClick(2131296892)
    public void onOldYearVipClick() {
        ProActivity.launchProPage(this, true);
    }

    /**
     * Stores the picked tag, 0 or 1, as "OpenQuickRead" and tells ReadModeManager before redrawing
     * the row.
     */
    @OnClick(2131296899)
    public void onOpenQuickReadClick(TextView textView) {
        BaseListPopupMenu menu = new BaseListPopupMenu(this
                , textView, (pos, popup) -> {
            PreferenceUtils.put("OpenQuickRead"
                    , ViewUtils.parseInt(popup.getItems().get(pos).tag));
            ReadModeManager.getInstance().notifyChanged();
            refreshOpenQuickRead();
        }) {
            @Override
            protected void setupPopup() {
                setupPopupMenu(SettingActivity.this, textView, this);
            }

            @Override
            protected List<DialogConfig> loadItems() {
                List<DialogConfig> list = new ArrayList<>();
                list.add(new DialogConfig(String.valueOf(0), getString(2131755873), 0));
                list.add(new DialogConfig(String.valueOf(1), getString(2131755358), 0));
                // Selection compares tag strings with the stored value. A stored value other than
                // 0 or 1 leaves no item selected.
                int mode = PreferenceUtils.get("OpenQuickRead", 0);
                for (DialogConfig dialogConfig : list) {
                    dialogConfig.selected = dialogConfig.tag.equals(String.valueOf(mode));
                }
                return list;
            }
        };
        menu.setSingleChoice(true);
        menu.show();
    }

    @OnClick(2131296927)
    public void onPariseAppClick() {
        ViewUtils.openAppStore(this);
    }

    /**
     * Flips the stored "UseRandomTemplate" flag and the check icon together.
     */
    @OnClick(2131297020)
    public void onRandomTemplateClick(TextView textView) {
        boolean useRandomTemplate = !ViewUtils.isChecked(textView);
        PreferenceUtils.put("UseRandomTemplate", useRandomTemplate);
        ViewUtils.setCheckIcon(textView, useRandomTemplate);
    }

    /**
     * After saving, App.updateKeepScreenOn is called so the new "IsKeepScreenOn" value is applied
     * at once.
     */
    @OnClick(2131297077)
    public void onScreenAlwaysLightSwitch(TextView textView) {
        boolean isKeepScreenOn = !ViewUtils.isChecked(textView);
        PreferenceUtils.put("IsKeepScreenOn", isKeepScreenOn);
        ViewUtils.setCheckIcon(textView, isKeepScreenOn);
        App.getInstance().updateKeepScreenOn();
    }

    /**
     * Toggles from the view's selected state. The refresh then reads the preference back, so the
     * view always shows what was stored.
     */
    @OnClick(2131297128)
    public void onShowDiarySwitchBtnClick(TextView textView) {
        PreferenceUtils.put("ShowSwitchDiaryBtn", !textView.isSelected());
        refreshShowDiarySwitchBtn();
        ReadModeManager.getInstance().notifyChanged();
    }

    @Override
    public void onStart() {
        // Runs on every start, so the auto-lock row reflects the fingerprint check each time the
        // screen becomes visible again.
        checkFingerprintAutoLock();
        super.onStart();
    }

    /**
     * Does nothing when there are no templates. Otherwise only the first template is passed, as a
     * Parcelable, and the result callback ignores what comes back.
     */
    @OnClick(2131297205)
    public void onTemplateLibBtnClick() {
        List templates = DiaryDataManager.getTemplates();
        if (!templates.isEmpty()) {
            PermissionUtils.startForResult(this, new Intent(this, TemplateLibActivity.class)
                    .putExtra("Template", (Parcelable) templates.get(0)), (resultCode, data) -> {

            });
        }
    }

    @OnClick(2131297237)
    public void onThemeClick() {
        startActivity(new Intent(this, ThemeListActivity.class));
    }

    /**
     * Flips "TimeLineDefaultOpen" and its check icon together.
     */
    @OnClick(2131297243)
    public void onTimeLineDefaultOpenClick(TextView textView) {
        boolean timeLineDefaultOpen = !ViewUtils.isChecked(textView);
        PreferenceUtils.put("TimeLineDefaultOpen", timeLineDefaultOpen);
        ViewUtils.setCheckIcon(textView, timeLineDefaultOpen);
    }

    @OnClick(2131297245)
    public void onTipLibBtnClick() {
        startActivity(new Intent(this, TipLibActivity.class));
    }

    /**
     * A long press on the title turns on "AppDebugModel" with a short vibration, then calls
     * SignatureVerifier.verify.
     */
    @OnLongClick(2131297265)
    public void onTitleLongClick() {
        ViewUtils.vibrate(this, 100);
        PreferenceUtils.put("AppDebugModel", true);
        SignatureVerifier.verify();
    }

    /**
     * Same selected-state toggle as onShowDiarySwitchBtnClick, for "UseAnimEnterEdit".
     */
    @OnClick(2131297322)
    public void onUseAnimEnterEditSwitchBtnClick(TextView textView) {
        PreferenceUtils.put("UseAnimEnterEdit", !textView.isSelected());
        refreshUseAnimEnterEdit();
    }

    /**
     * Opens user info when logged in and the login screen otherwise. Unlike onHelpClick, nothing
     * runs after login.
     */
    @OnClick(2131297325)
    public void onUserV() {
        if (UserManager.getInstance().getUser() != null) {
            startActivity(new Intent(this, UserInfoActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * ResetCacheTask is posted by clearLoginState, so this redraws the account rows after logout
     * or account deletion.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipEvent(ResetCacheTask event) {
        refreshVipInfo();
    }

    @OnClick(2131297344)
    public void onVipLayoutClick() {
        ProActivity.launchProPage(this);
    }

    /**
     * Tags 2, 1 and 7 are saved as "WeekStart". The row then redraws, and WeekStartEvent tells
     * other views to rebuild their calendars.
     */
    @OnClick(2131297357)
    public void onWeekStartClick(TextView textView) {
        BaseListPopupMenu menu = new BaseListPopupMenu(this
                , textView,
                (pos, popup) -> {
                    PreferenceUtils.put("WeekStart"
                            , ViewUtils.parseInt(popup.getItems().get(pos).tag));
                    refreshWeekStart();
                    EventBus.getDefault().post(new WeekStartEvent());
                }) {
            @Override
            protected void setupPopup() {
                setupPopupMenu(SettingActivity.this, textView, this);
            }

            @Override
            protected List<DialogConfig> loadItems() {
                List<DialogConfig> list = new ArrayList<>();
                list.add(new DialogConfig(String.valueOf(2), ViewUtils.getWeekName(2), 0));
                list.add(new DialogConfig(String.valueOf(1), ViewUtils.getWeekName(1), 0));
                list.add(new DialogConfig(String.valueOf(7), ViewUtils.getWeekName(7), 0));
                for (int i = 0; i < list.size(); i++) {
                    DialogConfig dialogConfig = list.get(i);
                    // The selected item is the one whose tag equals what TouchFixCalendarView
                    // reports, the same source refreshWeekStart displays.
                    dialogConfig.selected = ViewUtils.parseInt(dialogConfig.tag) == TouchFixCalendarView.getWeekStart();
                }
                return list;
            }
        };
        menu.setSingleChoice(true);
        menu.show();
    }

    /**
     * Pads values below 10 with one leading zero, so 7 becomes "07" and 12 stays "12".
     */
    private String formatTwoDigits(int val) {
        return val < 10 ? "0" + val : String.valueOf(val);
    }

    /**
     * Shared placement for this screen's list popups: 220dp wide, raised by a quarter of the
     * anchor's height, aligned to the start and shifted 50dp.
     */
    public static void setupPopupMenu(Context context, View anchor, BaseListPopupMenu menu) {
        menu.setWidth(ViewUtils.dpToPx(context, 220));
        menu.setVerticalOffset(-anchor.getHeight() / 4);
        menu.setDropDownGravity(Gravity.START);
        menu.setHorizontalOffset(ViewUtils.dpToPx(context, 50));
    }

    /**
     * Layout resource that BaseActivity inflates for this screen.
     */
    @Override
    public int getLayoutId() {
        return 2131492913;
    }
}
