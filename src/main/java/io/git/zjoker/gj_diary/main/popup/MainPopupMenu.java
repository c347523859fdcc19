/*
 * Supplies the entries for a list popup anchored to a view, with the context, anchor and click
 * listener passed on to BaseListPopupMenu. loadItems builds eight DialogConfig entries, each made
 * of a fixed identifier string, a label read from resources and an icon resource.
 */
package io.git.zjoker.gj_diary.main.popup;

import android.content.Context;
import android.view.View;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.base.BaseListPopupMenu;
import io.git.zjoker.gj_diary.base.DialogConfig;
import io.git.zjoker.gj_diary.main.MainActivity;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MainPopupMenu extends BaseListPopupMenu {

    public MainPopupMenu(Context context, View anchor, OnItemClickListener onItemClickListener) {
        super(context, anchor, onItemClickListener);
    }

    /**
     * Adds nothing and defers entirely to the base background.
     */
    @Override
    protected void applyBackground() {
        super.applyBackground();
    }

    @Override
    protected List<DialogConfig> loadItems() {
        // A fresh list is built on each call, and entries are added in the order they are listed.
        List<DialogConfig> items = new ArrayList<>();
        // The first argument is a fixed identifier kept apart from the localized label in the
        // second.
        DialogConfig recovery = new DialogConfig("BackupAndRecovery", context.getString(2131755142), 2131230918);
        // A text colour of 0 keeps the default colour; otherwise a colour resolved from the theme
        // attribute is set while the layout check is off.
        recovery.textColor = MainActivity.isLayoutEnabled() ? 0 : ViewUtils.getThemeColor(context, 2130968615);
        items.add(recovery);
        items.add(new DialogConfig("Clear", context.getString(2131755211), 2131230909));
        items.add(new DialogConfig("EditTemplate", context.getString(2131755344), 2131231007));
        items.add(new DialogConfig("CurDiaryBook", context.getString(2131755281), 2131230897));
        items.add(new DialogConfig("LastYearToday", context.getString(2131755486), 2131231017));
        // This is the only label read through App.getResString instead of the popup's context.
        items.add(new DialogConfig("Statistics", App.getResString(2131755860), 2131230902));
        items.add(new DialogConfig("Theme", context.getString(2131755883), 2131231016));
        items.add(new DialogConfig("Setting", context.getString(2131755811), 2131231001));
        return items;
    }
}
