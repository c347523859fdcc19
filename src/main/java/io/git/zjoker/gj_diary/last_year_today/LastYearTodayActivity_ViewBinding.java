/*
 * Binds the activity's annotated fields and click handlers to views found in a source view, and
 * undoes both on unbind. The constructor fills recyclerView and titleV and hooks up the settings
 * and back buttons. It keeps those two button views so that unbind can later detach their
 * listeners.
 */
package io.git.zjoker.gj_diary.last_year_today;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.git.zjoker.gj_diary.R;

public class LastYearTodayActivity_ViewBinding implements Unbinder {
    private LastYearTodayActivity target;

    private View settingView;
    private View backView;

    @UiThread
    public LastYearTodayActivity_ViewBinding(final LastYearTodayActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType and findRequiredView fail when the id is missing or the view has
        // the wrong type, and the message names the field or method.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recyclerView'", RecyclerView.class);
        target.titleV = Utils.findRequiredViewAsType(source, R.id.v_title, "field 'titleV'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_setting, "method 'onSettingClick'");
        settingView = view;
        // DebouncingOnClickListener drops clicks that arrive too close together, so one quick
        // double tap opens the settings screen only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSettingClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackBtnClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackBtnClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LastYearTodayActivity target = this.target;
        // target is cleared first, so a second unbind call hits this check and throws instead of
        // touching views that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.titleV = null;

        settingView.setOnClickListener(null);
        settingView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
