/*
 * Connects a TimeLIneListBottomSheet to its inflated layout. The constructor finds each required
 * child of source, stores it in the sheet's fields, and attaches click listeners that forward to
 * the sheet's handler methods. unbind undoes all of this and can succeed only once; afterwards the
 * sheet's view fields are null.
 */
package io.git.zjoker.gj_diary.time_line;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.R;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TimeLIneListBottomSheet_ViewBinding implements Unbinder {
  /**
   * Set from construction until the first unbind; a null value marks the binding as already
   * cleared.
   */
  private TimeLIneListBottomSheet target;

  /**
   * This field and the next two hold the clickable views so that unbind can remove their
   * listeners.
   */
  private View addView;

  private View deleteView;

  /**
   * The close view is bound only for its click, so the sheet gets no field for it and this is its
   * only reference here.
   */
  private View closeView;

  @UiThread
  public TimeLIneListBottomSheet_ViewBinding(TimeLIneListBottomSheet target, View source) {
    this.target = target;

    View view;
    target.diaryBookRV = Utils.findRequiredViewAsType(source, io.git.zjoker.gj_diary.R.id.list, "field 'diaryBookRV'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.add, "field 'addV' and method 'onAddBtnClick'");
    target.addV = Utils.castView(view, R.id.add, "field 'addV'", ImageView.class);
    this.addView = view;
    // Each listener captures target, so the sheet stays reachable from the view until unbind
    // clears the listener. The debouncing base drops rapid repeat clicks, so a quick double tap
    // runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddBtnClick();
      }
    });
    target.timeV = Utils.findRequiredViewAsType(source, butterknife.R.id.time, "field 'timeV'", TextView.class);
    view = Utils.findRequiredView(source, io.git.zjoker.gj_diary.R.id.delete, "field 'deleteV' and method 'onDeleteBtnClick'");
    target.deleteV = Utils.castView(view, io.git.zjoker.gj_diary.R.id.delete, "field 'deleteV'", ImageView.class);
    this.deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteBtnClick();
      }
    });
    target.emptyV = Utils.findRequiredViewAsType(source, io.git.zjoker.gj_diary.R.id.tv_empty, "field 'emptyV'", TextView.class);
    view = Utils.findRequiredView(source, io.git.zjoker.gj_diary.R.id.close, "method 'onCloseBtnClick'");
    this.closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeLIneListBottomSheet target = this.target;
    // A second call throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.diaryBookRV = null;
    target.addV = null;
    target.timeV = null;
    target.deleteV = null;
    target.emptyV = null;

    this.addView.setOnClickListener(null);
    this.addView = null;
    this.deleteView.setOnClickListener(null);
    this.deleteView = null;
    this.closeView.setOnClickListener(null);
    this.closeView = null;
  }
}
