/*
 * Tells DiffUtil how an old and a new list of ContentItem blocks differ. DiffUtil asks
 * areItemsTheSame first and calls areContentsTheSame only for pairs that match, so a block keeps
 * its identity while its text is edited.
 */
package io.git.zjoker.gj_diary.edit;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import unnamed.ContentItem;

public class BlocksDiffCallback extends DiffUtil.Callback {
    private List<ContentItem> oldBlocks;
    private List<ContentItem> newBlocks;

    public BlocksDiffCallback(List<ContentItem> oldBlocks, List<ContentItem> newBlocks) {
        this.oldBlocks = oldBlocks;
        this.newBlocks = newBlocks;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return TextUtils.equals(oldBlocks.get(oldItemPosition).text, newBlocks.get(newItemPosition).text);
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        ContentItem oldBlock = oldBlocks.get(oldItemPosition);
        ContentItem newBlock = newBlocks.get(newItemPosition);
        // A block counts as the same item when type and key both match; TextUtils.equals treats
        // two null keys as equal, so keyless blocks of one type all match each other.
        return oldBlock.type == newBlock.type && TextUtils.equals(oldBlock.key, newBlock.key);
    }

    @Override
    public int getNewListSize() {
        return newBlocks.size();
    }

    @Override
    public int getOldListSize() {
        return oldBlocks.size();
    }
}
