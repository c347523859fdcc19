/*
 * RecyclerView adapter listing grids, one row per grid. Each row shows the grid text with images
 * stripped, a thumbnail of the first image, the image count, and the time and book name of the
 * diary that owns the grid. Diaries are looked up by the grid's diaryId through a cache filled
 * lazily from DiaryDataManager. A ContentFilter hides a row's content without removing the row,
 * and tapping a row opens the diary preview positioned at that grid.
 */
package io.git.zjoker.gj_diary.statistics;

import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.R;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.bean.Grid;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.share.DiaryPreviewActivity;
import io.git.zjoker.gj_diary.utils.CornerCropTransform;
import io.git.zjoker.gj_diary.utils.GlideOptions;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import java.util.List;

import unnamed.ContentParser;

public class GridByQuestionAdapter extends RecyclerView.Adapter<GridByQuestionAdapter.GridByQuestionVH> {
    /**
     * Null until setData is called; getItemCount reports 0 meanwhile.
     */
    private List<Grid> grids;
    /**
     * diary cache, 缓存一下，相同diary的只会加载一次 key:diaryId, value:diary
     */
    private ArrayMap<Long, Diary> diaryCache = new ArrayMap<>();
    /**
     * Handed to every holder; null means every row's content is shown.
     */
    private ContentFilter contentFilter;

    public GridByQuestionAdapter(ContentFilter contentFilter) {
        this.contentFilter = contentFilter;
    }

    @Override
    public void onBindViewHolder(@NonNull GridByQuestionVH holder, int position) {
        Grid item = grids.get(position);
        holder.bind(item, getDiary(item.diaryId));
    }

    @Override
    public int getItemCount() {
        return grids != null ? grids.size() : 0;
    }

    /**
     * Replaces the list reference only; the diary cache keeps entries loaded for earlier lists.
     */
    public void setData(List<Grid> gridList) {
        grids = gridList;
    }

    @NonNull
    @Override
    public GridByQuestionVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each holder gets the same filter instance.
        return new GridByQuestionVH(LayoutInflater.from(parent.getContext()).inflate(2131492980, parent, false), contentFilter);
    }

    /**
     * Returns the cached diary on a hit, otherwise loads it and stores it. A null result is stored
     * too, but since get then returns null, that id is loaded again on the next call.
     */
    private Diary getDiary(long id) {
        Diary diary = diaryCache.get(id);
        if (diary == null) {
            diary = DiaryDataManager.getDiaryById(id);
            diaryCache.put(id, diary);
        }
        return diary;
    }

    public static class GridByQuestionVH extends RecyclerView.ViewHolder {
        @BindView(R.id.content)
        TextView contentV;
        @BindView(2131296713)
        ImageView imgV;
        @BindView(butterknife.R.id.time)
        TextView timeV;
        @BindView(2131296556)
        TextView diaryBookV;
        @BindView(2131296720)
        TextView imgCountV;
        @BindView(2131297056)
        View contentLayout;

        private ContentFilter contentFilter;

        public GridByQuestionVH(@NonNull View itemView, ContentFilter contentFilter) {
            super(itemView);
            this.contentFilter = contentFilter;
            // Fills the @BindView fields before any bind call.
            ButterKnife.bind(this, itemView);
        }

        private int getImageCount(Grid grid) {
            return ContentParser.countImages(grid.content);
        }

        /**
         * Asks the parser for at most one image and returns null when there is none.
         */
        private String getFirstImage(Grid grid) {
            List<String> images = ContentParser.extractImages(grid.content, 1);
            if (!images.isEmpty()) {
                return images.get(0);
            } else {
                return null;
            }
        }

        public void bind(Grid grid, Diary diary) {
            // 不显示图片
            String originContent = ContentParser.stripImages(grid.content, true);
            // 不显示组件标签
            CharSequence displayContent = ContentParser.parseContent(originContent, false);
            // 将附加字符换成特殊显示
            displayContent = ContentParser.toDisplayText(displayContent);
            contentV.setText(displayContent);

            bindImages(grid);

            // Relies on diary being non-null; its type decides how the time is formatted.
            timeV.setText(StatisticsDiaryListActivity.formatTimeByType(diary.type, diary.getCalendarByType()));
            diaryBookV.setText(String.format("《%s》", diary.diaryBookName));

            // 组件筛选
            if (contentFilter != null && !contentFilter.accept(grid)) {
                contentLayout.setVisibility(View.GONE);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
            }

            // Set on every bind because holders are recycled; the lambda captures this row's diary
            // and grid id.
            itemView.setOnClickListener(v ->
                    DiaryPreviewActivity.launch(itemView.getContext(), diary, new Intent().putExtra("LocationGridId", grid.id))
            );
        }

        private void bindImages(Grid grid) {
            // 如果有图片，显示第一张图片
            String url = getFirstImage(grid);
            // A null or empty url hides the image explicitly, so a recycled holder does not keep
            // the previous row's picture.
            if (!TextUtils.isEmpty(url)) {
                imgV.setVisibility(View.VISIBLE);
                Glide.with(itemView.getContext()).load(ContentParser.toImageUrl(url))
                        .apply(GlideOptions.defaultOptions())
                        .transform(new CornerCropTransform(ViewUtils.dpToPx(App.instance, 3.0F), ImageView.ScaleType.CENTER_CROP))
                        .into(imgV);
            } else {
                imgV.setVisibility(View.GONE);
            }

            int imageNum = getImageCount(grid);
            // Caps the label: 5 gives "5", 150 gives "99+"; 0 gives "0" but the next line hides
            // it.
            imgCountV.setText(imageNum > 99 ? "99+" : String.valueOf(imageNum));
            imgCountV.setVisibility(imageNum <= 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Returning false hides that grid's row content.
     */
    public interface ContentFilter {
        boolean accept(Grid grid);
    }
}
