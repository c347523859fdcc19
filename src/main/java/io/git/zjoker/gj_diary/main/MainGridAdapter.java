/*
 * Shows diary grid cells in a RecyclerView, each with a title, its text and up to three image
 * thumbnails. The list is supplied through setGrids, and GridVH binds each Grid by parsing its
 * content into text and image items. Cell height comes from a container height that
 * setContainerHeight saves to preferences and to a field, divided by the item count. Clicks and
 * long clicks are passed to the listener with the adapter position. setGrids does not notify, so a
 * caller follows it with refresh(true) to redraw.
 */
package io.git.zjoker.gj_diary.main;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.R;

import io.git.zjoker.gj_diary.bean.Grid;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.utils.CornerCropTransform;
import io.git.zjoker.gj_diary.utils.AlertHelper;
import io.git.zjoker.gj_diary.utils.GlideOptions;
import io.git.zjoker.gj_diary.bean.TransitionHolder;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContentItem;
import unnamed.ContentParser;
import unnamed.PreferenceUtils;

public class MainGridAdapter extends RecyclerView.Adapter<MainGridAdapter.GridVH> {

    /**
     * Null until setGrids is called, and getItemCount reports 0 while it is null.
     */
    private List<Grid> grids;
    /**
     * Zero or less means no height is forced on cells.
     */
    private int containerHeight;
    private OnGridActionListener actionListener;
    /**
     * Combined with each position to build the cells' transition names.
     */
    private int diaryIndex;

    public MainGridAdapter(int diaryIndex, OnGridActionListener actionListener) {
        this.diaryIndex = diaryIndex;
        this.actionListener = actionListener;
        refresh(false);
    }

    /**
     * Reads the saved preference with a default of 0, not this instance's field, so it works
     * before any adapter exists.
     */
    public static int getContainerHeight() {
        return PreferenceUtils.get("MainGridContainerHeight", 0);
    }

    @Override
    public int getItemCount() {
        return grids != null ? grids.size() : 0;
    }

    /**
     * Any open dialog is dismissed first, whether or not a redraw is requested.
     */
    public void refresh(boolean isNotify) {
        //if there is a dialog, dismiss it
        AlertHelper.getInstance().dismissDialog(AlertHelper.dialogTag);

        if (isNotify)
            notifyDataSetChanged();

    }

    @NonNull
    @Override
    public GridVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GridVH(LayoutInflater.from(parent.getContext()).inflate(2131492983, parent, false));
    }

    public void setContainerHeight(int height) {
        // The height is saved so getContainerHeight can return it later, and notifyDataSetChanged
        // rebinds every cell so bindGrid applies the new height.
        PreferenceUtils.put("MainGridContainerHeight", height);
        containerHeight = height;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull GridVH holder, int position) {
        Grid grid = grids.get(position);
        holder.bindGrid(grid);
    }

    /**
     * A single item fills the container and two items each get half. For more items the rows are
     * counted two per row and the container is split among them. For example, a height of 1200
     * with 5 items gives 3 rows and max(300, 400) = 400. With 9 items it gives 5 rows and max(300,
     * 240) = 300.
     */
    public int calculateItemHeight() {
        int height = 0;
        if (containerHeight > 0) {
            if (getItemCount() == 1) {
                height = containerHeight;
            } else if (getItemCount() == 2) {
                height = containerHeight / 2;
            } else {
                // two items per line
                int line = getItemCount() / 2;
                if (getItemCount() % 2 != 0) {
                    line++;
                }
                // The quarter-height floor means rows never shrink below a quarter of the
                // container, even if the cells no longer all fit.
                height = Math.max(containerHeight / 4, containerHeight / line);
            }
        }
        return height;
    }

    public void setGrids(List<Grid> list) {
        grids = list;
    }

    public interface OnGridActionListener {
        void onItemLongClick(int position);

        void onItemClick(int position);
    }

    /**
     * An inner class, so it can reach the adapter's listener, diaryIndex and calculateItemHeight.
     */
    public class GridVH extends RecyclerView.ViewHolder {

        @BindView(butterknife.R.id.title)
        TextView titleV;
        @BindView(R.id.content)
        TextView contentV;

        @BindViews({2131296714, 2131296715, 2131296716})
        AppCompatImageView[] imgVArr;

        @BindView(2131296721)
        LinearLayout imgLayout;

        @BindView(2131296720)
        TextView imgCountV;

        public GridVH(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Applied here and again in bindGrid, because the item count, and with it the height,
            // can change after the holder is created.
            applyItemHeight();

            itemView.setOnLongClickListener(v -> {
                // The position may be RecyclerView.NO_POSITION if the item was removed before
                // layout, and it is passed on unchanged.
                actionListener.onItemLongClick(getAdapterPosition());
                return true;
            });

            itemView.setOnClickListener(v -> actionListener.onItemClick(getAdapterPosition()));
        }

        private void applyItemHeight() {
            int h = calculateItemHeight();
            if (h > 0) {
                // Layout is requested only when the height actually changes, which avoids extra
                // layout passes on every bind.
                if (itemView.getLayoutParams().height != h) {
                    itemView.getLayoutParams().height = h;
                    itemView.requestLayout();
                }
            }
        }

        /**
         * Takes a snapshot of the text sizes, colors and padding (start, top, end, bottom) for a
         * shared-element transition.
         */
        public TransitionHolder createTransitionHolder() {
            TransitionHolder holder = new TransitionHolder();
            holder.titleTextSize = titleV.getTextSize();
            holder.contentTextSize = contentV.getTextSize();
            holder.titleTextColor = titleV.getCurrentTextColor();
            holder.contentTextColor = contentV.getCurrentTextColor();
            holder.padding = new int[]{itemView.getPaddingStart(), itemView.getPaddingTop(), itemView.getPaddingEnd(), itemView.getPaddingBottom()};
            return holder;
        }


        public String getTransitionName() {
            return itemView.getTransitionName();
        }

        public void bindGrid(Grid grid) {
            applyItemHeight();

            // The transition name comes from the diary's page index and the position, so it
            // changes whenever an item moves.
            itemView.setTransitionName(ViewUtils.getTransitionName(diaryIndex, getAdapterPosition()));

            String content = grid.content;
            List<ContentItem> items = ContentParser.parse(content, true);
            List<String> imgUrls = new ArrayList<>();
            StringBuilder contentStr = new StringBuilder();
            for (ContentItem item : items) {
                // Each Text item adds its text plus a newline. Every other item type is treated as
                // an image, and only as many are kept as there are image slots.
                if (TextUtils.equals(item.type, "Text")) {
                    contentStr.append(item.text).append("\n");
                } else {
                    if (imgUrls.size() < imgVArr.length)
                        imgUrls.add(ContentParser.toImageUrl(item.text));
                }
            }

            bindImages(grid.content, imgUrls);

            // Content text is null when the grid has no content, which leaves the content view
            // empty.
            CharSequence text = grid.hasContent() ? ContentParser.format(contentStr) : null;
            // The theme color attribute depends on whether the content was edited, and the content
            // view then copies the title's colors.
            titleV.setTextColor(ViewUtils.getThemeColor(itemView.getContext(), grid.hasEditedContent() ? 2130969045 : 2130969047));

            titleV.setText(grid.title);
            contentV.setTextColor(titleV.getTextColors());
            contentV.setText(text);
        }

        private void bindImages(String content, List<String> imgUrls) {
            int imgCount = ContentParser.countImages(content);
            // The count includes images past the slots. With 5 images "...5" is shown, while with
            // 2 images the text is set but the view stays hidden.
            imgCountV.setText(imgCount > 0 ? "..." + imgCount : "");
            imgCountV.setVisibility(imgCount > imgVArr.length ? View.VISIBLE : View.GONE);

            if (!imgUrls.isEmpty()) {
                imgLayout.setVisibility(View.VISIBLE);
                // Unused slots are cleared and hidden, since a recycled holder may still show
                // images from an earlier grid.
                for (int i = 0; i < imgVArr.length; i++) {
                    AppCompatImageView imgV = imgVArr[i];
                    if (i < imgUrls.size()) {
                        imgV.setVisibility(View.VISIBLE);
                        String url = ContentParser.toImageUrl(imgUrls.get(i));
                        Glide.with(itemView.getContext()).load(url).apply(GlideOptions.defaultOptions())
                                .transform(new CornerCropTransform(ViewUtils.dpToPx(itemView.getContext(), 2f), ImageView.ScaleType.CENTER_CROP))
                                .into(imgV);

                    } else {
                        imgV.setImageDrawable(null);
                        imgV.setVisibility(View.GONE);
                    }
                }
            } else {
                // The whole image row is hidden when there are no images.
                imgLayout.setVisibility(View.GONE);
            }
        }
    }
}
