/*
 * Connects a tag row holder to its child views and later releases them. The constructor finds each
 * required view in the row by id and stores it on the holder. unbind() clears those fields and the
 * stored target, so a second call throws.
 */
package io.git.zjoker.gj_diary.main.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TagListAdapter$TagVH_ViewBinding implements Unbinder {
  private TagListAdapter.TagVH target;

  @UiThread
  public TagListAdapter$TagVH_ViewBinding(TagListAdapter.TagVH target, View source) {
    this.target = target;

    target.nameV = Utils.findRequiredViewAsType(source, 2131296859, "field 'nameV'", TextView.class);
    target.colorV = Utils.findRequiredViewAsType(source, 2131296490, "field 'colorV'", ImageView.class);
    target.checkedV = Utils.findRequiredViewAsType(source, R.id.checked, "field 'checkedV'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TagListAdapter.TagVH target = this.target;
    // A null target means unbind() has already run, so a repeated call fails loudly instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameV = null;
    target.colorV = null;
    target.checkedV = null;
  }
}
