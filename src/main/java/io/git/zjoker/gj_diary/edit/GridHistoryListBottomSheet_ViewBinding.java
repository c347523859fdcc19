/*
 * Connects the sheet's list and tip views to the inflated root and routes taps on the close icon
 * to onClose. The constructor must run before unbind. Unbind clears the fields and the click
 * listener, and it works once only.
 */
package io.git.zjoker.gj_diary.edit;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.luck.picture.lib.R;

public class GridHistoryListBottomSheet_ViewBinding implements Unbinder {
  private GridHistoryListBottomSheet target;

  /**
   * Kept so unbind can remove the click listener that holds the target.
   */
  private View closeButton;

  @UiThread
  public GridHistoryListBottomSheet_ViewBinding(final GridHistoryListBottomSheet target,
      View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tipV = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tipV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ic_close, "method 'onClose'");
    closeButton = view;
    // The debouncing listener drops extra taps that arrive in quick succession, so a fast double
    // tap dismisses the sheet once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GridHistoryListBottomSheet target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tipV = null;

    // Removing the listener releases the anonymous class's reference to the target.
    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
