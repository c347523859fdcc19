/*
 * ButterKnife binding for CalendarVH: the constructor finds the calendar_view child of the item
 * view and stores it in the holder's calendarView field, and unbind clears that field again.
 */
package io.git.zjoker.gj_diary.time_line;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.widget.TouchFixCalendarView;

public class TimeCaledarListAdapter$CalendarVH_ViewBinding implements Unbinder {
  private TimeCaledarListAdapter.CalendarVH target;

  @UiThread
  public TimeCaledarListAdapter$CalendarVH_ViewBinding(TimeCaledarListAdapter.CalendarVH target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not a TouchFixCalendarView;
    // the string names the field in that error.
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'calendarView'", TouchFixCalendarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeCaledarListAdapter.CalendarVH target = this.target;
    // Only one unbind is allowed: the target is nulled first, so a second call finds null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendarView = null;
  }
}
