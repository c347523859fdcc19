/*
 * Forwards a timeline item click to the statistics diary list activity's openDiaryPreview with the
 * item's position, and ignores selection-count changes.
 */
package io.git.zjoker.gj_diary.statistics;

import io.git.zjoker.gj_diary.time_line.TimeLineAdapter;

public final class StatisticsDiaryItemListener implements TimeLineAdapter.TimeLineListener{
  private final StatisticsDiaryListActivity activity;
  public StatisticsDiaryItemListener(StatisticsDiaryListActivity activity){
    this.activity = activity;
  }

  @Override
  public void onSelectionChanged(int selectCount) {
  }

  @Override
  public final void onItemClick(int position) {
    activity.openDiaryPreview(position);
  }
}
