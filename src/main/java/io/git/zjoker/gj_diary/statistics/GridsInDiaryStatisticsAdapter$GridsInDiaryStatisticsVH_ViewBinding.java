/*
 * Connects the view holder's widget fields to the views with matching ids inside an item view, and
 * clears them again on unbind. The constructor looks up each required view and fails if one is
 * missing. unbind may run only once per binding, because a second call throws.
 */
package io.git.zjoker.gj_diary.statistics;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.git.zjoker.gj_diary.R;

public class GridsInDiaryStatisticsAdapter$GridsInDiaryStatisticsVH_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled. unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private GridsInDiaryStatisticsAdapter.GridsInDiaryStatisticsVH target;

  @UiThread
  public GridsInDiaryStatisticsAdapter$GridsInDiaryStatisticsVH_ViewBinding(GridsInDiaryStatisticsAdapter.GridsInDiaryStatisticsVH target,
      View source) {
    this.target = target;

    target.gridCountV = Utils.findRequiredViewAsType(source, R.id.grid_count, "field 'gridCountV'", TextView.class);
    target.weatherV = Utils.findRequiredViewAsType(source, R.id.weather, "field 'weatherV'", ImageView.class);
    target.moodV = Utils.findRequiredViewAsType(source, R.id.mood, "field 'moodV'", ImageView.class);
    target.gridLayout = Utils.findRequiredViewAsType(source, R.id.grid_container, "field 'gridLayout'", LinearLayout.class);
    // contentLayout is fetched as a plain View, so no type check is made for it.
    target.contentLayout = Utils.findRequiredView(source, R.id.content_layout, "field 'contentLayout'");
    target.diaryBookV = Utils.findRequiredViewAsType(source, R.id.diary_book, "field 'diaryBookV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GridsInDiaryStatisticsAdapter.GridsInDiaryStatisticsVH target = this.target;
    // A second call finds the field already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridCountV = null;
    target.weatherV = null;
    target.moodV = null;
    target.gridLayout = null;
    target.contentLayout = null;
    target.diaryBookV = null;
  }
}
