/*
 * A popup menu for the theme list screen with a single entry. Its size and position are applied
 * each time it is shown. The vertical offset lifts the menu by a quarter of the offset anchor's
 * height.
 */
package io.git.zjoker.gj_diary.theme;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import io.git.zjoker.gj_diary.base.BaseListPopupMenu;
import io.git.zjoker.gj_diary.base.DialogConfig;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import java.util.Collections;
import java.util.List;

class ThemeListPopupMenu extends BaseListPopupMenu {
    final ThemeListActivity activity;
    final View offsetAnchor;

    ThemeListPopupMenu(ThemeListActivity activity, Context context, View anchorView, OnItemClickListener onItemClickListener, View offsetAnchor) {
        super(context, anchorView, onItemClickListener);
        this.activity = activity;
        this.offsetAnchor = offsetAnchor;
    }

    /**
     * Placed when shown: the base constructor runs before this class's fields are set, so the
     * placement cannot be made there.
     */
    @Override
    public void show() {
        setWidth(ViewUtils.dpToPx(context, 220.0F));
        // Negative offset: a 200 px tall anchor lifts the menu by 50 px. The height is read at
        // show time, so the anchor must already be laid out.
        setVerticalOffset(-offsetAnchor.getHeight() / 4);
        setDropDownGravity(Gravity.START);
        setHorizontalOffset(ViewUtils.dpToPx(activity, 50.0F));
        super.show();
    }

    @Override
    protected List<DialogConfig> loadItems() {
        // An immutable one-item list whose title and value come from the same string resource,
        // with 0 as the third argument.
        return Collections.singletonList(new DialogConfig(activity.getString(2131755306), activity.getString(2131755306), 0));
    }
}
