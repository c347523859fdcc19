/*
 * Binds TemplateEditActivity's view fields and click handlers to the views of a layout passed in
 * as source. The constructor looks up each required view by id, casts it to its field type, stores
 * it on the activity, and gives five of them a debouncing click listener that calls the matching
 * activity method. Those five views are also kept here so unbind can detach their listeners.
 * unbind works once; after that, target is null and a second call throws.
 */
package io.git.zjoker.gj_diary.template;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.leinardi.android.speeddial.SpeedDialView;

import io.git.zjoker.gj_diary.R;

public class TemplateEditActivity_ViewBinding implements Unbinder {
    /**
     * Activity that receives the views and handlers. It is set to null on unbind, which is how a
     * repeated unbind is detected.
     */
    private TemplateEditActivity target;
    /**
     * This field and the four below hold the clickable views only so unbind can remove their
     * listeners after the activity's own fields are cleared.
     */
    private View addView;
    private View moreView;
    private View deleteView;
    private View editView;
    private View backView;

    @UiThread
    public TemplateEditActivity_ViewBinding(final TemplateEditActivity target, View source) {
        this.target = target;

        // One variable is reused for every clickable lookup. The description string names the
        // field and method for the error raised when the id is missing from source.
        View view;
        view = Utils.findRequiredView(source, R.id.add, "field 'addV' and method 'onAddBtnClick'");
        target.addV = Utils.castView(view, R.id.add, "field 'addV'", ImageView.class);
        addView = view;
        // The debouncing listener drops rapid repeat taps, so a double tap calls onAddBtnClick
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.delete_edit_layout, "field 'moreV' and method 'onMoreBtnClick'");
        target.moreV = Utils.castView(view, R.id.delete_edit_layout, "field 'moreV'", ImageView.class);
        moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Only this handler is given the tapped view; the other handlers take no argument.
                target.onMoreBtnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.delete_fab, "field 'deleteV' and method 'onDeleteBtnClick'");
        target.deleteV = Utils.castView(view, R.id.delete_fab, "field 'deleteV'", ImageView.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDeleteBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.edit_fab, "field 'editV' and method 'onEditBtnClick'");
        target.editV = Utils.castView(view, R.id.edit_fab, "field 'editV'", ImageView.class);
        editView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEditBtnClick();
            }
        });
        // Views with no click handler are found and cast in one call, and nothing is kept in this
        // class for them.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        // toolbar is typed as a plain View, so no cast is needed.
        target.toolbar = Utils.findRequiredView(source, R.id.top_panel, "field 'toolbar'");
        view = Utils.findRequiredView(source, R.id.back_view, "field 'backV' and method 'onBackBtnClick'");
        target.backV = Utils.castView(view, R.id.back_view, "field 'backV'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackBtnClick();
            }
        });
        target.diaryInfoLayout = Utils.findRequiredView(source, R.id.diary_info_layout, "field 'diaryInfoLayout'");
        target.timeV = Utils.findRequiredViewAsType(source, R.id.date, "field 'timeV'", TextView.class);
        target.dateV = Utils.findRequiredViewAsType(source, R.id.week, "field 'dateV'", TextView.class);
        target.titleV = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleV'", TextView.class);
        target.templateNameV = Utils.findRequiredViewAsType(source, R.id.template_name, "field 'templateNameV'", TextView.class);
        target.saveBtn = Utils.findRequiredViewAsType(source, R.id.save_btn, "field 'saveBtn'", SpeedDialView.class);
        target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'tagLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is read into a local and the field is cleared first, so the activity's fields
        // can still be reached even though this binding is now marked as unbound.
        TemplateEditActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting these fields to null lets the activity drop its references to the layout's
        // views.
        target.addV = null;
        target.moreV = null;
        target.deleteV = null;
        target.editV = null;
        target.recyclerView = null;
        target.toolbar = null;
        target.backV = null;
        target.diaryInfoLayout = null;
        target.timeV = null;
        target.dateV = null;
        target.titleV = null;
        target.templateNameV = null;
        target.saveBtn = null;
        target.tagLayout = null;

        // Each anonymous listener captures target, so removing the listeners stops the views from
        // keeping the activity reachable.
        addView.setOnClickListener(null);
        addView = null;
        moreView.setOnClickListener(null);
        moreView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
        editView.setOnClickListener(null);
        editView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
