/*
 * Shows a multi-select popup of four diary types whose check states mirror and update a
 * DiaryFilter. loadItems builds the items and marks each one checked when the filter holds its
 * type. The constructor swaps in a click listener that adds or removes the clicked type in that
 * filter before calling the caller's listener. The popup stays open after a click, so several
 * types can be toggled in one go.
 */
package io.git.zjoker.gj_diary.time_line;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.luck.picture.lib.R;

import io.git.zjoker.gj_diary.base.BaseListPopupMenu;
import io.git.zjoker.gj_diary.base.DialogConfig;
import io.git.zjoker.gj_diary.export.DiaryFilter;
import io.git.zjoker.gj_diary.tip.TipLibActivity;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class DiaryTypePopwindow extends BaseListPopupMenu {

    private boolean showAll;

    public DiaryFilter diaryFilter;

    public DiaryTypePopwindow(Context context, View anchorView, OnItemClickListener listener) {
        super(context, anchorView, listener);

        // This is assigned after super, so the wrapper replaces the listener the base constructor
        // received. The caller's listener is captured and still called last.
        this.listener = (position, dialog) -> {
            DialogConfig config = dialog.getItems().get(position);
            if (diaryFilter != null) {
                // The clicked item's current selected flag decides the change. If it is selected,
                // the type is added through allowsTypeAdd; otherwise it is removed from types.
                if (config.selected) {
                    diaryFilter.allowsTypeAdd(ViewUtils.parseInt(config.tag));
                } else {
                    diaryFilter.types.remove(ViewUtils.parseInt(config.tag));
                }
            }
            if (listener != null) {
                listener.onItemClick(position, dialog);
            }
        };
        setDismissOnItemClick(false);
    }

    @Override
    protected void applyBackground() {
        setWidth(ViewUtils.dpToPx(context, 100));
        setHeight(ViewUtils.dpToPx(context, 150));
        setVerticalOffset(-anchorView.getHeight() / 4);
        setDropDownGravity(Gravity.START);
        // 36 / 2 is integer division, giving an 18 dp shift toward the start.
        setHorizontalOffset(-ViewUtils.dpToPx(context, 36 / 2));
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    @Override
    protected List<DialogConfig> loadItems() {
        List<DialogConfig> items = new ArrayList<>();

        // The tags "0" to "3" are the type values that ViewUtils.parseInt reads back for the
        // filter.
        DialogConfig config = new DialogConfig(String.valueOf(0), TipLibActivity.typeName(0) , 0);
        items.add(config);
        config = new DialogConfig(String.valueOf(1), TipLibActivity.typeName(1) , 0);
        items.add(config);
        config = new DialogConfig(String.valueOf(2), TipLibActivity.typeName(2) , 0);
        items.add(config);
        config = new DialogConfig(String.valueOf(3), TipLibActivity.typeName(3) , 0);
        items.add(config);

        for (int i = 0; i < items.size(); i++) {
            config = items.get(i);
            // Every item can be checked; it is checked when the filter already holds its type.
            config.checkable = true;
            // With no filter set, every item starts unchecked.
            config.selected = diaryFilter != null && diaryFilter.types.contains(ViewUtils.parseInt(config.tag));
        }

        return items;
    }

    @Override
    protected View getItemView(int position) {
        View view = super.getItemView(position);
        TextView content = view.findViewById(R.id.content);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getDimen(context, 2131165338));
        content.setGravity(Gravity.CENTER);
        view.setPadding(view.getPaddingStart(), view.getPaddingTop() / 2, view.getPaddingRight(), view.getPaddingBottom() / 2);
        return view;
    }

    /**
     * Set the filter before the items load. Otherwise every item starts unchecked, and clicks made
     * while it is null change no filter.
     */
    public void setDiaryFilter(DiaryFilter diaryFilter) {
        this.diaryFilter = diaryFilter;
    }
}
