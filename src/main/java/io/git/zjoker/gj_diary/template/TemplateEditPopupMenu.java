/*
 * Builds the list of items for a popup menu anchored to a view. The random tip entry is always
 * present, and the template library entry comes first unless hideTemplateLib is set.
 */
package io.git.zjoker.gj_diary.template;

import android.content.Context;
import android.view.View;

import io.git.zjoker.gj_diary.base.BaseListPopupMenu;
import io.git.zjoker.gj_diary.base.DialogConfig;

import java.util.ArrayList;
import java.util.List;

public class TemplateEditPopupMenu extends BaseListPopupMenu {

    /**
     * Fixed at construction; loadItems reads it to decide whether the menu has one entry or two.
     */
    private boolean hideTemplateLib = false;

    public TemplateEditPopupMenu(Context context, View anchor, boolean hideTemplateLib, OnItemClickListener listener) {
        super(context, anchor, listener);
        this.hideTemplateLib = hideTemplateLib;
    }

    @Override
    protected List<DialogConfig> loadItems() {
        List<DialogConfig> list = new ArrayList<>();
        // The string keys identify each entry to the click listener, independent of its displayed
        // text.
        if (!hideTemplateLib) {
            list.add(new DialogConfig("TemplateLib", context.getString(2131755798), 2131231008));
        }
        list.add(new DialogConfig("RandomTip", context.getString(2131755741), 2131230991));
        return list;
    }

}
