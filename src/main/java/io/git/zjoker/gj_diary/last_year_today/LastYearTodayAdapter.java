/*
 * Reuses TimeLineAdapter's data handling and binding, but creates its own view holder on the same
 * item layout. That holder turns off long clicks and applies the bg_last_year_today background.
 */
package io.git.zjoker.gj_diary.last_year_today;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.time_line.TimeLineAdapter;

public class LastYearTodayAdapter extends TimeLineAdapter {
    public LastYearTodayAdapter(long highlightDiaryId, TimeLineListener listener, boolean showTime) {
        super(highlightDiaryId, listener, showTime);
    }

    @NonNull
    @Override
    public TimeLineVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LastYearTodayViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline_diary, parent, false));
    }

    class LastYearTodayViewHolder extends TimeLineVH {

        public LastYearTodayViewHolder(@NonNull View itemView) {
            super(itemView);
            // Both settings run after super(itemView), so they override whatever the base
            // constructor applies to the same view.
            itemView.setLongClickable(false);
            itemView.setBackgroundResource(R.drawable.bg_last_year_today);
        }
    }
}
