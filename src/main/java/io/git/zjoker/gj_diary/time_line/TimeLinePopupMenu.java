/*
 * Supplies the entries of a list popup menu. loadItems returns eight DialogConfig items in a fixed
 * order, each pairing a key string with a label looked up by resource id and an int.
 */
package io.git.zjoker.gj_diary.time_line;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.base.BaseListPopupMenu;
import io.git.zjoker.gj_diary.base.DialogConfig;

import java.util.ArrayList;
import java.util.List;

public class TimeLinePopupMenu extends BaseListPopupMenu {

  /**
   * Protected, so only subclasses or code in this package can create the menu.
   */
  protected TimeLinePopupMenu() {
    super(null,null,null);
  }

  @Override
  protected List<DialogConfig> loadItems() {
    // A new list is built on every call, so changing a returned list does not affect later calls.
    List<DialogConfig> list = new ArrayList<>();
    list.add(new DialogConfig("BackupAndRecovery", context.getString(2131755142), 2131230918));
    list.add(new DialogConfig("Clear", context.getString(2131755211), 2131230909));
    list.add(new DialogConfig("EditTemplate", context.getString(2131755344), 2131231007));
    list.add(new DialogConfig("CurDiaryBook", context.getString(2131755281), 2131230897));
    list.add(new DialogConfig("LastYearToday", context.getString(2131755486), 2131231017));
    // This label comes from App.getResString, not from context like the others.
    list.add(new DialogConfig("Statistics", App.getResString(2131755860), 2131230902));
    list.add(new DialogConfig("Theme", context.getString(2131755883), 2131231016));
    list.add(new DialogConfig("Setting", context.getString(2131755811), 2131231001));

    return list;
  }
}
