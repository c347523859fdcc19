/*
 * Connects a history row holder's three text views to the views found in its item view, and clears
 * them again on unbind. The constructor does all the lookups up front, so every later bind call on
 * the holder can use those fields directly.
 */
package io.git.zjoker.gj_diary.edit;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GridHistoryListBottomSheet$GridHistoryVH_ViewBinding implements Unbinder {
  private GridHistoryListBottomSheet.GridHistoryVH target;

  @UiThread
  public GridHistoryListBottomSheet$GridHistoryVH_ViewBinding(
      GridHistoryListBottomSheet.GridHistoryVH target, View source) {
    this.target = target;

    // Each lookup throws at once if the item layout lacks the id or the view is not a TextView, so
    // a layout mismatch fails when the row is created, not later in bind.
    target.titleV = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleV'", TextView.class);
    target.contentV = Utils.findRequiredViewAsType(source, com.luck.picture.lib.R.id.content, "field 'contentV'", TextView.class);
    target.timeV = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GridHistoryListBottomSheet.GridHistoryVH target = this.target;
    // Unbinding works once only; a second call throws because the target reference has already
    // been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleV = null;
    target.contentV = null;
    target.timeV = null;
  }
}
