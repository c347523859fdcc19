/*
 * Fills a MDPreivewTip's three text fields from views under a source view, and connects two of
 * those views to onNotTipAgain and onGoPro. It throws if a view is missing or has the wrong type.
 * The debouncing click listeners ignore fast repeated taps, so one burst of taps runs a handler
 * only once. The two clickable views are also kept in fields so unbind can remove their listeners.
 */
package io.git.zjoker.gj_diary.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MDPreivewTip_ViewBinding implements Unbinder {
  private MDPreivewTip target;

  private View notTipAgainView;

  private View goProView;

  @UiThread
  public MDPreivewTip_ViewBinding(final MDPreivewTip target, View source) {
    this.target = target;

    View view;
    target.textV = Utils.findRequiredViewAsType(source, R.id.text, "field 'textV'", TextView.class);
    // The field and the click handler share one lookup, and the description names both, for use in
    // the error message if the view is missing.
    view = Utils.findRequiredView(source, 2131296879, "field 'notTipAgainV' and method 'onNotTipAgain'");
    target.notTipAgainV = Utils.castView(view, 2131296879, "field 'notTipAgainV'", TextView.class);
    notTipAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNotTipAgain();
      }
    });
    view = Utils.findRequiredView(source, 2131296673, "field 'goProV' and method 'onGoPro'");
    target.goProV = Utils.castView(view, 2131296673, "field 'goProV'", TextView.class);
    goProView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGoPro();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MDPreivewTip target = this.target;
    // Clearing target first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textV = null;
    target.notTipAgainV = null;
    target.goProV = null;

    // Removing the listeners stops later clicks from calling a target that has been unbound.
    notTipAgainView.setOnClickListener(null);
    notTipAgainView = null;
    goProView.setOnClickListener(null);
    goProView = null;
  }
}
