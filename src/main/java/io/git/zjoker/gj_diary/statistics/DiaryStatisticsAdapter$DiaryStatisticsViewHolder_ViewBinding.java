/*
 * Adds the statistics holder's contentLayout binding on top of the timeline holder bindings that
 * the superclass sets up, and clears it again on unbind.
 */
package io.git.zjoker.gj_diary.statistics;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import io.git.zjoker.gj_diary.time_line.TimeLineAdapter$TimeLineVH_ViewBinding;

public class DiaryStatisticsAdapter$DiaryStatisticsViewHolder_ViewBinding extends TimeLineAdapter$TimeLineVH_ViewBinding {
  private DiaryStatisticsAdapter.DiaryStatisticsViewHolder target;

  @UiThread
  public DiaryStatisticsAdapter$DiaryStatisticsViewHolder_ViewBinding(
      DiaryStatisticsAdapter.DiaryStatisticsViewHolder target, View source) {
    // The superclass binds the inherited views first.
    super(target, source);

    this.target = target;

    target.contentLayout = Utils.findRequiredView(source, 2131297056, "field 'contentLayout'");
  }

  @Override
  public void unbind() {
    DiaryStatisticsAdapter.DiaryStatisticsViewHolder target = this.target;
    // A second unbind on the same instance fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLayout = null;

    // This class's field is cleared first, then the superclass clears the inherited ones.
    super.unbind();
  }
}
