/*
 * Builds the entries of the diary editing popup menu. loadItems picks the entries from the two
 * flags fixed in the constructor, and the click listener is passed on to the superclass. Each
 * entry carries a key, a localized label and a grey icon.
 */
package io.git.zjoker.gj_diary.edit.popup;

import android.content.Context;
import android.view.View;

import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.base.BaseListPopupMenu;
import io.git.zjoker.gj_diary.base.DialogConfig;

import java.util.ArrayList;
import java.util.List;

import unnamed.PreferenceUtils;

public class DiaryEditPopupMenu extends BaseListPopupMenu {

    /**
     * Only matters when showExtraItems is true, where it hides the Clear entry.
     */
    private boolean isNewDiary;
    // 控制是否显示更多的选项
    private boolean showExtraItems;

    public DiaryEditPopupMenu(Context context, View anchorView, boolean isNewDiary, boolean showExtraItems, OnItemClickListener listener) {
        super(context, anchorView, listener);
        this.isNewDiary = isNewDiary;
        this.showExtraItems = showExtraItems;
    }

    @Override
    protected List<DialogConfig> loadItems() {
        List<DialogConfig> configs = new ArrayList<>();

        // With extras off the menu holds only Format. With extras on, an existing diary gets four
        // entries (Clear, Format, History, typewriter mode) and a new diary gets three.
        if (showExtraItems) {
            if (!isNewDiary) {
                // 存在日记的时候，支持清空
                configs.add(new DialogConfig("Clear", context.getString(R.string.str_clean), R.drawable.ic_delete_grey_24dp));
            }
            configs.add(new DialogConfig("Format", context.getString(R.string.str_formatting), R.drawable.ic_format_size_grey_24dp));
            configs.add(new DialogConfig("History", context.getString(R.string.str_history), R.drawable.ic_history_grey_24dp));
            // The typewriter-mode entry is checkable. Its tick comes from the stored
            // "IsTypeWriterModel" preference, which defaults to false when never set, and is read
            // again each time the items load.
            DialogConfig dialogConfig = new DialogConfig("DaZiJiModel", context.getString(R.string.dazijimoshi), R.drawable.ic_done_grey_24dp);
            dialogConfig.checkable = true;
            dialogConfig.selected = PreferenceUtils.get("IsTypeWriterModel", false);
            configs.add(dialogConfig);
        } else {
            configs.add(new DialogConfig("Format", context.getString(R.string.str_formatting), R.drawable.ic_format_size_grey_24dp));
        }
        return configs;
    }
}
