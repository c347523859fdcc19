/*
 * Fills the view fields of a TimeLineAdapter.TimeLineVH by looking up each one by id in the row's
 * view, and empties them again on unbind. The constructor does every lookup against the source
 * view and remembers the holder as target. unbind nulls the same fields and drops target, so a
 * binding can be unbound only once.
 */
package io.git.zjoker.gj_diary.time_line;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;

public class TimeLineAdapter$TimeLineVH_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled; set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  private TimeLineAdapter.TimeLineVH target;

  @UiThread
  public TimeLineAdapter$TimeLineVH_ViewBinding(TimeLineAdapter.TimeLineVH target, View source) {
    this.target = target;

    // A required lookup fails with an exception naming the field from the description string when
    // the id is not present under source; the typed variant also casts to the given class.
    target.timeV = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeV'", TextView.class);
    target.line1 = Utils.findRequiredViewAsType(source, R.id.line1, "field 'line1'", TextView.class);
    target.line2 = Utils.findRequiredViewAsType(source, 2131296776, "field 'line2'", TextView.class);
    target.line3 = Utils.findRequiredViewAsType(source, R.id.line3, "field 'line3'", TextView.class);
    // Fields declared as plain View use the untyped lookup, so no cast is done.
    target.ellipsize_label = Utils.findRequiredView(source, 2131296607, "field 'ellipsize_label'");
    target.diaryBookNameV = Utils.findRequiredViewAsType(source, 2131296558, "field 'diaryBookNameV'", TextView.class);
    target.weatherV = Utils.findRequiredViewAsType(source, 2131297354, "field 'weatherV'", ImageView.class);
    target.moodV = Utils.findRequiredViewAsType(source, 2131296832, "field 'moodV'", ImageView.class);
    target.contentLayout = Utils.findRequiredView(source, 2131296509, "field 'contentLayout'");
    target.searchDisplayV = Utils.findRequiredViewAsType(source, 2131297095, "field 'searchDisplayV'", TextView.class);
    target.normalDisplayLayout = Utils.findRequiredView(source, 2131296877, "field 'normalDisplayLayout'");
    target.charCount = Utils.findRequiredViewAsType(source, 2131296468, "field 'charCount'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, 2131296713, "field 'img'", ImageView.class);
    target.imgCountV = Utils.findRequiredViewAsType(source, 2131296720, "field 'imgCountV'", TextView.class);
    target.tagLayout = Utils.findRequiredViewAsType(source, 2131297188, "field 'tagLayout'", FlexboxLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeLineAdapter.TimeLineVH target = this.target;
    // A second call throws instead of doing nothing, which exposes double unbinding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is dropped before its fields are cleared, so any later unbind call reaches the check
    // above.
    this.target = null;

    target.timeV = null;
    target.line1 = null;
    target.line2 = null;
    target.line3 = null;
    target.ellipsize_label = null;
    target.diaryBookNameV = null;
    target.weatherV = null;
    target.moodV = null;
    target.contentLayout = null;
    target.searchDisplayV = null;
    target.normalDisplayLayout = null;
    target.charCount = null;
    target.img = null;
    target.imgCountV = null;
    target.tagLayout = null;
  }
}
