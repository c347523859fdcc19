package io.git.zjoker.gj_diary.last_year_today;

import io.git.zjoker.gj_diary.time_line.TimeLineAdapter;
import io.git.zjoker.gj_diary.time_line.TimeLineUtils;

/**
 * Forwards timeline events. A click opens the activity's preview at that position, and a selection
 * change goes to the shared timeline helper.
 */
public final class LastYearTodayItemListener implements TimeLineAdapter.TimeLineListener {
    private final LastYearTodayActivity activity;

    public LastYearTodayItemListener(LastYearTodayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionChanged(int pos) {
        TimeLineUtils.bindHolder(this, pos);
    }

    @Override
    public final void onItemClick(int position) {
        activity.openPreview(position);
    }
}
