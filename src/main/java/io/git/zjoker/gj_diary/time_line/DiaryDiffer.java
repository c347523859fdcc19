/*
 * Compares two diary lists with DiffUtil, matching entries by id and then by content, and splits
 * the outcome into two parts: whether any insert, remove or move happened, and the (position,
 * count) ranges of entries whose content changed. Both lists are captured in the constructor and
 * read only while dispatchDiff runs. The listener, if given, receives both parts, and the return
 * value tells whether anything differed at all.
 */
package io.git.zjoker.gj_diary.time_line;

import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;

import io.git.zjoker.gj_diary.bean.Diary;

import java.util.ArrayList;
import java.util.List;

public class DiaryDiffer {

    private List<Diary> oldList;
    private List<Diary> newList;

    public interface DiffResultListener {
        void onDiffResult(boolean dataSetChanged, List<Pair<Integer, Integer>> itemChangedPairs);
    }

    public DiaryDiffer(List<Diary> oldList, List<Diary> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    /**
     * 分发差异
     * @return 只有当有任何差异才会返回true
     */
    public boolean dispatchDiff(DiffResultListener listener) {
        DiffUtil.Callback callback = new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                // A null list counts as empty, so a null old list against three new diaries
                // reports three insertions and sets the structural flag.
                return oldList != null ? oldList.size() : 0;
            }

            @Override
            public int getNewListSize() {
                return newList != null ? newList.size() : 0;
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Entries with the same id count as one diary, so an edited diary with an
                // unchanged id reaches onChanged rather than a removal plus an insertion.
                return oldList.get(oldItemPosition).id == newList.get(newItemPosition).id;
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return oldList.get(oldItemPosition).isContentEquals(newList.get(newItemPosition));
            }
        };

        // A one-element array lets the anonymous callbacks below set the flag, since they can only
        // capture effectively final locals.
        final boolean[] dataSetChanged = new boolean[1];
        List<Pair<Integer, Integer>> itemChangedPairs = new ArrayList<>();

        // calculateDiff runs synchronously on the calling thread with move detection on, which is
        // why onMoved can fire; dispatchUpdatesTo replays every update before the listener is
        // called.
        DiffUtil.calculateDiff(callback)
                .dispatchUpdatesTo(new ListUpdateCallback() {
                    @Override
                    public void onInserted(int position, int count) {
                        dataSetChanged[0] = true;
                    }

                    @Override
                    public void onRemoved(int position, int count) {
                        dataSetChanged[0] = true;
                    }

                    @Override
                    public void onMoved(int fromPosition, int toPosition) {
                        dataSetChanged[0] = true;
                    }

                    @Override
                    public void onChanged(int position, int count, @Nullable Object payload) {
                        // Content changes are kept apart from the structural flag, so a caller can
                        // refresh just these ranges when nothing was inserted, removed or moved.
                        itemChangedPairs.add(new Pair<Integer, Integer>(position, count));
                    }
                });

        if (listener != null) {
            listener.onDiffResult(dataSetChanged[0], itemChangedPairs);
        }

        // True if either part saw anything; two lists with equal ids and equal content in the same
        // order give false.
        return dataSetChanged[0] || !itemChangedPairs.isEmpty();
    }
}
