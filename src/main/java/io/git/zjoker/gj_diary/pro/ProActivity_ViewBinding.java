/*
 * Connects a ProActivity to its inflated layout through ButterKnife. The constructor looks up each
 * required view by id in source, casts it into the activity's matching field, and installs
 * debouncing click listeners that forward taps to the activity's handler methods. Every view that
 * gets a listener is also kept in a private field here, so unbind can detach it later. unbind may
 * run once: it nulls the activity's view fields, removes every listener and drops these
 * references. A second call throws IllegalStateException.
 */
package io.git.zjoker.gj_diary.pro;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.git.zjoker.gj_diary.R;

public class ProActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. It is set by the constructor and nulled by unbind, which
   * treats null as "already unbound".
   */
  private ProActivity activity;

  /**
   * This field and the View fields that follow exist only so unbind can remove their click
   * listeners. Six of them (login, more, back, refresh, contact, copy) have no matching field on
   * the activity.
   */
  private View proTipView;

  private View appCodeView;

  private View vipTypeLoadingView;

  private View buyView;

  private View buySuspendView;

  private View hasActiveCodeView;

  private View managerSubView;

  private View loginView;

  private View moreFuncView;

  private View backView;

  private View refreshVipInfoView;

  private View contactUsView;

  private View copyAppCodeView;

  /**
   * Runs on the UI thread. If any id is absent from source, the Utils lookup throws, and the
   * quoted description names the field or method involved, so the layout must contain every id
   * used here.
   */
  @UiThread
  public ProActivity_ViewBinding(ProActivity target, View source) {
    this.activity = target;

    // Reused for each clickable view: it is found once, cast into the activity field, saved for
    // unbind, then given its listener.
    View view;
    target.proFunctionsLayout = Utils.findRequiredViewAsType(source, R.id.pro_functions_layout, "field 'proFunctionsLayout'", LinearLayout.class);
    target.appNameProV = Utils.findRequiredViewAsType(source, R.id.app_name_pro, "field 'appNameProV'", TextView.class);
    target.vipTimeV = Utils.findRequiredViewAsType(source, R.id.vip_time, "field 'vipTimeV'", TextView.class);
    target.proFunctionLabelV = Utils.findRequiredViewAsType(source, R.id.pro_functions_label, "field 'proFunctionLabelV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pro_tip, "field 'proTipV' and method 'onProTipClick'");
    target.proTipV = Utils.castView(view, R.id.pro_tip, "field 'proTipV'", TextView.class);
    proTipView = view;
    // Each DebouncingOnClickListener ignores a click that arrives while an earlier click is still
    // being debounced, so a rapid double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProTipClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.app_code, "field 'appCodeV' and method 'onAppCodeClick'");
    target.appCodeV = Utils.castView(view, R.id.app_code, "field 'appCodeV'", TextView.class);
    appCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAppCodeClick();
      }
    });
    target.proIconV = Utils.findRequiredViewAsType(source, R.id.pro_icon, "field 'proIconV'", ImageView.class);
    // linearLayout, containerLayout and buyLayout are bound as plain View with no cast.
    target.linearLayout = Utils.findRequiredView(source, R.id.linearLayout, "field 'linearLayout'");
    target.logOutV = Utils.findRequiredViewAsType(source, R.id.log_out, "field 'logOutV'", TextView.class);
    target.priceLayoutV = Utils.findRequiredViewAsType(source, R.id.price_layout, "field 'priceLayoutV'", LinearLayout.class);
    target.vipTypeListV = Utils.findRequiredViewAsType(source, R.id.vip_type_list, "field 'vipTypeListV'", LinearLayout.class);
    // The loading label doubles as a retry button: tapping it calls onRefreshVipTypeCLick.
    view = Utils.findRequiredView(source, R.id.vip_type_loading, "field 'vipTypeLoading' and method 'onRefreshVipTypeCLick'");
    target.vipTypeLoading = Utils.castView(view, R.id.vip_type_loading, "field 'vipTypeLoading'", TextView.class);
    vipTypeLoadingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshVipTypeCLick();
      }
    });
    // buy and buy_suspend both route to onBuyBtnClick and pass the tapped view p0. That argument
    // is the only thing that differs between the two sources.
    view = Utils.findRequiredView(source, R.id.buy, "field 'buyV' and method 'onBuyBtnClick'");
    target.buyV = Utils.castView(view, R.id.buy, "field 'buyV'", TextView.class);
    buyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuyBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buy_suspend, "field 'buySuspendV' and method 'onBuyBtnClick'");
    target.buySuspendV = Utils.castView(view, R.id.buy_suspend, "field 'buySuspendV'", TextView.class);
    buySuspendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuyBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.has_active_code, "field 'hasActiveCodeV' and method 'onHasActiveCodeClick'");
    target.hasActiveCodeV = Utils.castView(view, R.id.has_active_code, "field 'hasActiveCodeV'", TextView.class);
    hasActiveCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHasActiveCodeClick();
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.containerLayout = Utils.findRequiredView(source, R.id.container, "field 'containerLayout'");
    target.buyLayout = Utils.findRequiredView(source, R.id.buy_layout, "field 'buyLayout'");
    target.noteV = Utils.findRequiredViewAsType(source, R.id.note, "field 'noteV'", TextView.class);
    target.note2V = Utils.findRequiredViewAsType(source, R.id.note_2, "field 'note2V'", TextView.class);
    view = Utils.findRequiredView(source, R.id.manager_sub, "field 'managerSubV' and method 'onManagerSubClick'");
    target.managerSubV = Utils.castView(view, R.id.manager_sub, "field 'managerSubV'", TextView.class);
    managerSubView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onManagerSubClick();
      }
    });
    // The vip info layout triggers onLoginClick but is not stored on the activity; only its
    // listener is tracked.
    view = Utils.findRequiredView(source, R.id.vip_info_layout, "method 'onLoginClick'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_func, "method 'onMoreFuncClick'");
    moreFuncView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other handlers without a field, onMoreFuncClick receives the tapped view.
        target.onMoreFuncClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.refresh, "method 'onRefreshVipInfo'");
    refreshVipInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshVipInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_us, "method 'onContactUs'");
    contactUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactUs();
      }
    });
    // The copy button calls copyAppCode, which is separate from onAppCodeClick bound to the app
    // code text itself.
    view = Utils.findRequiredView(source, R.id.copy, "method 'copyAppCode'");
    copyAppCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.copyAppCode();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    // Drops the activity's references to views of the layout being released. Views bound only for
    // listeners are absent from this list.
    target.proFunctionsLayout = null;
    target.appNameProV = null;
    target.vipTimeV = null;
    target.proFunctionLabelV = null;
    target.proTipV = null;
    target.appCodeV = null;
    target.proIconV = null;
    target.linearLayout = null;
    target.logOutV = null;
    target.priceLayoutV = null;
    target.vipTypeListV = null;
    target.vipTypeLoading = null;
    target.buyV = null;
    target.buySuspendV = null;
    target.hasActiveCodeV = null;
    target.scrollView = null;
    target.containerLayout = null;
    target.buyLayout = null;
    target.noteV = null;
    target.note2V = null;
    target.managerSubV = null;

    // Each listener captures target, so removing it stops the views from keeping the activity
    // reachable. Every one of these fields is set by the constructor, so none is null on the first
    // unbind.
    proTipView.setOnClickListener(null);
    proTipView = null;
    appCodeView.setOnClickListener(null);
    appCodeView = null;
    vipTypeLoadingView.setOnClickListener(null);
    vipTypeLoadingView = null;
    buyView.setOnClickListener(null);
    buyView = null;
    buySuspendView.setOnClickListener(null);
    buySuspendView = null;
    hasActiveCodeView.setOnClickListener(null);
    hasActiveCodeView = null;
    managerSubView.setOnClickListener(null);
    managerSubView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    moreFuncView.setOnClickListener(null);
    moreFuncView = null;
    backView.setOnClickListener(null);
    backView = null;
    refreshVipInfoView.setOnClickListener(null);
    refreshVipInfoView = null;
    contactUsView.setOnClickListener(null);
    contactUsView = null;
    copyAppCodeView.setOnClickListener(null);
    copyAppCodeView = null;
  }
}
