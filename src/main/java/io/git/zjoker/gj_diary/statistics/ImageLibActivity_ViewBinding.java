/*
 * Links ImageLibActivity's annotated fields and back-button handler to views in an inflated
 * layout, and clears them again on unbind.
 */
package io.git.zjoker.gj_diary.statistics;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.luck.picture.lib.R;

public class ImageLibActivity_ViewBinding implements Unbinder {
    private ImageLibActivity target;

    private View target1;

    @UiThread
    public ImageLibActivity_ViewBinding(final ImageLibActivity target, View source) {
        this.target = target;

        View view;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
        target.toolBarTitleV = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolBarTitleV'", TextView.class);
        // The back button is kept in target1 only so unbind can detach its listener. The
        // debouncing listener forwards clicks to onBackBtnClick.
        target1 = view = Utils.findRequiredView(source, R.id.back_btn, "method 'onBackBtnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBackBtnClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ImageLibActivity target = this.target;
        // Clearing target first makes a second unbind call fail here instead of touching fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.toolBarTitleV = null;

        // Removing the listener drops the anonymous listener's reference to the activity, so the
        // view no longer keeps it reachable.
        target1.setOnClickListener(null);
        target1 = null;
    }
}
