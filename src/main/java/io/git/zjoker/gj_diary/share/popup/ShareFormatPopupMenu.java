/*
 * Builds the items of a list popup for picking a share format: four entries tagged
 * "ShareFormatTxt", "ShareFormatImg", "ShareFormatMD" and "ShareFormatPDF". Each has a label read
 * from string resources and an icon, and the one whose tag equals the constructor's format is
 * flagged as selected.
 */
package io.git.zjoker.gj_diary.share.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import io.git.zjoker.gj_diary.base.BaseListPopupMenu;
import io.git.zjoker.gj_diary.base.DialogConfig;

import java.util.ArrayList;
import java.util.List;

public class ShareFormatPopupMenu extends BaseListPopupMenu {
    /**
     * Tag of the current format; a null value or one matching no tag leaves every item unselected.
     */
    private String format;

    public ShareFormatPopupMenu(Context context, View anchorView, OnItemClickListener listener, String format) {
        super(context, anchorView, listener);
        this.format = format;
    }

    @Override
    protected List<DialogConfig> loadItems() {
        List<DialogConfig> list = new ArrayList<>();
        list.add(new DialogConfig("ShareFormatTxt", context.getString(2131755914), 2131231012));
        list.add(new DialogConfig("ShareFormatImg", context.getString(2131755455), 2131230943));
        list.add(new DialogConfig("ShareFormatMD", context.getString(2131755517), 2131230958));
        list.add(new DialogConfig("ShareFormatPDF", context.getString(2131755624), 2131230987));

        // Stops at the first match, so at most one item is flagged even if tags were repeated.
        for (DialogConfig dialogConfig : list) {
            if (TextUtils.equals(format, dialogConfig.tag)) {
                dialogConfig.selected = true;
                break;
            }
        }
        return list;
    }
}
