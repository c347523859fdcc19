/*
 * Assigns the grid row holder's six view fields by looking each id up in the row view, and nulls
 * them all on unbind. The holder constructor calls this through ButterKnife.bind, so the fields
 * are filled before the holder's first bind.
 */
package io.git.zjoker.gj_diary.statistics;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.luck.picture.lib.R;

public class GridByQuestionAdapter$GridByQuestionVH_ViewBinding implements Unbinder {
  private GridByQuestionAdapter.GridByQuestionVH target;

  @UiThread
  public GridByQuestionAdapter$GridByQuestionVH_ViewBinding(GridByQuestionAdapter.GridByQuestionVH target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or has another type, so a layout
    // without any of these ids fails at holder creation rather than on bind.
    target.contentV = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentV'", TextView.class);
    target.imgV = Utils.findRequiredViewAsType(source, 2131296713, "field 'imgV'", ImageView.class);
    target.timeV = Utils.findRequiredViewAsType(source, butterknife.R.id.time, "field 'timeV'", TextView.class);
    target.diaryBookV = Utils.findRequiredViewAsType(source, 2131296556, "field 'diaryBookV'", TextView.class);
    target.imgCountV = Utils.findRequiredViewAsType(source, 2131296720, "field 'imgCountV'", TextView.class);
    // Bound as a plain View because the holder only toggles its visibility.
    target.contentLayout = Utils.findRequiredView(source, 2131297056, "field 'contentLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GridByQuestionAdapter.GridByQuestionVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is dropped before clearing the fields, so any later unbind call hits the check above.
    this.target = null;

    target.contentV = null;
    target.imgV = null;
    target.timeV = null;
    target.diaryBookV = null;
    target.imgCountV = null;
    target.contentLayout = null;
  }
}
