/*
 * Shows tags in a RecyclerView and keeps two separate kinds of state: a list of checked tag ids
 * that taps toggle, and one long-pressed row drawn with a theme-colour background tint. Each row
 * holder's tap and long-press handlers change the adapter's shared selectedPosition and
 * selectedIds, notify the adapter, and report the tag to the listener. bind() then redraws the
 * check mark and tint from that shared state.
 */
package io.git.zjoker.gj_diary.main.dialog;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.R;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.git.zjoker.gj_diary.bean.Tag;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class TagListAdapter extends RecyclerView.Adapter<TagListAdapter.TagVH> {

    /**
     * Receives the row's adapter position and tag only after the adapter has updated its own
     * state.
     */
    interface OnTagActionListener {
        void onItemClick(int position, Tag tag);

        void onItemLongClick(int position, Tag tag);
    }

    public class TagVH extends RecyclerView.ViewHolder {
        @BindView(2131296859)
        TextView nameV;
        @BindView(2131296490)
        ImageView colorV;
        @BindView(R.id.checked)
        ImageView checkedV;

        /**
         * Holders are recycled, so a null tint list is set for every other row to remove a tint
         * left over from an earlier bind.
         */
        private void updateTint() {
            ColorStateList colorStateList = null;
            if (getAdapterPosition() == selectedPosition) {
                colorStateList = ColorStateList.valueOf(ViewUtils.getThemeColor(itemView.getContext(), 2130969228));
            }
            ViewCompat.setBackgroundTintList(itemView, colorStateList);
        }

        public TagVH(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(view -> {
                long id = getData().get(getAdapterPosition()).id;

                //有长按选中项时先取消它，否则切换勾选状态
                boolean isSelecting = selectedPosition != -1;
                // A tap while a row is highlighted only clears the highlight and leaves the
                // checked ids unchanged. For example, with selectedPosition 3, tapping row 5 sets
                // it to -1, refreshes row 3, and row 5 keeps its check state.
                if (isSelecting) {
                    int currentSelected = selectedPosition;
                    selectedPosition = -1;
                    notifyItemChanged(currentSelected);
                } else {
                    if (selectedIds.contains(id)) {
                        selectedIds.remove(id);
                    } else {
                        selectedIds.add(id);
                    }
                }
                // The listener is called in both cases, and the full refresh then redraws every
                // check mark and tint.
                listener.onItemClick(getAdapterPosition(), getData().get(getAdapterPosition()));
                notifyDataSetChanged();
            });
            itemView.setOnLongClickListener(view -> {
                // Only one row can be highlighted, so the old one is cleared and refreshed before
                // this row takes over.
                if (selectedPosition != -1) {
                    int currentSelected = selectedPosition;
                    selectedPosition = -1;
                    notifyItemChanged(currentSelected);
                }
                selectedPosition = getAdapterPosition();

                // This row is retinted directly instead of being notified, so the highlight shows
                // at once.
                updateTint();
                listener.onItemLongClick(getAdapterPosition(), getData().get(getAdapterPosition()));
                // Returning true consumes the long press, so the click listener does not also fire
                // for it.
                return true;
            });
        }

        public void bind(Tag tag) {
            nameV.setText(tag.name);
            colorV.setImageTintList(!TextUtils.isEmpty(tag.color) ? ColorStateList.valueOf(ViewUtils.parseColor(tag.color)) : null);

            boolean checked = selectedIds.contains(tag.id);
            // INVISIBLE rather than GONE keeps the row's layout the same whether it is checked or
            // not.
            checkedV.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
            //最后一项加底部间距
            ViewUtils.setBottomPadding(itemView, getAdapterPosition() == getItemCount() - 1 ? ViewUtils.dpToPx(itemView.getContext(), 100.0F) : 0);

            updateTint();
        }
    }

    private OnTagActionListener listener;

    /**
     * Starts empty. setData may replace it with null, which getItemCount treats as zero rows.
     */
    private List<Tag> tags;
    //长按选中的位置，-1 表示没有
    private int selectedPosition = -1;

    //已勾选标签的 id
    public List<Long> selectedIds;

    public TagListAdapter(OnTagActionListener listener) {
        this.listener = listener;
        tags = new ArrayList<>(0);
        selectedIds = new ArrayList<>();
    }

    public List<Tag> getData() {
        return tags;
    }

    @Override
    public int getItemCount() {
        return tags != null ? tags.size() : 0;
    }

    /**
     * Replaces the list by reference without any notify call, so rows redraw only when the caller
     * refreshes the adapter.
     */
    public void setData(List<Tag> tags) {
        this.tags = tags;
    }

    /**
     * Returns the same list that taps change, not a copy, so the caller sees later toggles too.
     */
    public List<Long> getSelectedIds() {
        return selectedIds;
    }

    @NonNull
    @Override
    public TagVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new TagVH(LayoutInflater.from(viewGroup.getContext()).inflate(2131492989, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TagVH holder, int position) {
        holder.bind(tags.get(position));
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Does nothing when no row is highlighted. With notify false only the field is reset, and the
     * old row keeps its tint until it is bound again.
     */
    public void clearSelection(boolean notify) {
        if (selectedPosition != -1) {
            int current = selectedPosition;
            selectedPosition = -1;
            if (notify) {
                notifyItemChanged(current);
            }
        }
    }
}
