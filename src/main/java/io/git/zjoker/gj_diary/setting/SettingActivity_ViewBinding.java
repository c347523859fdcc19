/*
 * Connects SettingActivity to the views of its settings screen and removes that connection when
 * asked. The constructor looks up each view by resource id inside the source view. It stores most
 * of them in the activity's fields and attaches listeners that call the matching activity handler.
 * It also keeps its own reference to every view that has a listener. unbind() later clears the
 * activity's fields and detaches those listeners, so views and activity stop referring to each
 * other; it may succeed only once per instance.
 */
package io.git.zjoker.gj_diary.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.luck.picture.lib.R;

/**
 * Butter Knife's Unbinder contract: the owner calls unbind() once when the screen's views should
 * be released. The constructor is the only place bindings are made, so an instance is usable from
 * construction until that single unbind().
 */
public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * Doubles as the "still bound" flag: non-null from construction until unbind() runs, after
     * which a second unbind() is rejected.
     */
    private SettingActivity activity;

    /**
     * Each private View field below holds a view that received a listener in the constructor, so
     * unbind() can detach that listener. A view bound only to an activity field (such as
     * scrollView or icpV) gets no entry here because there is nothing to detach.
     */
    private View autoLockCheckView;

    private View screenOnCheckView;

    private View showLunarCheckView;

    private View aboutView;

    private View templateView;

    private View randomTemplateView;

    private View charCountTypeView;

    private View dataView;

    private View enterShowView;

    private View praiseAppView;

    private View timeLineDefaultOpenView;

    private View autoEditEnterGridView;

    private View newDiaryTimeBoundaryView;

    private View weekStartView;

    private View logoutView;

    private View destroyAccountView;

    private View vipLayoutView;

    private View helpView;

    private View oldYearDiscountTipView;

    private View openQuickReadView;

    private View showDiarySwitchBtnView;

    private View useAnimEnterEditView;

    private View officialWebsiteView;

    private View languageView;

    private View alarmBtnView;

    private View tipLibBtnView;

    private View isNightModelView;

    private View backBtnView;

    private View userView;

    private View lastYearTodayView;

    private View themeView;

    private View titleLongClickView;

    /**
     * Must run on the UI thread, since it touches views and sets listeners. Every lookup is
     * "required": if any id is missing from source, or a view has the wrong class, Butter Knife
     * throws IllegalStateException carrying the quoted description. The activity is then left
     * partly bound, with only the fields assigned before the failure set.
     */
    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target, View source) {
        this.activity = target;

        // Reused scratch variable: each block below overwrites it with the next looked-up view
        // before casting, storing and wiring that view.
        View view;
        // The description string names both the field and the handler method, so a missing-view
        // error points at everything that depends on this id.
        view = Utils.findRequiredView(source, 2131296381, "field 'autoLockCheckV' and method 'onLockBtnClick'");
        // castView checks that the view is a TextView before the activity field is set; a mismatch
        // throws IllegalStateException instead of a ClassCastException later at a use site.
        target.autoLockCheckV = Utils.castView(view, 2131296381, "field 'autoLockCheckV'", TextView.class);
        // The same view is kept here only so unbind() can remove the click listener set on the
        // next line.
        autoLockCheckView = view;
        // DebouncingOnClickListener filters rapid repeat clicks before calling doClick, so a
        // double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // castParam converts the clicked View into the TextView parameter type the handler
                // declares; the numeric arguments identify the parameter positions for the error
                // message if the cast fails.
                target.onLockBtnClick(Utils.castParam(v, "doClick", 0, "onLockBtnClick", 0, TextView.class));
            }
        });
        view = Utils.findRequiredView(source, 2131297077, "field 'screenOnCheckV' and method 'onScreenAlwaysLightSwitch'");
        target.screenOnCheckV = Utils.castView(view, 2131297077, "field 'screenOnCheckV'", TextView.class);
        screenOnCheckView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onScreenAlwaysLightSwitch(Utils.castParam(v, "doClick", 0, "onScreenAlwaysLightSwitch", 0, TextView.class));
            }
        });
        view = Utils.findRequiredView(source, 2131297130, "field 'showLunarCheckV' and method 'onLunarSwitch'");
        target.showLunarCheckV = Utils.castView(view, 2131297130, "field 'showLunarCheckV'", TextView.class);
        showLunarCheckView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLunarSwitch(Utils.castParam(v, "doClick", 0, "onLunarSwitch", 0, TextView.class));
            }
        });
        // Handlers such as onAboutClick take no parameters, so doClick calls them directly without
        // castParam.
        view = Utils.findRequiredView(source, 2131296271, "field 'aboutV' and method 'onAboutClick'");
        target.aboutV = Utils.castView(view, 2131296271, "field 'aboutV'", TextView.class);
        aboutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAboutClick();
            }
        });
        view = Utils.findRequiredView(source, 2131297205, "field 'templateV' and method 'onTemplateLibBtnClick'");
        target.templateV = Utils.castView(view, 2131297205, "field 'templateV'", TextView.class);
        templateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTemplateLibBtnClick();
            }
        });
        view = Utils.findRequiredView(source, 2131297020, "field 'randomTemplate' and method 'onRandomTemplateClick'");
        target.randomTemplate = Utils.castView(view, 2131297020, "field 'randomTemplate'", TextView.class);
        randomTemplateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRandomTemplateClick(Utils.castParam(v, "doClick", 0, "onRandomTemplateClick", 0, TextView.class));
            }
        });
        view = Utils.findRequiredView(source, 2131296469, "field 'charCountType' and method 'onCharCountTypeClick'");
        target.charCountType = Utils.castView(view, 2131296469, "field 'charCountType'", TextView.class);
        charCountTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCharCountTypeClick(Utils.castParam(v, "doClick", 0, "onCharCountTypeClick", 0, TextView.class));
            }
        });
        view = Utils.findRequiredView(source, 2131296623, "field 'dataV' and method 'onExportClick'");
        target.dataV = Utils.castView(view, 2131296623, "field 'dataV'", TextView.class);
        dataView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onExportClick();
            }
        });
        view = Utils.findRequiredView(source, 2131296565, "field 'enterShowV' and method 'onEnterShow'");
        target.enterShowV = Utils.castView(view, 2131296565, "field 'enterShowV'", TextView.class);
        enterShowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEnterShow();
            }
        });
        view = Utils.findRequiredView(source, 2131296927, "field 'praiseAppV' and method 'onPariseAppClick'");
        target.praiseAppV = Utils.castView(view, 2131296927, "field 'praiseAppV'", TextView.class);
        praiseAppView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPariseAppClick();
            }
        });
        view = Utils.findRequiredView(source, 2131297243, "field 'timeLineDefaultOpen' and method 'onTimeLineDefaultOpenClick'");
        target.timeLineDefaultOpen = Utils.castView(view, 2131297243, "field 'timeLineDefaultOpen'", TextView.class);
        timeLineDefaultOpenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTimeLineDefaultOpenClick(Utils.castParam(v, "doClick", 0, "onTimeLineDefaultOpenClick", 0, TextView.class));
            }
        });
        view = Utils.findRequiredView(source, 2131296380, "field 'autoEditEnterGridV' and method 'onEditModelOpenGridClick'");
        target.autoEditEnterGridV = Utils.castView(view, 2131296380, "field 'autoEditEnterGridV'", TextView.class);
        autoEditEnterGridView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEditModelOpenGridClick(Utils.castParam(v, "doClick", 0, "onEditModelOpenGridClick", 0, TextView.class));
            }
        });
        // Views bound with findRequiredViewAsType get only a field assignment and no listener, so
        // they need no private reference for unbind(). The id here differs from the id used
        // further down for the onIsNightModelClick listener, so the field and the clickable view
        // are separate views.
        target.isNightModelV = Utils.findRequiredViewAsType(source, 2131296739, "field 'isNightModelV'", TextView.class);
        target.darkStrategyLabelV = Utils.findRequiredViewAsType(source, 2131296529, "field 'darkStrategyLabelV'", TextView.class);
        // The scroll view's id is resolved through the imported R class rather than a numeric
        // literal like the other lookups.
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        view = Utils.findRequiredView(source, 2131296869, "field 'newDiaryTimeBoundaryV' and method 'onNewDiaryTimeBoundaryClick'");
        target.newDiaryTimeBoundaryV = Utils.castView(view, 2131296869, "field 'newDiaryTimeBoundaryV'", TextView.class);
        newDiaryTimeBoundaryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNewDiaryTimeBoundaryClick(Utils.castParam(v, "doClick", 0, "onNewDiaryTimeBoundaryClick", 0, TextView.class));
            }
        });
        view = Utils.findRequiredView(source, 2131297357, "field 'weekStartV' and method 'onWeekStartClick'");
        target.weekStartV = Utils.castView(view, 2131297357, "field 'weekStartV'", TextView.class);
        weekStartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWeekStartClick(Utils.castParam(v, "doClick", 0, "onWeekStartClick", 0, TextView.class));
            }
        });
        // userV is a display field; the onUserV click listener is attached to a different id
        // further down, so tapping this TextView alone calls no handler unless it sits inside that
        // clickable view.
        target.userV = Utils.findRequiredViewAsType(source, 2131297324, "field 'userV'", TextView.class);
        target.vipInfoV = Utils.findRequiredViewAsType(source, 2131297343, "field 'vipInfoV'", TextView.class);
        target.myVipFuncV = Utils.findRequiredViewAsType(source, 2131296858, "field 'myVipFuncV'", TextView.class);
        view = Utils.findRequiredView(source, 2131296798, "field 'logoutV' and method 'onLogoutClick'");
        target.logoutV = Utils.castView(view, 2131296798, "field 'logoutV'", TextView.class);
        logoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLogoutClick();
            }
        });
        view = Utils.findRequiredView(source, 2131296551, "field 'destroyAccountV' and method 'onDestroyAccountClick'");
        target.destroyAccountV = Utils.castView(view, 2131296551, "field 'destroyAccountV'", TextView.class);
        destroyAccountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDestroyAccountClick();
            }
        });
        // proIconV is the only field in this binding typed as ImageView; its lookup fails with
        // IllegalStateException if the view under that id is not an ImageView.
        target.proIconV = Utils.findRequiredViewAsType(source, 2131296945, "field 'proIconV'", ImageView.class);
        // vipLayout is stored as a plain View with no castView call, so any view type under this
        // id binds without a type check.
        view = Utils.findRequiredView(source, 2131297344, "field 'vipLayout' and method 'onVipLayoutClick'");
        target.vipLayout = view;
        vipLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onVipLayoutClick();
            }
        });
        // helpV is also stored as a plain View, but its handler below casts the click parameter to
        // TextView. The type check for this id therefore happens only when the view is clicked,
        // where a non-TextView throws IllegalStateException from castParam.
        view = Utils.findRequiredView(source, 2131296689, "field 'helpV' and method 'onHelpClick'");
        target.helpV = view;
        helpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Example: if the view under this id were a layout rather than a TextView, binding
                // would succeed but the first click would fail in castParam rather than reach
                // onHelpClick.
                target.onHelpClick(Utils.castParam(v, "doClick", 0, "onHelpClick", 0, TextView.class));
            }
        });
        view = Utils.findRequiredView(source, 2131296892, "field 'oldYearDiscountTipV' and method 'onOldYearVipClick'");
        target.oldYearDiscountTipV = Utils.castView(view, 2131296892, "field 'oldYearDiscountTipV'", TextView.class);
        oldYearDiscountTipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOldYearVipClick();
            }
        });
        view = Utils.findRequiredView(source, 2131296899, "field 'openQuickReadV' and method 'onOpenQuickReadClick'");
        target.openQuickReadV = Utils.castView(view, 2131296899, "field 'openQuickReadV'", TextView.class);
        openQuickReadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOpenQuickReadClick(Utils.castParam(v, "doClick", 0, "onOpenQuickReadClick", 0, TextView.class));
            }
        });
        view = Utils.findRequiredView(source, 2131297128, "field 'showDiarySwitchBtnV' and method 'onShowDiarySwitchBtnClick'");
        target.showDiarySwitchBtnV = Utils.castView(view, 2131297128, "field 'showDiarySwitchBtnV'", TextView.class);
        showDiarySwitchBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShowDiarySwitchBtnClick(Utils.castParam(v, "doClick", 0, "onShowDiarySwitchBtnClick", 0, TextView.class));
            }
        });
        view = Utils.findRequiredView(source, 2131297322, "field 'useAnimEnterEditV' and method 'onUseAnimEnterEditSwitchBtnClick'");
        target.useAnimEnterEditV = Utils.castView(view, 2131297322, "field 'useAnimEnterEditV'", TextView.class);
        useAnimEnterEditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUseAnimEnterEditSwitchBtnClick(Utils.castParam(v, "doClick", 0, "onUseAnimEnterEditSwitchBtnClick", 0, TextView.class));
            }
        });
        // icpV is bound for display only; no handler is attached, so unbind() just clears the
        // field.
        target.icpV = Utils.findRequiredViewAsType(source, 2131296705, "field 'icpV'", TextView.class);
        view = Utils.findRequiredView(source, 2131296890, "field 'officialWebsiteV' and method 'onOfficialWebsiteVClick'");
        target.officialWebsiteV = Utils.castView(view, 2131296890, "field 'officialWebsiteV'", TextView.class);
        officialWebsiteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOfficialWebsiteVClick();
            }
        });
        view = Utils.findRequiredView(source, 2131296757, "field 'languageV' and method 'onLanguageClick'");
        target.languageV = Utils.castView(view, 2131296757, "field 'languageV'", TextView.class);
        languageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // onLanguageClick receives the raw clicked View, so no castParam check is applied
                // to this view.
                target.onLanguageClick(v);
            }
        });
        // From here on, the lookups bind a handler with no activity field: the description
        // mentions only the method, and the view is kept solely in this class so its listener can
        // be removed later.
        view = Utils.findRequiredView(source, 2131296344, "method 'onAlarmBtnClick'");
        alarmBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAlarmBtnClick(Utils.castParam(v, "doClick", 0, "onAlarmBtnClick", 0, TextView.class));
            }
        });
        view = Utils.findRequiredView(source, 2131297245, "method 'onTipLibBtnClick'");
        tipLibBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTipLibBtnClick();
            }
        });
        // This clickable view and the isNightModelV field bound earlier use different ids, so the
        // handler receives this view and not the field's TextView.
        view = Utils.findRequiredView(source, 2131296740, "method 'onIsNightModelClick'");
        isNightModelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onIsNightModelClick(v);
            }
        });
        view = Utils.findRequiredView(source, 2131296384, "method 'onBackBtnClick'");
        backBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackBtnClick();
            }
        });
        // The id here is one above userV's, so the listener sits on a separate view and onUserV
        // runs when that view is tapped.
        view = Utils.findRequiredView(source, 2131297325, "method 'onUserV'");
        userView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUserV();
            }
        });
        view = Utils.findRequiredView(source, 2131296763, "method 'onLastYearTodayClick'");
        lastYearTodayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLastYearTodayClick();
            }
        });
        view = Utils.findRequiredView(source, 2131297237, "method 'onThemeClick'");
        themeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onThemeClick();
            }
        });
        // Unlike every other binding here, this one reacts to long presses, and it uses a plain
        // View.OnLongClickListener with no debouncing.
        view = Utils.findRequiredView(source, 2131297265, "method 'onTitleLongClick'");
        titleLongClickView = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                target.onTitleLongClick();
                // Returning true marks the long press as consumed, so Android does not also
                // deliver a normal click to this view when the finger lifts.
                return true;
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The activity is read into a local first because the field is cleared before the
        // activity's view fields are released.
        SettingActivity target = activity;
        // Guards against a second call: after the first unbind() the field is null, so repeated or
        // concurrent-by-mistake calls fail loudly instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the field before the rest of the work means that if a later step throws, a
        // retry still hits the "already cleared" check rather than unbinding twice.
        activity = null;
        // Every activity field assigned in the constructor is set back to null, so the activity no
        // longer holds any view from this layout; fields the constructor never set are not
        // touched.
        target.autoLockCheckV = null;
        target.screenOnCheckV = null;
        target.showLunarCheckV = null;
        target.aboutV = null;
        target.templateV = null;
        target.randomTemplate = null;
        target.charCountType = null;
        target.dataV = null;
        target.enterShowV = null;
        target.praiseAppV = null;
        target.timeLineDefaultOpen = null;
        target.autoEditEnterGridV = null;
        target.isNightModelV = null;
        target.darkStrategyLabelV = null;
        target.scrollView = null;
        target.newDiaryTimeBoundaryV = null;
        target.weekStartV = null;
        target.userV = null;
        target.vipInfoV = null;
        target.myVipFuncV = null;
        target.logoutV = null;
        target.destroyAccountV = null;
        target.proIconV = null;
        target.vipLayout = null;
        target.helpV = null;
        target.oldYearDiscountTipV = null;
        target.openQuickReadV = null;
        target.showDiarySwitchBtnV = null;
        target.useAnimEnterEditV = null;
        target.icpV = null;
        target.officialWebsiteV = null;
        target.languageV = null;

        // Each anonymous listener captured the target activity, so the views would keep the
        // activity reachable until the listener is removed. Each private reference is then nulled
        // so this binding object does not keep the views alive either.
        autoLockCheckView.setOnClickListener(null);
        autoLockCheckView = null;
        screenOnCheckView.setOnClickListener(null);
        screenOnCheckView = null;
        showLunarCheckView.setOnClickListener(null);
        showLunarCheckView = null;
        aboutView.setOnClickListener(null);
        aboutView = null;
        templateView.setOnClickListener(null);
        templateView = null;
        randomTemplateView.setOnClickListener(null);
        randomTemplateView = null;
        charCountTypeView.setOnClickListener(null);
        charCountTypeView = null;
        dataView.setOnClickListener(null);
        dataView = null;
        enterShowView.setOnClickListener(null);
        enterShowView = null;
        praiseAppView.setOnClickListener(null);
        praiseAppView = null;
        timeLineDefaultOpenView.setOnClickListener(null);
        timeLineDefaultOpenView = null;
        autoEditEnterGridView.setOnClickListener(null);
        autoEditEnterGridView = null;
        newDiaryTimeBoundaryView.setOnClickListener(null);
        newDiaryTimeBoundaryView = null;
        weekStartView.setOnClickListener(null);
        weekStartView = null;
        logoutView.setOnClickListener(null);
        logoutView = null;
        destroyAccountView.setOnClickListener(null);
        destroyAccountView = null;
        vipLayoutView.setOnClickListener(null);
        vipLayoutView = null;
        helpView.setOnClickListener(null);
        helpView = null;
        oldYearDiscountTipView.setOnClickListener(null);
        oldYearDiscountTipView = null;
        openQuickReadView.setOnClickListener(null);
        openQuickReadView = null;
        showDiarySwitchBtnView.setOnClickListener(null);
        showDiarySwitchBtnView = null;
        useAnimEnterEditView.setOnClickListener(null);
        useAnimEnterEditView = null;
        officialWebsiteView.setOnClickListener(null);
        officialWebsiteView = null;
        languageView.setOnClickListener(null);
        languageView = null;
        alarmBtnView.setOnClickListener(null);
        alarmBtnView = null;
        tipLibBtnView.setOnClickListener(null);
        tipLibBtnView = null;
        isNightModelView.setOnClickListener(null);
        isNightModelView = null;
        backBtnView.setOnClickListener(null);
        backBtnView = null;
        userView.setOnClickListener(null);
        userView = null;
        lastYearTodayView.setOnClickListener(null);
        lastYearTodayView = null;
        themeView.setOnClickListener(null);
        themeView = null;
        // The title view received a long-click listener, not a click listener, so it is cleared
        // with setOnLongClickListener(null); clearing the click listener here would leave the
        // long-press handler and its captured activity in place.
        titleLongClickView.setOnLongClickListener(null);
        titleLongClickView = null;
    }
}
