/*
 * Connects a TimeFilterBottomSheet to its layout. The constructor looks up two wheel views and
 * three text views in the source view and stores them in the target's fields. It then attaches
 * click listeners to the ok, clear-all and close buttons that call the matching target methods.
 * unbind undoes this by nulling those fields and detaching each listener; it must follow the
 * constructor exactly once, since a second call throws.
 */
package io.git.zjoker.gj_diary.backup;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.widget.wheelview.view.WheelView;

public class TimeFilterBottomSheet_ViewBinding implements Unbinder {

  /**
   * Non-null until unbind runs; unbind uses the null value to detect a repeated call.
   */
  private TimeFilterBottomSheet target;

  /**
   * Button views are kept only so unbind can remove their listeners.
   */
  private View okBtnV;

  private View okClearBtnV;

  private View closeBtnV;

  @UiThread
  public TimeFilterBottomSheet_ViewBinding(final TimeFilterBottomSheet target, View source) {
    this.target = target;

    target.yearView = Utils.findRequiredViewAsType(source, R.id.wv_year, "field 'yearView'", WheelView.class);
    target.monthView = Utils.findRequiredViewAsType(source, R.id.wv_month, "field 'monthView'", WheelView.class);
    target.titleV = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleV'", TextView.class);
    target.monthV = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'monthV'", TextView.class);
    target.timeRagneV = Utils.findRequiredViewAsType(source, R.id.tv_time_range, "field 'timeRagneV'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onOkBtnClick'");
    okBtnV = view;
    // The debouncing listener drops a second click delivered in quick succession, so a double tap
    // reaches onOkBtnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel_all, "method 'onOkClearBtnClick'");
    okClearBtnV = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClearBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onCloseBtnClick'");
    closeBtnV = view;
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
    TimeFilterBottomSheet target = this.target;
    // The target is cleared first, so a second unbind fails here before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.yearView = null;
    target.monthView = null;
    target.titleV = null;
    target.monthV = null;
    target.timeRagneV = null;

    okBtnV.setOnClickListener(null);
    okBtnV = null;
    okClearBtnV.setOnClickListener(null);
    okClearBtnV = null;
    closeBtnV.setOnClickListener(null);
    closeBtnV = null;
  }
}
