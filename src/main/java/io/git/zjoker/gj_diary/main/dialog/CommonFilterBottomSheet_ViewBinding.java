/*
 * Connects a CommonFilterBottomSheet to its inflated views. The constructor finds the filter list
 * and two clickable views by id, stores the list on the target, and routes their clicks to the
 * confirm and clear handlers. unbind removes those listeners and drops every reference it set, so
 * the sheet and its views are no longer held here.
 */
package io.git.zjoker.gj_diary.main.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CommonFilterBottomSheet_ViewBinding implements Unbinder {
    private CommonFilterBottomSheet target;
    private View confirmView;
    private View clearView;

    @UiThread
    public CommonFilterBottomSheet_ViewBinding(final CommonFilterBottomSheet target, View source) {
        this.target = target;

        target.filterListV = Utils.findRequiredViewAsType(source, 2131296637, "field 'filterListV'", RecyclerView.class);
        View view;
        // Clicks go through Butter Knife's debouncing listener, so several taps in quick
        // succession call the handler once.
        view = Utils.findRequiredView(source, 2131296891, "method 'onConfirmClick'");
        this.confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConfirmClick();
            }
        });
        view = Utils.findRequiredView(source, 2131296476, "method 'onClearClick'");
        this.clearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClearClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CommonFilterBottomSheet target = this.target;
        // Calling unbind a second time finds target null and throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.filterListV = null;

        this.confirmView.setOnClickListener(null);
        this.confirmView = null;
        this.clearView.setOnClickListener(null);
        this.clearView = null;
    }
}
