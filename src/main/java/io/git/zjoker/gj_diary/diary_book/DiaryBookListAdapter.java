/*
 * RecyclerView adapter for the list of diary books, with each row showing a book's name,
 * description, diary count and icon. A click or a long press is passed to the supplied listener.
 * The adapter also tracks one long-pressed row in selectedPosition, which every row holder reads
 * and writes because the holder is an inner class. Each row's background tint depends on two
 * things: whether it is that selected row, and whether its book is
 * DiaryDataManager.currentDiaryBook. setData does not notify, so the caller has to refresh the
 * list after swapping data.
 */
package io.git.zjoker.gj_diary.diary_book;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.bean.DiaryBook;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class DiaryBookListAdapter extends RecyclerView.Adapter<DiaryBookListAdapter.DiaryBookVH> {

    private List<DiaryBook> data;
    private OnItemActionListener listener;
    /**
     * Position of the long-pressed row, or NO_POSITION when none is selected. At most one row is
     * selected at a time.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public DiaryBookListAdapter(OnItemActionListener listener) {
        this.listener = listener;
        data = new ArrayList<>(0);
    }

    public List<DiaryBook> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return data != null ? data.size() : 0;
    }

    /**
     * The list is stored by reference with no notify call, so the view only changes once the
     * caller notifies.
     */
    public void setData(List<DiaryBook> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public DiaryBookVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DiaryBookVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.diary_book_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DiaryBookVH holder, int position) {
        holder.bind(data.get(position));
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * With notify false the selection is dropped without redrawing the old row, so its tint stays
     * until it is next bound.
     */
    public void clearSelection(boolean notify) {
        if (this.selectedPosition != RecyclerView.NO_POSITION) {
            int position = this.selectedPosition;
            this.selectedPosition = RecyclerView.NO_POSITION;
            if (notify) {
                notifyItemChanged(position);
            }
        }
    }

    public class DiaryBookVH extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_name)
        TextView nameV;

        @BindView(R.id.tv_desc)
        TextView descV;

        @BindView(R.id.tv_diary_count)
        TextView diaryCountV;

        @BindView(R.id.iv_thumb)
        ImageView thumbV;

        public DiaryBookVH(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The position is read when the click happens, not captured at bind time, so it
            // follows any moves made after binding.
            itemView.setOnClickListener(v -> {
                DiaryBook diaryBook = getData().get(getAdapterPosition());
                // The previous selection is cleared and its row rebound first, so a plain click
                // removes any long-press highlight before the listener runs.
                if (selectedPosition != RecyclerView.NO_POSITION) {
                    int previousPosition = selectedPosition;
                    selectedPosition = RecyclerView.NO_POSITION;
                    notifyItemChanged(previousPosition);
                }
                listener.onItemClick(getAdapterPosition(), diaryBook);
            });
            // The old row is rebound so that it loses its tint. The new row is tinted straight
            // away by updateTint without a rebind.
            itemView.setOnLongClickListener(v -> {
                if (selectedPosition != RecyclerView.NO_POSITION) {
                    int previousPosition = selectedPosition;
                    selectedPosition = RecyclerView.NO_POSITION;
                    notifyItemChanged(previousPosition);
                }
                selectedPosition = getAdapterPosition();
                updateTint();
                listener.onItemLongClick(getAdapterPosition(), getData().get(getAdapterPosition()));
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
        }

        private void updateTint() {
            // The book shown in this row is in use when its id matches the static current book.
            // That field must be set before any row is bound or long-pressed.
            boolean isUsing = getData().get(getAdapterPosition()).id == DiaryDataManager.currentDiaryBook.id;
            boolean isSelected = getAdapterPosition() == selectedPosition;

            // When the row is neither selected nor in use, the tint stays null, which clears any
            // tint left on a recycled view.
            ColorStateList tint = null;
            if (isSelected && isUsing) {
                // The in-use-and-selected case and the selected-only case each read a theme colour
                // from their own attribute id. The in-use-only case uses colorEasySlide.
                tint = ColorStateList.valueOf(ViewUtils.getThemeColor(itemView.getContext(), 2130969229));
            } else if (isUsing) {
                tint = ColorStateList.valueOf(ViewUtils.getThemeColor(itemView.getContext(), R.attr.colorEasySlide));
            } else if (isSelected) {
                tint = ColorStateList.valueOf(ViewUtils.getThemeColor(itemView.getContext(), 2130969228));
            }
            ViewCompat.setBackgroundTintList(itemView, tint);
        }

        public void bind(DiaryBook diaryBook) {
            nameV.setText(diaryBook.name);
            descV.setText(diaryBook.description);
            diaryCountV.setText(App.getResString(R.string.x_diaries, diaryBook.diaryCount));
            thumbV.setImageResource(R.drawable.ic_diary_color_64);

            // Only the last row gets a 100dp bottom margin. With 5 books, position 4 gets the
            // margin and positions 0 to 3 are reset to 0, which keeps recycled views from carrying
            // the margin along.
            ViewUtils.setBottomMargin(itemView, getAdapterPosition() == getItemCount() - 1 ? ViewUtils.dpToPx(itemView.getContext(), 100f) : 0);
            updateTint();
        }
    }

    /**
     * Callback that receives each clicked or long-pressed row with its position and book.
     */
    interface OnItemActionListener {
        void onItemClick(int position, DiaryBook diaryBook);

        void onItemLongClick(int position, DiaryBook diaryBook);
    }
}
