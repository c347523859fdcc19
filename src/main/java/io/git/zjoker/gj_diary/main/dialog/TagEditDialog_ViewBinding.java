/*
 * Looks up the dialog's three views in the inflated source and assigns them to its fields, then
 * sets them back to null on unbind. Each lookup throws if the view is missing or of another type,
 * naming the quoted field in the message.
 */
package io.git.zjoker.gj_diary.main.dialog;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.GJDialog_ViewBinding;

public class TagEditDialog_ViewBinding extends GJDialog_ViewBinding {
  private TagEditDialog target;

  @UiThread
  public TagEditDialog_ViewBinding(TagEditDialog target, View source) {
    super(target, source);

    this.target = target;

    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.name_edit, "field 'nameEdit'", EditText.class);
    target.nameLayyout = Utils.findRequiredViewAsType(source, R.id.name_layout, "field 'nameLayyout'", TextInputLayout.class);
    target.colorRV = Utils.findRequiredViewAsType(source, R.id.color_rv, "field 'colorRV'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TagEditDialog target = this.target;
    // Target is nulled on the first call, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEdit = null;
    target.nameLayyout = null;
    target.colorRV = null;

    super.unbind();
  }
}
