/*
 * Connects DiaryPreviewActivity's layout to its fields and click handlers: it looks up the edit
 * button and pager, attaches debounced listeners to the edit, back and share buttons, and keeps
 * those views so unbind can detach them. Binding must happen once the layout exists, and unbind
 * may run only once.
 */
package io.git.zjoker.gj_diary.share;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.git.zjoker.gj_diary.R;

public class DiaryPreviewActivity_ViewBinding implements Unbinder {
    private DiaryPreviewActivity target;

    /**
     * The clicked views are kept only so unbind can remove their listeners.
     */
    private View editBtnView;

    private View backBtnView;

    private View shareBtnView;

    @UiThread
    public DiaryPreviewActivity_ViewBinding(final DiaryPreviewActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with this description when the id is absent from the layout, so
        // a missing edit button stops binding early.
        view = Utils.findRequiredView(source, R.id.btn_edit_diary, "field 'editBtn' and method 'onEditBtnClick'");
        target.editBtn = Utils.castView(view, R.id.btn_edit_diary, "field 'editBtn'", FloatingActionButton.class);
        editBtnView = view;
        // DebouncingOnClickListener drops clicks that arrive while an earlier one is still
        // pending, which keeps a double tap from launching the editor twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEditBtnClick();
            }
        });
        target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.diary_preview_fragment_container, "field 'fragmentContainer'", ViewPager2.class);
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackBtnClick'");
        backBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_share, "method 'onShareClick'");
        shareBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Only the share handler receives the clicked view.
                target.onShareClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DiaryPreviewActivity target = this.target;
        // A second unbind fails here because the target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editBtn = null;
        target.fragmentContainer = null;

        // Listeners are removed before the references are dropped so the views no longer call back
        // into the activity.
        editBtnView.setOnClickListener(null);
        editBtnView = null;
        backBtnView.setOnClickListener(null);
        backBtnView = null;
        shareBtnView.setOnClickListener(null);
        shareBtnView = null;
    }
}
