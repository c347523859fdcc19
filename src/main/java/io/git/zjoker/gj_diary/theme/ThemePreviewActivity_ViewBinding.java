/*
 * Binds views of the theme preview screen to fields of ThemePreviewActivity and wires three click
 * handlers through debouncing listeners. The constructor looks up each required view in source and
 * fails if one is missing or has the wrong type. It keeps the clicked views so unbind can detach
 * their listeners. unbind nulls the target's fields and removes those listeners, and a second call
 * throws IllegalStateException.
 */
package io.git.zjoker.gj_diary.theme;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.leinardi.android.speeddial.SpeedDialView;
import com.xw.repo.BubbleSeekBar;

import io.git.zjoker.gj_diary.R;

public class ThemePreviewActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; null marks the bindings as already cleared.
   */
  private ThemePreviewActivity target;

  /**
   * The clicked views are kept only so that unbind can remove their listeners.
   */
  private View darkView;

  private View applyRangeView;

  private View backView;

  @UiThread
  public ThemePreviewActivity_ViewBinding(final ThemePreviewActivity target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", RecyclerView.class);
    target.applyV = Utils.findRequiredViewAsType(source, R.id.applyBtn, "field 'applyV'", SpeedDialView.class);
    view = Utils.findRequiredView(source, R.id.apply_range, "field 'applyRangeV' and method 'onApplyRangeClick'");
    target.applyRangeV = Utils.castView(view, R.id.apply_range, "field 'applyRangeV'", TextView.class);
    applyRangeView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so each handler runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onApplyRangeClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dark, "field 'dartV' and method 'onDarkClick'");
    target.dartV = Utils.castView(view, R.id.dark, "field 'dartV'", TextView.class);
    darkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is cast to TextView to match onDarkClick's parameter; castParam throws
        // if it is another type.
        target.onDarkClick(Utils.castParam(v, "doClick", 0, "onDarkClick", 0, TextView.class));
      }
    });
    target.bottomLayout = Utils.findRequiredView(source, R.id.bottomLayout, "field 'bottomLayout'");
    target.alphaSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'alphaSeekBar'", BubbleSeekBar.class);
    target.alphaLabelV = Utils.findRequiredViewAsType(source, R.id.alphaLabel, "field 'alphaLabelV'", TextView.class);
    // The back view is looked up only for its click handler; no target field holds it.
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackBtnClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemePreviewActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.applyV = null;
    target.applyRangeV = null;
    target.dartV = null;
    target.bottomLayout = null;
    target.alphaSeekBar = null;
    target.alphaLabelV = null;

    // Listeners are cleared so the views no longer reference the target through the anonymous
    // handlers.
    applyRangeView.setOnClickListener(null);
    applyRangeView = null;
    darkView.setOnClickListener(null);
    darkView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
