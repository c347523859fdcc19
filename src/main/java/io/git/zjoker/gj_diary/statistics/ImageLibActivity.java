/*
 * Builds a gallery of every image found in the loaded diaries and shows it as a four-column grid
 * under sticky date headers. onCreate collects one GridImage per image and groups them by a date
 * title in a TreeMap, so groups come out in the title's string order. It pads each group with a
 * spacer item, then flattens the groups back into the images field. The adapter, span lookup,
 * header callback and click handler all index that same list by adapter position, so it must be
 * final before the RecyclerView is set up. Tapping a real image opens that diary's preview at the
 * image's grid.
 */
package io.git.zjoker.gj_diary.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.gavin.com.library.BaseDecoration;
import com.gavin.com.library.PowerfulStickyDecoration;
import com.gavin.com.library.listener.PowerGroupListener;
import io.git.zjoker.gj_diary.R;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.base.BaseActivity;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.bean.Grid;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.share.DiaryPreviewActivity;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.utils.CornerCropTransform;
import io.git.zjoker.gj_diary.utils.GlideOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.ContentParser;

public class ImageLibActivity extends BaseActivity {
    @BindView(R.id.toolbar_title)
    TextView toolBarTitleV;
    @BindView(R.id.list)
    RecyclerView recyclerView;

    /**
     * Flat list in display order, with spacer items included; every position-based lookup in this
     * class reads it.
     */
    private List<GridImage> images = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_lib;
    }

    /**
     * The title doubles as the group key, so two images share a header exactly when this string
     * matches.
     */
    public String getGroupTitle(GridImage gridImage) {
        return StatisticsDiaryListActivity.formatTimeByType(gridImage.type, gridImage.date);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (Diary diary : DiaryDataManager.diaries) {
            for (Grid grid : diary.grids) {
                // Each string returned here becomes one gallery entry after parseUrl; a grid whose
                // list is empty adds nothing.
                List<String> imgList = ContentParser.extractImages(grid.content, -1);
                if (!imgList.isEmpty()) {
                    for (String imageUrl : imgList) {
                        images.add(new GridImage(diary.id, grid.id, ContentParser.toImageUrl(imageUrl),
                                diary.getCalendarByType(), diary.type));
                    }
                }
            }
        }

        // A TreeMap orders groups by the title string itself, not by date value.
        Map<String, List<GridImage>> map = new TreeMap<>();
        for (GridImage image : images) {
            List<GridImage> list = map.get(getGroupTitle(image));
            if (list == null) {
                list = new ArrayList<>();
                map.put(getGroupTitle(image), list);
            }
            list.add(image);
        }

        ArrayList<String> groupTitles = new ArrayList<>(map.keySet());
        for (String groupTitle : groupTitles) {
            // The spacer is appended to the group's list held in the map.
            List<GridImage> groupImages = map.get(groupTitle);
            // Groups whose count is already a multiple of 4 get no spacer. The spacer copies the
            // last image's date and type so it gets the same title and stays under that group's
            // header.
            if (groupImages.size() % 4 != 0) {
                // add spacing.
                GridImage lastImage = groupImages.get(groupImages.size() - 1);
                groupImages.add(new GridImage(-1, -1, "Spacing", lastImage.date, lastImage.type));
            }
        }
        // The field is rebuilt from the padded groups in key order; the adapter and span lookup
        // below rely on this order.
        images.clear();
        for (String groupTitle : groupTitles) {
            images.addAll(map.get(groupTitle));
        }

        GridLayoutManager glm = new GridLayoutManager(this, 4);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                GridImage gridImage = images.get(position);
                // a spacing item fills the rest of its row
                if (isSpacing(gridImage)) {
                    // Span uses the adapter position. For a first group of 5 images at positions 0
                    // to 4, the spacer at 5 gets 4 - 1 = 3 and fills columns 1 to 3 after image 4.
                    return 4 - (position % 4);
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setAdapter(new ImageAdapter());
        recyclerView.setLayoutManager(glm);
        BaseDecoration baseDecoration = createStickyDecoration();
        recyclerView.addItemDecoration(baseDecoration);
        baseDecoration.resetSpan(recyclerView, (GridLayoutManager) recyclerView.getLayoutManager());

        toolBarTitleV.setText(App.getResString(R.string.image_lib));
    }

    private PowerfulStickyDecoration createStickyDecoration() {
        PowerfulStickyDecoration.Builder builder = PowerfulStickyDecoration.Builder
                .init(new PowerGroupListener() {
                    @Override
                    public View getGroupView(int position) {
                        // Returns null for positions past the item count; any other position gets
                        // a new header view showing its group title.
                        if (recyclerView.getAdapter().getItemCount() > position) {
                            TextView view = (TextView) LayoutInflater.from(ImageLibActivity.this)
                                    .inflate(R.layout.layout_text, null, false);
                            view.setText(getGroupTitle(images.get(position)));
                            return view;
                        }
                        return null;
                    }

                    @Override
                    public String getGroupName(int position) {
                        // The decoration compares these keys between positions, and a new key
                        // starts a new sticky header.
                        if (recyclerView.getAdapter().getItemCount() > position) {
                            return getGroupTitle(images.get(position));
                        }
                        return null;
                    }
                });
        builder.setGroupHeight(ViewUtils.dpToPx(this, 40));
        builder.setCacheEnable(true);
        return builder.build();
    }

    @OnClick(R.id.back_btn)
    public void onBackBtnClick() {
        onBackPressed();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            imageView.setOnClickListener(v -> {
                // Spacer cells are tappable but do nothing. For real images, the grid id and URL
                // extras let the preview open at this image.
                GridImage image = images.get(getAdapterPosition());
                if (isSpacing(image)) {
                    return;
                }
                DiaryPreviewActivity.launch(itemView.getContext(),
                        DiaryDataManager.getDiaryById(image.diaryId),
                        new Intent().putExtra("LocationGridId", image.gridId)
                                .putExtra("LocationImgUrl", image.imageUrl));
            });
        }

        public void bind(GridImage image) {
            // Height is set in both branches because a recycled holder can switch between a spacer
            // and a real image. A spacer collapses to zero height, and a real image restores
            // WRAP_CONTENT.
            if (isSpacing(image)) {
                Glide.with(ImageLibActivity.this)
                        .load("")
                        .into(imageView);
                itemView.getLayoutParams().height = 0;
            } else {
                Glide.with(ImageLibActivity.this)
                        .load(image.imageUrl)
                        .apply(GlideOptions.centerCropOptions())
                        .transform(new CornerCropTransform(ViewUtils.dpToPx(itemView.getContext(), 4),
                                ImageView.ScaleType.CENTER_CROP))
                        .into(imageView);
                itemView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
        }
    }

    /**
     * Items are told apart only by this URL marker, so any entry whose imageUrl equals it is
     * treated as a spacer.
     */
    private boolean isSpacing(GridImage image) {
        return image.imageUrl.equals("Spacing");
    }

    /**
     * Spacer entries use -1 for both ids and keep the date and type of the image they follow.
     */
    static class GridImage {
        public long diaryId;
        public long gridId;
        public String imageUrl;
        public long date;
        public int type;

        public GridImage(long diaryId, long gridId, String imageUrl, long date, int type) {
            this.diaryId = diaryId;
            this.gridId = gridId;
            this.imageUrl = imageUrl;
            this.date = date;
            this.type = type;
        }
    }

    class ImageAdapter extends RecyclerView.Adapter<ImageViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
            holder.bind(images.get(position));
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        @NonNull
        @Override
        public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ImageViewHolder(LayoutInflater.from(ImageLibActivity.this)
                    .inflate(R.layout.item_image, parent, false));
        }
    }
}
