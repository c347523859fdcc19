/*
 * Connects GridContentPreviewActivity to its layout: the constructor looks up the content view,
 * the time view and the back button in the given root view and stores them on the target, and
 * unbind releases them again. unbind may run only once per binding.
 */
package io.git.zjoker.gj_diary.edit;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.R;

public class GridContentPreviewActivity_ViewBinding implements Unbinder {

    public GridContentPreviewActivity target;

    public View backBtnView;

    @UiThread
    public GridContentPreviewActivity_ViewBinding(final GridContentPreviewActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is absent or of another type, so a layout
        // mismatch fails at bind time.
        target.contentV = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentV'", TextView.class);
        target.timeV = Utils.findRequiredViewAsType(source, butterknife.R.id.time, "field 'timeV'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, 2131296328, "method 'onBackBtnClick'");

        backBtnView = view;
        // The debouncing listener ignores a click that follows too closely after another one.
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
        final GridContentPreviewActivity target = this.target;
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentV = null;
        target.timeV = null;


        backBtnView.setOnClickListener(null);
        backBtnView = null;
    }
}
