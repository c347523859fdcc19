package io.git.zjoker.gj_diary.last_year_today;

import io.git.zjoker.gj_diary.time_line.TimeLineAdapter;

/**
 * Forwards timeline events. A click opens the activity's preview at that position; a selection
 * change does nothing.
 */
public final class LastYearTodayItemListener implements TimeLineAdapter.TimeLineListener {
    private final LastYearTodayActivity activity;

    public LastYearTodayItemListener(LastYearTodayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionChanged(int selectCount) {
    }

    @Override
    public final void onItemClick(int position) {
        activity.openPreview(position);
    }
}
