/*
 * Connects a GJDialog to its inflated views. ButterKnife.bind(dialog) locates this class by its
 * name. The constructor looks up each required view by id, stores it in the dialog's fields and
 * wires the three button ids to onBtnClick. unbind reverses this by clearing the fields and the
 * listeners.
 */
package io.git.zjoker.gj_diary.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.git.zjoker.gj_diary.R;

public class GJDialog_ViewBinding implements Unbinder {
  private GJDialog target;

  private View positiveView;
  private View negativeView;
  private View neutralView;

  @UiThread
  public GJDialog_ViewBinding(final GJDialog target, View source) {
    this.target = target;

    View view;
    // The descriptions passed here are used only in the error message for a missing or mistyped
    // view.
    target.rootV = Utils.findRequiredView(source, R.id.dialogLayout, "field 'rootV'");
    target.iconV = Utils.findRequiredViewAsType(source, R.id.icon, "field 'iconV'", ImageView.class);
    target.titleV = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleV'", TextView.class);
    target.messageV = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.show, "field 'positiveV' and method 'onBtnClick'");
    target.positiveV = Utils.castView(view, R.id.show, "field 'positiveV'", TextView.class);
    positiveView = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a double tap does not call
    // onBtnClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.hide, "field 'negativeV' and method 'onBtnClick'");
    target.negativeV = Utils.castView(view, R.id.hide, "field 'negativeV'", TextView.class);
    negativeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.modify, "field 'neutralV' and method 'onBtnClick'");
    target.neutralV = Utils.castView(view, R.id.modify, "field 'neutralV'", TextView.class);
    neutralView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GJDialog target = this.target;
    // A second unbind throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootV = null;
    target.iconV = null;
    target.titleV = null;
    target.messageV = null;
    target.positiveV = null;
    target.negativeV = null;
    target.neutralV = null;

    // The three button views are kept in their own fields so their listeners can be removed here
    // even though target's fields are already null.
    positiveView.setOnClickListener(null);
    positiveView = null;
    negativeView.setOnClickListener(null);
    negativeView = null;
    neutralView.setOnClickListener(null);
    neutralView = null;
  }
}
