/*
 * Fills the two text fields of a LineChartMarkerView from views found under a source view, and
 * throws if either view is missing or is not a TextView. unbind clears the target first, so it
 * works only once and any later call throws.
 */
package io.git.zjoker.gj_diary.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LineChartMarkerView_ViewBinding implements Unbinder {
  private LineChartMarkerView target;

  @UiThread
  public LineChartMarkerView_ViewBinding(LineChartMarkerView target, View source) {
    this.target = target;

    target.timeV = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeV'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, 2131296542, "field 'desc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LineChartMarkerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeV = null;
    target.desc = null;
  }
}
