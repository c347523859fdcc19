/*
 * Wires one diary-book list row's holder fields to their views in the row layout, and clears them
 * again on unbind. The constructor fills the four fields from the row view. After unbind the
 * holder keeps no view references, and the binding cannot be reused.
 */
package io.git.zjoker.gj_diary.diary_book;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.git.zjoker.gj_diary.R;

public class DiaryBookListAdapter$DiaryBookVH_ViewBinding implements Unbinder {
    private DiaryBookListAdapter.DiaryBookVH target;

    @UiThread
    public DiaryBookListAdapter$DiaryBookVH_ViewBinding(DiaryBookListAdapter.DiaryBookVH target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the row layout or the view is of
        // another type. The quoted field name appears in that error message.
        target.nameV = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameV'", TextView.class);
        target.descV = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'descV'", TextView.class);
        target.diaryCountV = Utils.findRequiredViewAsType(source, R.id.tv_diary_count, "field 'diaryCountV'", TextView.class);
        target.thumbV = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'thumbV'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DiaryBookListAdapter.DiaryBookVH target = this.target;
        // A second unbind fails loudly instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so the binding counts as spent from this point
        // on.
        this.target = null;

        target.nameV = null;
        target.descV = null;
        target.diaryCountV = null;
        target.thumbV = null;
    }
}
