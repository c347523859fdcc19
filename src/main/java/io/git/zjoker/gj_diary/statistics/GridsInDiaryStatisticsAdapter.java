/*
 * Shows one list row per diary. Each row has a count of the diary's edited grids, weather and mood
 * icons, a line with the book name and formatted time, and a compact preview of every edited grid.
 * setData supplies the list that onBindViewHolder reads by position. The filter given at
 * construction decides whether each row's content section is shown. Grid previews reuse
 * GridByQuestionAdapter's view holder, and then its padding, line count, image size and hidden
 * fields are adjusted to fit inside the row.
 */
package io.git.zjoker.gj_diary.statistics;

import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.AppConstants;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.bean.Grid;
import io.git.zjoker.gj_diary.utils.SpanTextBuilder;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class GridsInDiaryStatisticsAdapter extends RecyclerView.Adapter<GridsInDiaryStatisticsAdapter.GridsInDiaryStatisticsVH> {
    /**
     * Starts empty, but setData may replace it with null, which getItemCount reports as zero rows.
     */
    private List<Diary> diaries = new ArrayList<>();

    public interface DiaryFilter {
        boolean accept(Diary diary);
    }

    /**
     * May be null, in which case every diary's content section is shown.
     */
    private DiaryFilter filter;

    public GridsInDiaryStatisticsAdapter(DiaryFilter filter) {
        this.filter = filter;
    }

    @Override
    public int getItemCount() {
        return diaries != null ? diaries.size() : 0;
    }

    /**
     * Stores the caller's list as is. Nothing here notifies the adapter, so rows refresh only when
     * the caller does so.
     */
    public void setData(List<Diary> diaries) {
        this.diaries = diaries;
    }

    @Override
    public void onBindViewHolder(@NonNull GridsInDiaryStatisticsVH holder, int position) {
        holder.bind(diaries.get(position));
    }

    @NonNull
    @Override
    public GridsInDiaryStatisticsVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is not attached here, because RecyclerView adds it to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_by_diary_preview, parent, false);
        return new GridsInDiaryStatisticsVH(v);
    }

    class GridsInDiaryStatisticsVH extends RecyclerView.ViewHolder {
        @BindView(R.id.grid_count)
        TextView gridCountV;
        @BindView(R.id.weather)
        ImageView weatherV;
        @BindView(R.id.mood)
        ImageView moodV;
        @BindView(R.id.grid_container)
        LinearLayout gridLayout;

        @BindView(R.id.diary_book)
        TextView diaryBookV;
        @BindView(R.id.content_layout)
        View contentLayout;

        public GridsInDiaryStatisticsVH(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(Diary diary) {
            // Holders are recycled, so previews left from the previously bound diary are removed
            // first.
            gridLayout.removeAllViews();
            int count = 0;
            // Only grids with edited content get a preview and are counted. For example, 5 grids
            // with 2 edited give count 2 and two previews.
            for (Grid grid : diary.grids) {
                if (grid.hasEditedContent()) {
                    addGridPreview(diary, grid);
                    count++;
                }
            }
            // Produces the resource label, a full-width colon, then the count.
            gridCountV.setText(String.format("%s：%s", App.getResString(R.string.grid_count),
                    count));
            weatherV.setImageResource(ViewUtils.getWeatherIcon(diary.weather));
            // A weather value of 0 hides the icon, though the image is still set before that.
            weatherV.setVisibility(diary.weather != 0 ? View.VISIBLE : View.GONE);
            moodV.setImageResource(ViewUtils.getMoodIcon(diary.mood));
            moodV.setVisibility(diary.mood != 0 ? View.VISIBLE : View.GONE);
            // Only contentLayout's visibility changes, and the row itself stays in the list. Both
            // branches set visibility so that a recycled holder never keeps the previous diary's
            // state.
            if (filter == null || filter.accept(diary)) {
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                contentLayout.setVisibility(View.GONE);
            }
            SpanTextBuilder builder = SpanTextBuilder.create();
            // The book name goes inside 《》 and is followed by a new line indented two spaces. The
            // time comes after that at 0.8 of the normal text size.
            builder.append(String.format("《%s》", diary.diaryBookName));
            builder.append("\n  ");
            builder.append(StatisticsDiaryListActivity.formatTimeByType(diary.type, diary.getCalendarByType()), new RelativeSizeSpan(
                    0.8f
            ));
            diaryBookV.setText(builder.build());
        }


        private void addGridPreview(Diary diary, Grid grid) {
            // Inflated without attaching, because it is added below with explicit full-width
            // layout params.
            View v = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_grid, gridLayout, false);
            GridByQuestionAdapter.GridByQuestionVH gridByQuestionVH = new GridByQuestionAdapter.GridByQuestionVH(v, null);
            // bind fills the preview first, and the following lines then override its padding,
            // line limit, image size and visible fields.
            gridByQuestionVH.bind(grid, diary);
            int padding = ViewUtils.getDimenPx(itemView.getContext(), R.dimen.all_page_padding);
            // Horizontal padding is replaced by the page padding, while the top and bottom padding
            // that bind left are kept.
            gridByQuestionVH.contentLayout.setPadding(padding, gridByQuestionVH.contentLayout.getPaddingTop(), padding, gridByQuestionVH.contentLayout.getPaddingBottom());
            gridByQuestionVH.contentV.setMaxLines(3);
            // The existing params object is changed before the view is added, so the first layout
            // already uses the 50dp size.
            ViewGroup.LayoutParams ivLayoutParams = gridByQuestionVH.imgV.getLayoutParams();
            ivLayoutParams.width = ViewUtils.dpToPx(itemView.getContext(), 50);
            ivLayoutParams.height = ViewUtils.dpToPx(itemView.getContext(), 50);

            SpanTextBuilder builder = SpanTextBuilder.create();
            builder.append(AppConstants.quoteOpen + grid.title + AppConstants.quoteClose + "\n");
            // Prefixes the text that bind placed in contentV with the quoted title on its own
            // line.
            builder.append(gridByQuestionVH.contentV.getText());
            gridByQuestionVH.contentV.setText(builder.build());
            // Time and book are hidden in each preview, since the row shows them once in
            // diaryBookV.
            gridByQuestionVH.timeV.setVisibility(View.GONE);
            gridByQuestionVH.diaryBookV.setVisibility(View.GONE);
            gridLayout.addView(gridByQuestionVH.itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // A 1px-high divider follows every preview, including the last one.
            View divider = new View(itemView.getContext());
            divider.setBackground(ViewUtils.getDrawable(itemView.getContext(), R.attr.divider));
            gridLayout.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

    }
}
