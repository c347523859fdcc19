/*
 * Drives the membership screen. It shows the signed-in user's VIP status, a list of VIP types
 * fetched through UserManager, and the pro feature list from ProManager, then walks the user
 * through login, an optional explanation dialog, payment and order verification. Data arrives
 * asynchronously: fetchVipTypes answers with a VipTypesEvent, and login or VIP changes arrive as
 * LoginEvent and VipEvent. Each handler funnels into refreshProInfo, refreshPriceList or
 * refreshPriceDetails to rebuild views. selectedVipType is shared state read by every payment
 * step, and most branches split on PayHelper.isPayChannel(), which picks receipt-based payment
 * over the pay-code flow that requires Alipay.
 */
package io.git.zjoker.gj_diary.pro;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.luck.picture.lib.R;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.about.ContactUsActivity;
import io.git.zjoker.gj_diary.base.BaseActivity;
import io.git.zjoker.gj_diary.base.GJDialog;
import io.git.zjoker.gj_diary.bean.PayCodeResult;
import io.git.zjoker.gj_diary.bean.Theme;
import io.git.zjoker.gj_diary.bean.User;
import io.git.zjoker.gj_diary.help.ScoreDialog;
import io.git.zjoker.gj_diary.pay.IPayable;
import io.git.zjoker.gj_diary.pay.bean.Vip;
import io.git.zjoker.gj_diary.pay.bean.VipType;
import io.git.zjoker.gj_diary.user.LoadingStatusDialog;
import io.git.zjoker.gj_diary.user.LoginActivity;
import io.git.zjoker.gj_diary.user.UserInfoActivity;
import io.git.zjoker.gj_diary.user.UserManager;
import io.git.zjoker.gj_diary.utils.PermissionUtils;
import io.git.zjoker.gj_diary.utils.LifecycleBinder;
import io.git.zjoker.gj_diary.utils.OnActResultBridge;
import io.git.zjoker.gj_diary.utils.AppInstallChecker;
import io.git.zjoker.gj_diary.utils.ProManager;
import io.git.zjoker.gj_diary.utils.RoundTagSpan;
import io.git.zjoker.gj_diary.utils.SpanTextBuilder;
import io.git.zjoker.gj_diary.utils.ToastUtils;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.widget.LoadingDialog;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.Action;
import unnamed.Consumer;
import unnamed.LoginEvent;
import unnamed.PayHelper;
import unnamed.PreferenceUtils;
import unnamed.VipEvent;
import unnamed.VipTypesEvent;

public class ProActivity extends BaseActivity {
    @BindView(R.id.appNamePro)
    TextView appNameProV;
    @BindView(R.id.vipTime)
    TextView vipTimeV;
    @BindView(R.id.hasActiveCode)
    TextView hasActiveCodeV;
    @BindView(R.id.appCode)
    TextView appCodeV;
    @BindView(R.id.proFunctions)
    LinearLayout proFunctionsLayout;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.priceList)
    LinearLayout priceLayoutV;
    /**
     * Doubles as the retry button and as the in-flight flag for VIP type loading: loadVipTypes
     * sets a non-null tag and refreshPriceList clears it.
     */
    @BindView(R.id.vipTypeLoading)
    TextView vipTypeLoading;
    @BindView(R.id.vipTypeListV)
    LinearLayout vipTypeListV;
    /**
     * The inline buy button; the scroll listener compares its on-screen visibility to decide
     * whether the floating copy below should appear.
     */
    @BindView(R.id.buy)
    TextView buyV;
    /**
     * Floating copy of the buy button. Its tag holds a Boolean written by setBuyButtonsState,
     * telling whether buying is offered at all.
     */
    @BindView(R.id.buySuspend)
    TextView buySuspendV;
    @BindView(R.id.explain)
    TextView noteV;
    @BindView(R.id.linearLayout)
    View linearLayout;
    @BindView(R.id.buyLayout)
    View buyLayout;
    @BindView(R.id.logOut)
    TextView logOutV;
    @BindView(R.id.containerLayout)
    View containerLayout;
    @BindView(R.id.proIcon)
    ImageView proIconV;
    @BindView(R.id.proFunctionLabel)
    TextView proFunctionLabelV;
    @BindView(R.id.proTip)
    TextView proTipV;
    @BindView(R.id.note2)
    TextView note2V;
    @BindView(R.id.managerSub)
    TextView managerSubV;

    /**
     * Copied from the launching Intent in onCreate; when true, the page scrolls past the header to
     * the price section once layout is done.
     */
    private boolean showPriceFirst;
    /**
     * Set once by the "more" button and never reset, so after expanding, every rebuild of the
     * function list keeps items past the ninth visible.
     */
    private boolean moreFuncsExpanded;
    /**
     * Id -1 marks "nothing chosen yet"; refreshPriceList replaces it with the first listed type
     * only while it still holds -1, so a user's choice survives a reload of the list.
     */
    private VipType selectedVipType = new VipType(-1);

    /**
     * Returns true at once for a pro user; otherwise the result is whatever isTrialExpired
     * reports. launchProPage uses this to decide whether to open the page.
     */
    public static boolean canUsePro() {
        if (ProManager.getInstance().isProUser()) {
            return true;
        }
        return isTrialExpired();
    }

    public static boolean isTrialExpired() {
        // The end date comes from a string resource. An unparsable value gives null, which counts
        // as expired, so a bad resource never leaves the trial open.
        Date date = ViewUtils.parseDate(App.instance.getString(R.string.trial_end_date));
        // Compared against ViewUtils.getCurrentTime(true) rather than the raw system clock. The
        // trial counts as over as soon as the end instant lies strictly before now.
        return date == null || date.before(new Date(ViewUtils.getCurrentTime(true)));
    }

    public static void launchProPage(Context context) {
        launchProPage(context, false);
    }

    /**
     * Opens the page only when canUsePro() is true; otherwise the call does nothing, without a
     * message. The flag travels as the "ShowPriceFirst" extra that onCreate reads back.
     */
    public static void launchProPage(Context context, boolean showPriceFirst) {
        if (canUsePro()) {
            context.startActivity(new Intent(context, ProActivity.class)
                    .putExtra("ShowPriceFirst", showPriceFirst));
        }
    }

    @OnClick(R.id.copyAppCode)
    public void copyAppCode() {
        ViewUtils.copyText(ViewUtils.getAppCode());
        // Confirms the copy with a toast that joins two string resources: the app-code label
        // followed by the "copied to clipboard" phrase.
        ToastUtils.show(this, getString(R.string.app_code) + getString(R.string.has_already_copied_to_clipboard));
    }

    @OnClick(R.id.appCode)
    public void onAppCodeClick() {
        // Shows the same confirmation toast as copyAppCode, but only copyAppCode calls
        // ViewUtils.copyToClipboard.
        ToastUtils.show(this, getString(R.string.app_code) + getString(R.string.has_already_copied_to_clipboard));
    }

    @OnClick({R.id.buy, R.id.buySuspend})
    public void onBuyBtnClick(View view) {
        // The floating button first scrolls the inline price section into view. The 500 ms delay
        // lets the smooth scroll finish before the buy flow opens dialogs over the page.
        if (view.getId() == R.id.buy_suspend) {
            // Scrolling to the height of linearLayout puts the content below that block at the
            // top. onCreate uses the same offset when showPriceFirst is set.
            scrollView.smoothScrollTo(0, linearLayout.getHeight());
            scrollView.postDelayed(this::startBuyFlow, 500);
        } else {
            startBuyFlow();
        }
    }

    @OnClick(R.id.close)
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the price list is loaded, so refreshPriceDetails finds no type children yet
        // and only resets the note and footer text.
        refreshProInfo();
        // INVISIBLE rather than GONE keeps the tip's space in the layout on the pay channel, so
        // the surrounding views do not shift.
        proTipV.setVisibility(PayHelper.isPayChannel() ? View.INVISIBLE : View.VISIBLE);
        SpanTextBuilder proTip = SpanTextBuilder.create();
        proTip.append(App.getResString(R.string.pro_tip, App.getResString(R.string.vip)), new UnderlineSpan());
        proTipV.setText(proTip.build());
        managerSubV.setVisibility(PayHelper.isPayChannel() ? View.VISIBLE : View.GONE);

        // Starts the asynchronous fetch; the result comes back through refreshPriceList as a
        // VipTypesEvent.
        loadVipTypes();

        //滚动监听
        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            int screenH = ViewUtils.getScreenHeight(this);
            int screenW = ViewUtils.getScreenWidth(this);
            Object tag = buySuspendV.getTag();
            boolean hasTag = tag instanceof Boolean && ((boolean) tag);
            buySuspendV.setVisibility(!hasTag || buyV.getGlobalVisibleRect(new Rect(
                    0, 0, screenW, screenH)) ? View.GONE : View.VISIBLE);
        });
        //启动是否要先显示价格列表
        showPriceFirst = getIntent().getBooleanExtra("ShowPriceFirst", false);
        if (showPriceFirst) {
            // linearLayout has no height until it is measured, so the scroll waits for layout.
            // Without this the target offset would be 0 and the page would stay at the top.
            ViewUtils.runOnLayout(linearLayout, () -> {
                scrollView.smoothScrollTo(0, linearLayout.getHeight());
            });
        }
        // The second note is only shown on the pay channel, matching refreshPriceDetails, which
        // only fills its text on that channel.
        note2V.setVisibility(PayHelper.isPayChannel() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadThemeBackground(Theme theme) {
        super.loadThemeBackground(theme);
        // The default theme paints the backdrop with mainColor and the container with
        // lightSplitColor. Other themes use lightSplitColor behind everything and a bordered
        // container color so the container stays distinct from the theme image.
        if (theme.isDefault()) {
            backgroundImage.setBackgroundColor(ViewUtils.getThemeColor(this, R.attr.mainColor));
            containerLayout.setBackgroundColor(ViewUtils.getThemeColor(this, R.attr.lightSplitColor));
        } else {
            backgroundImage.setBackgroundColor(ViewUtils.getThemeColor(this, R.attr.lightSplitColor));
            containerLayout.setBackgroundResource(R.color.bg_container_with_border);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pro;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @OnClick(R.id.login)
    public void onLoginClick() {
        // A logged-out user goes to login, and a successful return triggers the full VIP refresh.
        // A logged-in user is sent to the profile screen instead.
        if (UserManager.getInstance().getUser() == null) {
            startLoginForResult(this::onRefreshVipInfo);
        } else {
            startActivity(new Intent(this, UserInfoActivity.class));
        }
    }

    /**
     * Delivered on the main thread because of ThreadMode.MAIN, so it can touch views directly; it
     * only rebuilds the status section.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        refreshProInfo();
    }

    @OnClick(R.id.moreFunc)
    public void onMoreFuncClick(View view) {
        // Sets the flag before rebuilding so refreshProFunctions makes the items past the ninth
        // visible. The button then hides itself, because the flag is never cleared.
        moreFuncsExpanded = true;
        refreshProFunctions();
        view.setVisibility(View.GONE);
    }

    @OnClick(R.id.proTip)
    public void onProTipClick() {
        showProTipDialog(null);
    }

    @OnClick(R.id.refreshVipInfo)
    public void onRefreshVipInfo() {
        // Re-requests the VIP type list alongside the status refresh. It is a no-op if a type
        // request is already pending.
        loadVipTypes();
        LoadingDialog waitingDialog = new LoadingDialog(this);
        waitingDialog.show(App.getResString(R.string.loading));
        //检查是否有未成功的支付订单，补单后，走刷新流程。
        if (PayHelper.isPayChannel()) {
            // On the pay channel, this looks for a payment that succeeded but was never confirmed.
            // A found receipt is verified before the user is re-fetched, so the refreshed status
            // includes it.
            PayHelper.getOrderChecker().getPayResult(new IPayable.PayResultCallback() {
                @Override
                public void onPayFailed(String orderNo, String msg) {
                    waitingDialog.dismiss();
                }

                @Override
                public void onPaySucceed(String receipt) {
                    // The receipt is verified with arguments 0, 1 and false. The result is
                    // ignored, and finishRefreshingVip runs either way, so the refresh always
                    // finishes.
                    LifecycleBinder.bindObserver(ProActivity.this, UserManager.getInstance()
                            .verifyOrder(receipt, 0, 1, false, data ->
                                    finishRefreshingVip(waitingDialog)));
                }
            });
        } else {
            finishRefreshingVip(waitingDialog);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipEvent(VipEvent vipEvent) {
        refreshProInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPriceList(VipTypesEvent event) {
        List<VipType> list = event.vipTypes;
        String.valueOf(list);
        boolean vipTypesAvailable = list != null && list.size() > 0;
        vipTypeLoading.setTag(null);
        vipTypeLoading.setVisibility(vipTypesAvailable ? View.GONE : View.VISIBLE);
        // The text is set even when the view ends up hidden, so the next time it shows after an
        // empty result it already reads as a retry prompt.
        vipTypeLoading.setText(R.string.retry_to_load_vip_type);
        vipTypeListV.setVisibility(vipTypesAvailable ? View.VISIBLE : View.GONE);
        vipTypeListV.removeAllViews();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                VipType vipType = list.get(i);
                // Only the first item can become the default, and only while nothing is selected.
                // A reload keeps the previous choice as long as its id still matches a child.
                if (selectedVipType.id == -1 && i == 0) {
                    selectedVipType = vipType;
                }
                View view = LayoutInflater.from(this)
                        .inflate(R.layout.vip_type_item, vipTypeListV, false);
                TextView nameV = view.findViewById(R.id.name);
                TextView curPriceV = view.findViewById(R.id.curPrice);

                SpanTextBuilder name = SpanTextBuilder.create();
                name.append(vipType.name);
                nameV.setText(name.build());

                SpanTextBuilder curPriceSS = SpanTextBuilder.create();
                curPriceSS.append(vipType.getCurPriceDisplay(), new RelativeSizeSpan(1.0f),
                        new StyleSpan(Typeface.BOLD));
                // The original price is added on a second, smaller, tinted line only when it
                // differs from the current price. For example, a current price of 30 against an
                // original of 60 shows both, while 30 against 30 shows one line.
                if (vipType.realCurrentPrice != vipType.originalPrice) {
                    curPriceSS.append(String.format("\n%s",
                            vipType.getOriPriceDisplay()),
                            new RelativeSizeSpan(0.9f),
                            new ForegroundColorSpan(ViewUtils.getThemeColor(this, R.attr.tintColor)));
                }
                //折扣标签
                if (!TextUtils.isEmpty(vipType.tag)) {
                    curPriceSS.append("\n");
                    // The tag field is split on '#'. For example, "A#B" yields two rounded tag
                    // chips joined by the discount connector string, while "A" (no '#') yields a
                    // single bold tinted line.
                    String[] discounts = vipType.tag.split("#");
                    if (discounts.length > 1) {
                        int textColor = ViewUtils.getThemeColor(this, R.attr.mainColor);
                        int borderColor = ViewUtils.getThemeColor(this, R.attr.subTextColor);
                        int round = ViewUtils.dpToPx(this, 3);
                        //多个折扣，用连接符连起来
                        for (int j = 0; j < discounts.length; j++) {
                            if (j != 0) {
                                curPriceSS.append(getString(R.string.discount_connecter),
                                        new RelativeSizeSpan(0.7f));
                            }
                            curPriceSS.append(String.format("%s", discounts[j]),
                                    new RelativeSizeSpan(0.7f),
                                    new RoundTagSpan(borderColor,
                                            textColor,
                                            round));
                        }
                    } else {
                        curPriceSS.append(discounts[0],
                                new RelativeSizeSpan(0.9f),
                                new ForegroundColorSpan(ViewUtils.getThemeColor(this, R.attr.tintColor)),
                                new StyleSpan(Typeface.BOLD));
                    }
                }

                curPriceV.setText(curPriceSS.build());
                // Width 0 with weight 1 splits the row evenly among the types; every item after
                // the first gets an 8 dp left gap.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1;
                if (i != 0) {
                    layoutParams.leftMargin = ViewUtils.dpToPx(this, 8);
                }
                // The VipType stored as the tag is how refreshPriceDetails maps children back to
                // types when marking the selected one.
                view.setTag(vipType);
                view.setOnClickListener(v -> {
                    selectedVipType = vipType;
                    refreshPriceDetails();
                });
                vipTypeListV.addView(view, layoutParams);
                // Runs once per added item so the selection highlight and note stay in step as the
                // row grows; only the last call's result remains visible.
                refreshPriceDetails();
            }
        }
    }

    @OnClick(R.id.vipTypeLoading)
    public void onRefreshVipTypeCLick() {
        // Tapping the loading or retry text starts another fetch; loadVipTypes ignores it while a
        // request is still pending.
        loadVipTypes();
    }

    @OnClick(R.id.contactV)
    public void onContactUs() {
        startActivity(new Intent(this, ContactUsActivity.class));
    }

    @OnClick(R.id.managerSub)
    public void onManagerSubClick() {
        //应该是跳转到订阅界面
        ViewUtils.openUrl(this, "https://play.google.com/store/account/subscriptions");
    }

    @OnClick(R.id.hasActiveCode)
    public void onHasActiveCodeClick() {
        // The activation dialog keeps its own views and flag local to this call, so each opening
        // starts with a fresh input and no pending request.
        LinearLayout customView = (LinearLayout) View.inflate(this, R.layout.dialog_active_code_input, null);
        TextInputLayout textInputLayout = customView.findViewById(R.id.textInputLayout);
        EditText codeEt = customView.findViewById(R.id.codeEt);
        // Any error shown under the field is cleared as soon as it regains focus.
        codeEt.setOnFocusChangeListener((v, has) -> {
            if (has) {
                textInputLayout.setError(null);
            }
        });
        // Set while the activation request is pending. Every button checks it first and returns
        // early, so a second submit or a cancel cannot overlap a running request.
        AtomicBoolean loading = new AtomicBoolean(false);
        GJDialog dialog = new GJDialog<>(this);
        dialog.withTitle(R.string.input_active_code)
                .setCancelableFlag(false)
                .canceledOnTouchOutside(false)
                .setCustomView(customView)
                .setPositiveButton(App.getResString(R.string.auto_input_from_clipboard), (d, view) -> {
                    if (loading.get()) {
                        return true;
                    }
                    //填入已保存的激活码
                    String code = PreferenceUtils.get("ActivationCode", "");
                    codeEt.setText(code);
                    return true;
                })
                .setNegativeButton(getString(R.string.cancel), (d, view) -> {
                    if (loading.get()) {
                        return true;
                    }
                    // Cancel is the only button that dismisses the dialog itself, and only when no
                    // request is pending.
                    ViewUtils.dismiss(dialog);
                    return false;
                })
                .setNeutralButton(getString(R.string.submit), (d, view) -> {
                    if (loading.get()) {
                        return true;
                    }
                    String code = codeEt.getText().toString();
                    // An empty code is rejected inline with an error under the field, without
                    // starting a request.
                    if (TextUtils.isEmpty(code)) {
                        textInputLayout.setError(App.getResString(R.string.input_active_code));
                        return true;
                    }
                    textInputLayout.setHelperText(App.getResString(R.string.activating));
                    // Disables the field while the request runs so the submitted code cannot be
                    // edited mid-request.
                    codeEt.setEnabled(false);
                    loading.set(true);
                    LifecycleBinder.bindObserver(this, UserManager.getInstance().activate(code, data -> {
                        codeEt.setEnabled(true);
                        textInputLayout.setHelperText(null);
                        loading.set(false);
                        // Success is read from data.data as a Boolean through ViewUtils.isTrue. Any
                        // other result shows data.msg as the field error.
                        if (ViewUtils.isTrue((Boolean) data.data)) {
                            //激活成功，尝试刷新一下页面
                            LifecycleBinder.bindObserver(this,
                                    UserManager.getInstance().refreshSession(() ->
                                            //刷新VIP
                                            UserManager.getInstance().fetchUser(data1 -> {
                                                if (data1.data != null) {
                                                    refreshProInfo();
                                                    textInputLayout.setHelperText(App.getResString(R.string.activate_success));
                                                    textInputLayout.postDelayed(dialog::dismiss, 1000);
                                                } else {
                                                    textInputLayout.setError(data1.msg);
                                                }
                                            }, true)));
                        } else {
                            textInputLayout.setError(data.msg);
                        }
                    }));
                    return true;
                })
                .withOnDismissListener((DialogInterface.OnDismissListener) dialog1 -> ViewUtils.dismiss(dialog))
                .show();
    }

    private void purchaseVip(String nonce) {
        Vip vip = UserManager.getInstance().getVip();
        if (!PayHelper.isPayChannel()
                && vip != null) {
            int type = vip.type;
        }
        // The status dialog is cancelable while verification runs. Its dismiss listener offers the
        // score prompt only when the dialog reached the success state.
        LoadingStatusDialog waitingDialog = new LoadingStatusDialog(this);
        waitingDialog.setCancelable(Boolean.TRUE);
        waitingDialog.showLoading(App.getResString(R.string.activating_vip));
        waitingDialog.setOnDismissListener((DialogInterface.OnDismissListener) dialog -> {
            if (waitingDialog.isSucceed()) {
                ScoreDialog.showIfDue(this, ScoreDialog.Trigger.BuyVip);
            }
        });
        LifecycleBinder.bindObserver(this, UserManager.getInstance()
                .verifyOrder(nonce, selectedVipType.id, PayHelper.isPayChannel() ? 1 : 0, true, data -> {
                    if (ViewUtils.isTrue((Boolean) data.data)) {
                        // The payable is told about success with the server's message before the
                        // user is re-fetched. VipEvent then lets other screens refresh, and this
                        // page redraws directly.
                        PayHelper.getPayable().afterPaySucceed(data.msg);
                        LifecycleBinder.bindObserver(this,
                                UserManager.getInstance().fetchUser(data1 -> {
                                    if (data1.data != null) {
                                        EventBus.getDefault().post(new VipEvent());
                                        refreshProInfo();
                                        waitingDialog.showSuccess(App.getResString(R.string.success_to_active_pro),
                                                1000, true);
                                    } else {
                                        waitingDialog.showFailed(data1.msg,
                                                1000, true);
                                    }
                                }, true));
                    } else {
                        // Verification failure stays on screen for 2.5 s and uses a
                        // channel-specific message; the later user-fetch failure uses only 1 s.
                        waitingDialog.showFailed(getString(PayHelper.isPayChannel()
                                ? R.string.failed_to_verify_order :
                                        R.string.failed_to_activate_vip), 2500, true);
                    }
                }));
    }


    private void refreshProInfo() {
        User user = UserManager.getInstance().getUser();
        // Labels and the time text are reset at the top so every branch below starts from the same
        // state.
        proFunctionLabelV.setText(R.string.vip_function);
        appNameProV.setText(R.string.app_name);
        vipTimeV.setText("");
        if (user != null) {
            Vip vip = UserManager.getInstance().getVip();
            // Any non-null Vip counts as pro here. The pro suffix, icon and scroll to the top all
            // follow from that.
            boolean isProUser = vip != null;
            String.valueOf(isProUser);
            proIconV.setVisibility(isProUser ? View.VISIBLE : View.GONE);
            if (isProUser) {
                SpanTextBuilder appName = SpanTextBuilder.create();
                appName.append(getString(R.string.app_name));
                appName.append(String.format(" %s", ProManager.getProSuffix()));
                appNameProV.setText(appName.build());
                SpanTextBuilder vipTime = SpanTextBuilder.create();
                vipTime.append(String.format("%s", user.email), new StyleSpan(Typeface.BOLD));
                vipTime.append("\n");
                vipTimeV.setText(vipTime.build());
                // Types other than 1 get an extra line built from ProManager.isExpired and, for
                // the expiry wording, vip.endTime. Type 1 shows only the email.
                if (vip.type != 1) {
                    vipTimeV.append(String.format("%s", !ProManager.isExpired(vip)
                            ? App.getResString(R.string.will_never_expire)
                            : App.getResString(R.string.will_expire_after,
                            ViewUtils.formatDate(vip.endTime))));
                }
                //跳转到顶部，让用户能看到信息
                scrollView.smoothScrollTo(0, 0);
            } else {
                SpanTextBuilder vipTime = SpanTextBuilder.create();
                vipTime.append(String.format("%s", user.email), new StyleSpan(Typeface.BOLD));
                vipTime.append("\n");
                vipTime.append(App.getResString(R.string.not_vip_user));
                vipTimeV.setText(vipTime.build());
            }
            // The activation-code link is hidden for type-1 pro users and always on the pay
            // channel. For example, a non-pro user off the pay channel sees it, while a type-2
            // user on the pay channel does not.
            hasActiveCodeV.setVisibility(isProUser && vip.type == 1
                    || PayHelper.isPayChannel() ? View.GONE
                    : View.VISIBLE);
            // Only a type-1 pro user loses the buy buttons. Every other logged-in user, and a
            // logged-out user below, gets them with the same label.
            if (isProUser && vip.type == 1) {
                setBuyButtonsState(View.GONE, "");
            } else {
                setBuyButtonsState(View.VISIBLE, getString(R.string.active_code));
            }
        } else {
            vipTimeV.setText(R.string.not_logged_in);
            proIconV.setVisibility(View.GONE);
            hasActiveCodeV.setVisibility(View.GONE);
            setBuyButtonsState(View.VISIBLE, getString(R.string.active_code));
        }
        // Both sub-refreshes run on every status change, so the function list and price note
        // always match the latest user state.
        refreshProFunctions();
        refreshPriceDetails();
    }

    private void refreshPriceDetails() {
        //刷新消息详情
        noteV.setVisibility(View.GONE);
        UserManager.getInstance().getVip();
        for (int i = 0; i < vipTypeListV.getChildCount(); i++) {
            View view = vipTypeListV.getChildAt(i);
            if (view.getTag() instanceof VipType) {
                VipType vipType = (VipType) view.getTag();
                // Marks exactly the child whose tag id equals the selected id, so selection
                // follows ids, not object identity.
                view.setSelected(selectedVipType != null && selectedVipType.id == vipType.id);
                if (view.isSelected()) {
                    String desc = "";
                    if (!TextUtils.isEmpty(vipType.description)) {
                        desc = vipType.description;
                    }
                    if (!TextUtils.isEmpty(desc)) {
                        noteV.setVisibility(View.VISIBLE);
                        // The description is treated as HTML. LinkMovementMethod makes its links
                        // clickable, and its http links are then rerouted by linkifyHttpSpans.
                        noteV.setText(Html.fromHtml(desc));
                        noteV.setMovementMethod(LinkMovementMethod.getInstance());
                        if (noteV.getText() instanceof Spannable) {
                            linkifyHttpSpans(((Spannable) noteV.getText()));
                        }
                    }
                }
            }
        }
        //更新底下那一行描述
        if (PayHelper.isPayChannel()) {
            // The footer text is chosen by selected id. Id 1 shows just the price; id 2 uses the
            // one-year text, id 3 the half-year text, and any other id the monthly text. Those
            // three are each formatted with the price twice and followed by the auto-renew notice.
            String desc = selectedVipType.id == 1
                    ? selectedVipType.getCurPriceDisplay()
                    : String.format("%s, %s",
                    App.getResString(selectedVipType.id == 2
                                    ? R.string.one_year_desc
                                    : (selectedVipType.id == 3 ? R.string.half_year_desc : R.string.monthly_desc),
                            selectedVipType.getCurPriceDisplay(),
                            selectedVipType.getCurPriceDisplay()),
                    App.getResString(R.string.pay_auto_renewing));

            note2V.setText(App.getResString(R.string.vip_price_desc,
                    desc,
                    10));
        }
    }

    private void refreshProFunctions() {
        // Keeps the first and last children and removes everything between. For example, with 5
        // children it removes indices 1 to 3, leaving the header and the trailing view. New items
        // are later inserted just before that last child.
        proFunctionsLayout.removeViews(1, proFunctionsLayout.getChildCount() - 2);
        //图标
        int funcIconSize = ViewUtils.dpToPx(this, 30);
        int funcIconMargin = ViewUtils.dpToPx(this, 30);
        int visibleFuncCount = 0;
        // Only visible functions are inflated and counted. The count, not the list index, decides
        // which items get folded.
        for (int i = 0; i < ProManager.proFunctions.size(); i++) {
            ProManager.ProFunction proFunction = ProManager.proFunctions.get(i);
            if (proFunction.visible) {
                visibleFuncCount += 1;
                View itemView = View.inflate(this, R.layout.pro_function_item, null);
                TextView funcNameV = itemView.findViewById(R.id.funcName);
                ImageView funcIcon = itemView.findViewById(R.id.icon);
                TextView funcDescV = itemView.findViewById(R.id.funcDesc);
                SpanTextBuilder name = SpanTextBuilder.create();
                name.append(proFunction.name);
                if (!TextUtils.isEmpty(proFunction.desc)) {
                    name.append("\n" + proFunction.desc,
                            new RelativeSizeSpan(0.8f),
                            new ForegroundColorSpan(ViewUtils.getThemeColor(this, R.attr.greyText)));
                }
                funcNameV.setText(name.build());
                if (proFunction.iconRes != 0) {
                    Drawable drawable = ViewUtils.getDrawable(this, proFunction.iconRes);
                    drawable.setBounds(0, 0, funcIconSize, funcIconSize);
                    funcNameV.setCompoundDrawablesRelative(drawable, null, null, null);
                }
                // The last function in ProManager's list gets no status text, and the check uses
                // the full list size, not the visible count.
                if (i != ProManager.proFunctions.size() - 1) {
                    //非最后一项
                    String status;
                    // Untagged functions read as coming soon. Tagged ones read VIP-only
                    // (highlighted, bold) or free, and a disabled tagged function is overridden to
                    // suspended whatever its highlight.
                    if (proFunction.isTagged()) {
                        if (proFunction.isHighlighted()) {
                            status = App.getResString(R.string.vip_only);
                            funcDescV.setTextColor(ViewUtils.getThemeColor(this, R.attr.xmodify));
                            funcDescV.getPaint().setFakeBoldText(true);
                        } else {
                            funcDescV.setTextColor(ViewUtils.getThemeColor(this, R.attr.subTextColor));
                            status = App.getResString(R.string.free);
                        }
                        //未启用的功能显示为停服。
                        if (!proFunction.isEnabled()) {
                            status = getString(R.string.suspended);
                        }
                    } else {
                        status = App.getResString(R.string.comming_soon);
                    }
                    funcDescV.setVisibility(View.VISIBLE);
                    funcDescV.setText(status);
                }

                //超过9个，先隐藏，显示更多。
                if (visibleFuncCount > 9) {
                    itemView.setVisibility(moreFuncsExpanded ? View.VISIBLE : View.GONE);
                }
                proFunctionsLayout.addView(itemView, proFunctionsLayout.getChildCount() - 1);
            }
        }
    }

    private void loadVipTypes() {
        // A non-null tag means a request is already pending, so repeated taps or refreshes do not
        // start duplicate fetches.
        if (vipTypeLoading.getTag() != null) {
            return;
        }
        vipTypeLoading.setTag(new Object());
        vipTypeLoading.setText(R.string.loading);
        vipTypeLoading.setVisibility(View.VISIBLE);
        vipTypeListV.setVisibility(View.GONE);
        // The result is not returned here; it arrives later as a VipTypesEvent handled by
        // refreshPriceList.
        UserManager.getInstance().fetchVipTypes();
    }

    private void setBuyButtonsState(int visibility, String buyTip) {
        buyV.setVisibility(visibility);
        buyV.setText(buyTip);
        buySuspendV.setVisibility(visibility);
        buySuspendV.setText(buyTip);
        // Records whether buying is offered, for the scroll listener. After this call the floating
        // button's visibility is reset to the given value until the next scroll event.
        buySuspendV.setTag(visibility == View.VISIBLE);
    }

    private void startLoginForResult(Action onFinishLoginAction) {
        // The callback ignores resultCode and only checks whether a user now exists, so the
        // follow-up action runs only after an actual login.
        PermissionUtils.startForResult(this, new Intent(this, LoginActivity.class),
                (OnActResultBridge.Callback) (resultCode, data) -> {
                    User user = UserManager.getInstance().getUser();
                    if (user != null) {
                        if (onFinishLoginAction != null) {
                            onFinishLoginAction.run();
                        }
                    }
                });
    }

    private void showProTipDialog(Action onAgreeAction) {
        TextView tv = (TextView) View.inflate(this, R.layout.dialog_txt_msg, null);
        tv.setText(R.string.vip_tip_content);
        new GJDialog<>(this)
                .withTitle(getString(R.string.vip))
                .setCustomView(tv)
                .setNegativeButton(getString(R.string.forget_it), null)
                .setNeutralButton(App.getResString(R.string.agree_i_read_it), (dialog, view) -> {
                    // Agreeing is stored under "AgreeVipTip", so checkVipTipThenBuy skips this
                    // dialog on later purchases.
                    PreferenceUtils.put("AgreeVipTip", true);
                    if (onAgreeAction != null) {
                        onAgreeAction.run();
                    }
                    return false;
                })
                .customize((Consumer<GJDialog>) dialog -> dialog.messageV.setLineSpacing(0, 1.3f))
                .show();
    }

    private void startBuyFlow() {
        User user = UserManager.getInstance().getUser();
        // A logged-out user must log in first. The user is then fetched before continuing, and the
        // tip check runs whatever that fetch returns.
        if (user == null) {
            //先登录
            startLoginForResult(() ->
                    LifecycleBinder.bindObserver(this,
                            UserManager.getInstance().fetchUser(data -> checkVipTipThenBuy(), true)
                    ));
        } else {
            checkVipTipThenBuy();
        }
    }

    private void buyVipType() {
        //如果是付费合规渠道，检查：如果当前用户是VIP，且VIP选项不同，弹出提示框。
        if (PayHelper.isPayChannel()) {
            Vip vip = UserManager.getInstance().getVip();
            if (vip != null && selectedVipType != null && vip.type != selectedVipType.id) {
                if (vip.type == 1) {
                    ToastUtils.show(this, App.getResString(R.string.vip_and_activation_code));
                } else {
                    // For example, a type-2 user selecting id 1 is offered subscription management
                    // or activation, while the same user selecting id 3 goes directly to
                    // activation.
                    if (selectedVipType.id == 1) {
                        //提示取消订阅，手动激活
                        new GJDialog<>(this)
                                .setMessage(App.getResString(R.string.vip_and_subscription))
                                .setNegativeButton(App.getResString(R.string.main_go_to_cancel), (dialog, view) -> {
                                    //去订阅管理
                                    onManagerSubClick();
                                    return false;
                                })
                                .setNeutralButton(App.getResString(R.string.active_code), (dialog, view) -> {
                                    showActivationDialog();
                                    return false;
                                })
                                .show();
                    } else {
                        showActivationDialog();
                    }
                }
            } else {
                showActivationDialog();
            }
        } else {
            showActivationDialog();
        }
    }

    private void showActivationDialog() {
        if (PayHelper.isPayChannel()) {
            // The pay channel needs no extra input; all three nulls are fine because that branch
            // of submitActivationCode uses none of them.
            submitActivationCode(null, null, null);
        } else {
            //wxID
            LinearLayout customView = (LinearLayout) View.inflate(this, R.layout.dialog_email, null);
            TextView content = customView.findViewById(R.id.content);
            SpanTextBuilder msg = SpanTextBuilder.create();
            msg.append(App.getResString(R.string.wx_id));
            content.setText(msg.build());
            TextInputLayout textInputLayout = customView.findViewById(R.id.emailInputLayout);
            EditText codeEt = customView.findViewById(R.id.emailEt);
            codeEt.setOnClickListener(v -> {
                textInputLayout.setError(null);
            });
            codeEt.setOnFocusChangeListener((v, has) -> {
                if (has) {
                    textInputLayout.setError(null);
                }
            });
            new GJDialog<>(this)
                    .withTitle(getString(R.string.active_code))
                    .setCustomView(customView)
                    .setPositiveButton(App.getResString(R.string.open_wx), (dialog, view) -> {
                        // The input field is revealed only after the positive button is tapped,
                        // and it receives focus with the keyboard opened.
                        textInputLayout.setVisibility(View.VISIBLE);
                        //获取焦点，弹出键盘
                        ViewUtils.showKeyboard(codeEt);
                        return true;
                    })
                    .customizePositiveButton((Consumer<TextView>) btn -> {
                        btn.setBackgroundResource(R.drawable.btn_bg_small);
                        btn.setTextColor(ViewUtils.getThemeColor(this, R.attr.mainColor));
                    })
                    .setNeutralButton(App.getResString(R.string.active_code), (dialog, view) -> {
                        ViewUtils.dismiss(dialog);
                        // Submits whatever was typed, even an empty string. An inline error later
                        // needs the layout passed here.
                        submitActivationCode(dialog, textInputLayout, codeEt.getText().toString());
                        return codeEt.getText().length() != 0;
                    })
                    .show();
        }
    }

    private void submitActivationCode(GJDialog dialog,
                                      TextInputLayout textInputLayout,
                                      String wxId) {
        // Off the pay channel, an installed Alipay app is required; otherwise only a toast is
        // shown and nothing is created.
        if (PayHelper.isPayChannel() || AppInstallChecker.isAlipayInstalled(this)) {
            //显示等待...
            if (PayHelper.isPayChannel()) {
                // The pay channel passes an empty order number and the selected type's own data
                // object as the payment payload.
                payVipOrder("", selectedVipType.data);
            } else {
                LoadingDialog dialogTmp = new LoadingDialog(this);
                dialogTmp.show(App.getResString(R.string.check_alipay_store));
                // A pay code is created for the selected id and entered ID. A loading dialog
                // covers the request and is dismissed before any result is handled.
                UserManager.getInstance().createPayCode(selectedVipType.id, wxId, payCodeResultData -> {
                    dialogTmp.dismiss();
                    if (payCodeResultData.data == null) {
                        // Code 501 with an input layout available becomes an inline error and
                        // leaves the dialog open. Any other failure closes the dialog and shows
                        // the message as a toast.
                        if (payCodeResultData.code == 501
                                && textInputLayout != null) {
                            textInputLayout.setError(payCodeResultData.msg);
                        } else {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            ToastUtils.show(this, payCodeResultData.msg);
                        }
                    } else {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        PayCodeResult payCodeResult = (PayCodeResult) payCodeResultData.data;
                        // The server's trade number becomes the order number that purchaseVip
                        // later verifies, and the pay code becomes the payment payload.
                        payVipOrder(payCodeResult.outTradeNo, payCodeResult.payCode);
                    }
                });
            }
        } else {
            ToastUtils.show(this, App.getResString(R.string.no_alipay));
        }
    }

    private void payVipOrder(String orderNo, Object data) {
        // The current Vip is passed along with the payload. The call is bound to this activity's
        // lifecycle through LifecycleBinder.
        LifecycleBinder.bindObserver(this, PayHelper.getPayable().pay(this, data, UserManager.getInstance().getVip(),
                new IPayable.PayResultCallback() {
                    @Override
                    public void onPayFailed(String orderNo, String msg) {
                        ToastUtils.show(ProActivity.this,
                                App.getResString(R.string.failed_to_pay_vip));
                    }

                    @Override
                    public void onPaySucceed(String receipt) {
                        // The pay channel verifies with the receipt from the payment result.
                        // Otherwise the order number captured from submitActivationCode is used
                        // and the receipt is ignored.
                        purchaseVip(PayHelper.isPayChannel() ? receipt : orderNo);
                    }
                }));
    }

    private void checkVipTipThenBuy() {
        // 未同意过会员说明且不是付费渠道时，先弹出说明
        if (PreferenceUtils.get("AgreeVipTip", false) || PayHelper.isPayChannel()) {
            buyVipType();
        } else {
            showProTipDialog(this::buyVipType);
        }
    }

    private void finishRefreshingVip(LoadingDialog waitingDialog) {
        LifecycleBinder.bindObserver(this, UserManager.getInstance()
                .fetchUser(data -> {
                    EventBus.getDefault().post(new VipEvent());
                    refreshProInfo();
                    waitingDialog.dismiss();
                }, true));
    }

    private void linkifyHttpSpans(Spannable styledText) {
        int end = styledText.length();
        // Collects every URLSpan in the text; only those whose URL starts with "http" are
        // replaced.
        URLSpan[] urlSpans = styledText.getSpans(0, end, URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            String url = urlSpan.getURL();
            if (url.startsWith("http")) {
                // The replacement opens the link through ViewUtils.openUrl and keeps the original
                // start, end and flags, so the clickable range stays the same.
                styledText.setSpan(new URLSpan(url) {
                    @Override
                    public void onClick(View widget) {
                        ViewUtils.openUrl(ProActivity.this, url);
                    }
                }, styledText.getSpanStart(urlSpan),
                        styledText.getSpanEnd(urlSpan),
                        styledText.getSpanFlags(urlSpan));
                //刪除，避免overrider。
                styledText.removeSpan(urlSpan);
            }
        }
    }
}
