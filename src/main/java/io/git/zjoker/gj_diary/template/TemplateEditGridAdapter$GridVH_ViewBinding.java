/*
 * Generated-style view binder that fills a GridVH's view fields from an inflated item layout and
 * clears them again on unbind. The constructor looks up each view inside the source view, casting
 * where a concrete type is needed, and writes it straight into the holder's package-visible
 * fields; unbind reverses this once.
 */
package io.git.zjoker.gj_diary.template;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TemplateEditGridAdapter$GridVH_ViewBinding implements Unbinder {
  private TemplateEditGridAdapter.GridVH target;

  @UiThread
  public TemplateEditGridAdapter$GridVH_ViewBinding(TemplateEditGridAdapter.GridVH target,
      View source) {
    // The target is kept so that unbind can later clear the same holder's fields.
    this.target = target;

    target.titleV = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleV'", TextView.class);
    target.contentV = Utils.findRequiredViewAsType(source, com.luck.picture.lib.R.id.content, "field 'contentV'", TextView.class);
    target.randomV = Utils.findRequiredView(source, 2131297019, "field 'randomV'");
    target.drapHandler = Utils.findRequiredViewAsType(source, 2131296584, "field 'drapHandler'", ImageView.class);
    target.cardView = Utils.findRequiredViewAsType(source, com.google.android.material.R.id.container, "field 'cardView'", FrameLayout.class);
    target.imgCountV = Utils.findRequiredViewAsType(source, 2131296720, "field 'imgCountV'", TextView.class);
    target.imgLayout = Utils.findRequiredViewAsType(source, 2131296721, "field 'imgLayout'", LinearLayout.class);
    target.contnentWrapper = Utils.findRequiredView(source, 2131296513, "field 'contnentWrapper'");
    // The three preview image views are gathered into one array in slot order, with nulls filtered
    // out; the holder uses this array's length as the number of preview slots.
    target.imgVArr = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, 2131296714, "field 'imgVArr'", AppCompatImageView.class), 
        Utils.findRequiredViewAsType(source, 2131296715, "field 'imgVArr'", AppCompatImageView.class), 
        Utils.findRequiredViewAsType(source, 2131296716, "field 'imgVArr'", AppCompatImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    TemplateEditGridAdapter.GridVH target = this.target;
    // A second unbind call throws, so each binder can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so a failure partway leaves the
    // binder already marked as cleared.
    this.target = null;

    target.titleV = null;
    target.contentV = null;
    target.randomV = null;
    target.drapHandler = null;
    target.cardView = null;
    target.imgCountV = null;
    target.imgLayout = null;
    target.contnentWrapper = null;
    target.imgVArr = null;
  }
}
