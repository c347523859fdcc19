/*
 * Binds a GridVH's view fields to views in its item layout and later clears them. The constructor
 * looks up each required view by id and type, and gathers the three image views into one array in
 * id order. unbind nulls every field and forgets the target, so a binding can be released only
 * once.
 */
package io.git.zjoker.gj_diary.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainGridAdapter$GridVH_ViewBinding implements Unbinder {
  private MainGridAdapter.GridVH target;

  @UiThread
  public MainGridAdapter$GridVH_ViewBinding(MainGridAdapter.GridVH target, View source) {
    this.target = target;

    target.titleV = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleV'", TextView.class);
    target.contentV = Utils.findRequiredViewAsType(source, com.luck.picture.lib.R.id.content, "field 'contentV'", TextView.class);
    target.imgLayout = Utils.findRequiredViewAsType(source, 2131296721, "field 'imgLayout'", LinearLayout.class);
    target.imgCountV = Utils.findRequiredViewAsType(source, 2131296720, "field 'imgCountV'", TextView.class);
    // The array keeps the three ids in order, and bindImages fills the image slots from the first
    // element onward.
    target.imgVArr = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, 2131296714, "field 'imgVArr'", AppCompatImageView.class), 
        Utils.findRequiredViewAsType(source, 2131296715, "field 'imgVArr'", AppCompatImageView.class), 
        Utils.findRequiredViewAsType(source, 2131296716, "field 'imgVArr'", AppCompatImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    MainGridAdapter.GridVH target = this.target;
    // Because target is cleared right after this check, a second unbind call fails here rather
    // than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleV = null;
    target.contentV = null;
    target.imgLayout = null;
    target.imgCountV = null;
    target.imgVArr = null;
  }
}
