package io.git.zjoker.gj_diary.statistics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.time_line.TimeLineAdapter;

public class DiaryStatisticsAdapter extends TimeLineAdapter {
    private GridsInDiaryStatisticsAdapter.DiaryFilter filter;

    public DiaryStatisticsAdapter(boolean showTime, TimeLineListener listener, GridsInDiaryStatisticsAdapter.DiaryFilter filter) {
        // The -1L is handed to the base adapter unchanged; showTime and the listener come from the
        // caller.
        super(-1L, listener, showTime);
        this.filter = filter;
    }

    @NonNull
    @Override
    public TimeLineVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row is wrapped in a full-width FrameLayout whose height follows its content, so the
        // inflated row keeps MATCH_PARENT width inside the RecyclerView.
        FrameLayout parentLayout = new FrameLayout(parent.getContext());
        parentLayout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        parentLayout.addView(LayoutInflater.from(parent.getContext())
                        .inflate(2131492997, parentLayout, false),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        return new DiaryStatisticsViewHolder(parentLayout);
    }

    class DiaryStatisticsViewHolder extends TimeLineAdapter.TimeLineVH {
        @BindView(2131297056)
        View contentLayout;

        public DiaryStatisticsViewHolder(@NonNull View itemView) {
            super(itemView);
            // Long press is turned off for rows in this list.
            itemView.setLongClickable(false);
        }

        @Override
        public void bind(Diary diary) {
            super.bind(diary);

            // Prefixes the book name line with the formatted time and an ideographic space; it
            // reads the text the base bind just set, so it must stay after super.bind.
            diaryBookNameV.setText(String.format("%s%s%s", StatisticsDiaryListActivity.formatTimeByType(diary.type, diary.getCalendarByType()), '\u3000', diaryBookNameV.getText()));

            // Support filter
            if (filter != null && !filter.accept(diary)) {
                // Hidden rows stay in the adapter; only their content is collapsed, and the else
                // branch restores it because holders are reused.
                contentLayout.setVisibility(View.GONE);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

}
