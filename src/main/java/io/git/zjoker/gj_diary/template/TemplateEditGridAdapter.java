/*
 * RecyclerView adapter that shows Grid entries as cards and supports a multi-select mode. Cell
 * height is derived from MainGridAdapter's container height and the item count, with rows counted
 * as half the items rounded up. Each GridVH parses the entry content into joined text plus up to
 * three image previews. It also reads and mutates the adapter's shared selectedPositions list
 * directly. A long click starts selection through select; later clicks toggle positions. Every
 * change triggers a full notifyDataSetChanged, because each card's drag-handle style depends on
 * whether any selection exists.
 */
package io.git.zjoker.gj_diary.template;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.google.android.material.R;

import io.git.zjoker.gj_diary.bean.Grid;
import io.git.zjoker.gj_diary.main.MainGridAdapter;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.utils.CornerCropTransform;
import io.git.zjoker.gj_diary.utils.AlertHelper;
import io.git.zjoker.gj_diary.utils.GlideOptions;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContentItem;
import unnamed.ContentParser;

public class TemplateEditGridAdapter extends RecyclerView.Adapter<TemplateEditGridAdapter.GridVH> {

    /**
     * Stays null until setData is called, and getItemCount reports 0 while it is null.
     */
    private List<Grid> data;
    private GridListener listener;
    /**
     * Holds adapter positions as boxed Integers. Holders remove entries with Integer.valueOf, so
     * the value is removed rather than the element at that index.
     */
    private List<Integer> selectedPositions = new ArrayList<>();

    public TemplateEditGridAdapter(GridListener listener) {
        this.listener = listener;
    }

    public boolean hasSelection() {
        return selectedPositions.size() > 0;
    }

    /**
     * Returns the live list that the adapter and its holders mutate, not a copy.
     */
    public List<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public List<Grid> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * Example: with a container height of 800 and 5 items, rows = 2 + 1 = 3, so height = max(200,
     * 266) = 266. With 10 items, rows = 5, so height = max(200, 160) = 200; a cell never drops
     * below a quarter of the container. A non-positive container height yields 0.
     */
    public int computeItemHeight() {
        int height = MainGridAdapter.getContainerHeight();
        if (height > 0) {
            if (getItemCount() == 1) {
                // a single item keeps the full height
            } else if (getItemCount() == 2) {
                height = height / 2;
            } else {
                int row = getItemCount() / 2;
                if ((getItemCount() % 2) != 0) {
                    row += 1;
                }
                height = Math.max(height / 4, height / row);
            }
        } else {
            height = 0;
        }
        return height;
    }

    @Override
    public void onBindViewHolder(@NonNull GridVH holder, int position) {
        // The bound position is passed along so the holder can check it against selectedPositions.
        holder.bind(data.get(position), position);
    }

    @NonNull
    @Override
    public GridVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each holder gets the adapter so it can compute its height and read the selection state.
        return new GridVH(
                LayoutInflater.from(parent.getContext()).inflate(2131492990, parent, false), this);
    }

    /**
     * Does not notify; callers must refresh the view themselves after replacing the list.
     */
    public void setData(List<Grid> data) {
        this.data = data;
    }

    /**
     * Every card is redrawn, because leaving selection mode restores the drag handle on all items.
     */
    public void clearSelection() {
        selectedPositions.clear();
        notifyDataSetChanged();
        listener.onSelectionCleared();
    }

    /**
     * Only starts selection mode. If something is already selected, the call is ignored, so long
     * clicks during selection change nothing; toggling is done by plain clicks.
     */
    public void select(int position) {
        if (hasSelection()) {
            return;
        }
        selectedPositions.add(position);
        notifyDataSetChanged();
        listener.onSelectChanged(position);
    }

    /**
     * Callbacks through which the adapter reports drag starts, item clicks and selection changes
     * to its host.
     */
    interface GridListener {
        void onStartDrag(RecyclerView.ViewHolder vh);

        void onItemClick(int position);

        void onSelectChanged(int position);

        void onSelectionCleared();
    }


    public static class GridVH extends RecyclerView.ViewHolder {
        @BindView(butterknife.R.id.title)
        TextView titleV;
        @BindView(com.luck.picture.lib.R.id.content)
        TextView contentV;
        @BindView(2131297019)
        View randomV;
        @BindView(2131296584)
        ImageView drapHandler;
        @BindView(R.id.container)
        FrameLayout cardView;
        @BindView(2131296720)
        TextView imgCountV;
        @BindView(2131296721)
        LinearLayout imgLayout;
        @BindView(2131296513)
        View contnentWrapper;
        /**
         * The length of this array caps how many image previews bind collects and shows.
         */
        @BindViews({2131296714, 2131296715, 2131296716})
        AppCompatImageView imgVArr[];

        /**
         * May be null, in which case height updates are skipped and setSelectedStyle treats the
         * holder as outside selection mode.
         */
        private TemplateEditGridAdapter owner;

        @SuppressLint("ClickableViewAccessibility")
        public GridVH(@NonNull View itemView, final TemplateEditGridAdapter adapter) {
            super(itemView);
            AlertHelper.getInstance().setStyle(AlertHelper.DEFAULT_STYLE);
            this.owner = adapter;
            // Binding has to happen before the listeners below, since drapHandler is only assigned
            // here.
            ButterKnife.bind(this, itemView);
            updateItemHeight();
            itemView.setOnClickListener((view) -> {
                if (adapter == null) return;

                // The position is read at click time so it reflects moves made since the holder
                // was bound.
                final int position = getAdapterPosition();

                if (adapter.hasSelection()) {
                    //选择模式下，再次单击变更选择
                    if (adapter.selectedPositions.contains(position)) {
                        //已选，移除
                        adapter.selectedPositions.remove(Integer.valueOf(position));
                    } else {
                        //未选，增加
                        adapter.selectedPositions.add(position);
                    }
                    // Removing the last selected position ends selection mode, but only
                    // onSelectChanged fires here, not onSelectionCleared.
                    adapter.notifyDataSetChanged();
                    adapter.listener.onSelectChanged(position);
                } else {
                    //未处于选择模式
                    adapter.listener.onItemClick(getAdapterPosition());
                }
            });

            // Returning true consumes the long press, so the plain click listener does not also
            // fire.
            itemView.setOnLongClickListener((view) -> {
                if (adapter == null)
                    return true;

                adapter.select(getAdapterPosition());
                return true;
            });

            drapHandler.setOnTouchListener((view, event) -> {
                if (adapter == null) return false;
                // A drag starts as soon as the finger touches the handle. Returning false leaves
                // the event unconsumed, so the handle's long-click listener can still run.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    adapter.listener.onStartDrag(this);
                }
                return false;
            });
            drapHandler.setOnLongClickListener((view) -> {
                if (adapter == null) {
                    return true;
                }
                adapter.listener.onStartDrag(this);
                return true;
            });

        }

        /**
         * Text items are joined with a newline after each one. Any other item type counts as an
         * image, and only the first imgVArr.length of them have their paths extracted for preview.
         */
        public void bind(Grid model, int position) {
            updateItemHeight();
            String content = model.content;
            List<ContentItem> parseResult = ContentParser.parse(content, true);
            List<String> imgArr = new ArrayList<>();
            StringBuilder sb = new StringBuilder();
            for (ContentItem item : parseResult) {
                if (TextUtils.equals(item.type, "Text")) {
                    sb.append(item.value);
                    sb.append("\n");
                } else {
                    if (imgArr.size() < imgVArr.length) {
                        imgArr.add(ContentParser.extractPath(item.value));
                    }
                }
            }
            // The image count is taken from the raw content, so it can exceed the number of
            // previews collected above.
            bindImages(model.content, imgArr);

            String title = model.title;
            if (model.isRandomModel) {
                // Random-model entries always show a fixed string resource in place of their own
                // title.
                title = itemView.getContext().getString(2131755739);
            }

            CharSequence contentStr = null;
            // With content, the title colour depends on whether the entry was edited; without
            // content, it depends on isRandomModel. contentStr then stays null, which clears any
            // text left over from a recycled item.
            if (model.hasContent()) {//有内容

                titleV.setTextColor(ViewUtils.getThemeColor(itemView.getContext(), !model.edited() ? 2130969047 : 2130969045));
                // An unedited random-model entry shows empty content even when it has some.
                contentStr = (model.isRandomModel && !model.edited()) ? "" : ContentParser.format(sb);
            }else {
                titleV.setTextColor(ViewUtils.getThemeColor(itemView.getContext(), !model.isRandomModel ? 2130969047 : 2130969045));
            }
            titleV.setText(title);
            // The content text reuses the title's colour state, so both change together.
            contentV.setTextColor(titleV.getTextColors());
            contentV.setText(contentStr);
            randomV.setVisibility(model.isRandomModel ? View.VISIBLE : View.GONE);

            setSelectedStyle(owner != null && owner.selectedPositions.contains(position));
        }

        /**
         * The layout params are only written, and a layout only requested, when the height
         * actually differs, which avoids an extra layout pass on every bind.
         */
        private void updateItemHeight() {
            if(owner == null){
                return;
            }

            int adapterHeight = owner.computeItemHeight();

            if(itemView.getLayoutParams().height != adapterHeight){
                itemView.getLayoutParams().height = adapterHeight;
                itemView.requestLayout();
            }
        }

        private void bindImages(String content, List<String> list) {
            int imgCount = ContentParser.countImages(content);
            // Example with three slots: 5 images gives the visible label "...5"; 2 images still
            // sets "...2", but the label stays hidden.
            imgCountV.setText(imgCount > 0 ? ("..." + imgCount) : "");
            imgCountV.setVisibility(imgCount > imgVArr.length ? View.VISIBLE : View.GONE);
            if (!list.isEmpty()) {
                imgLayout.setVisibility(View.VISIBLE);
                // Slots beyond the collected paths are emptied and hidden, so a recycled holder
                // does not keep images from a previous item.
                for (int i = 0; i < imgVArr.length; i++) {
                    AppCompatImageView iv = imgVArr[i];

                    if (i < list.size()) {
                        iv.setVisibility(View.VISIBLE);
                        String url = ContentParser.toImageUrl(list.get(i));
                        Glide.with(itemView.getContext()).load(url).apply(GlideOptions.defaultOptions())
                                .transform(new CornerCropTransform(ViewUtils.dpToPx(itemView.getContext(), 2.0F), ImageView.ScaleType.CENTER_CROP))
                                .into(iv);
                    } else {
                        iv.setImageDrawable(null);
                        iv.setVisibility(View.GONE);
                    }
                }
            } else {
                imgLayout.setVisibility(View.GONE);
            }
        }


        /**
         * In selection mode, only selected cards show the handle, with a different icon and tint.
         * Outside it, every card shows the handle with its default icon.
         */
        public void setSelectedStyle(boolean isSelected) {
            if(owner != null && owner.hasSelection()){
                drapHandler.setVisibility(isSelected? View.VISIBLE : View.GONE);
                drapHandler.setImageTintList(ColorStateList.valueOf(ViewUtils.getThemeColor(itemView.getContext(), 2130969045)));
                drapHandler.setImageResource(2131230907);
            }else{
                drapHandler.setVisibility(View.VISIBLE);
                drapHandler.setImageResource(2131230962);
                drapHandler.setImageTintList(ColorStateList.valueOf(ViewUtils.getThemeColor(itemView.getContext(), 2130969047)));
            }


            // The card background is chosen from one of two theme drawables depending on whether
            // this position is selected.
            cardView.setBackground(ViewUtils.getDrawable(itemView.getContext(), isSelected ? 2130969228 : 2130969513));
        }
    }

}
