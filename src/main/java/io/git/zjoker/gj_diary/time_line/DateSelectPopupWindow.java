/*
 * Builds small drop-down list popups for picking a year or a month, anchored under a given view.
 * The two static factories each return an anonymous subclass whose loadItems supplies the entries,
 * while the shared applyBackground and getItemView size the window and compact each row. Clicks
 * are passed on to the caller's listener only when one was given.
 */
package io.git.zjoker.gj_diary.time_line;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.luck.picture.lib.R;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.base.BaseListPopupMenu;
import io.git.zjoker.gj_diary.base.DialogConfig;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class DateSelectPopupWindow extends BaseListPopupMenu {


    public DateSelectPopupWindow(Context context, View anchorView, BaseListPopupMenu.OnItemClickListener listener) {
        super(context, anchorView, listener);
    }

    public static DateSelectPopupWindow createYearPopup(Context context, View anchorView,
                                                        boolean showAll, BaseListPopupMenu.OnItemClickListener listener) {
        // The wrapper lambda lets callers pass a null listener, while the base class still
        // receives a non-null one.
        return new DateSelectPopupWindow(context, anchorView, (position, dialog) -> {
            if (listener != null) {
                listener.onItemClick(position, dialog);
            }
        }) {
            @Override
            protected List<DialogConfig> loadItems() {
                List<DialogConfig> items = new ArrayList<>();
                // With showAll, position 0 is the extra entry tagged "0", so every year moves down
                // one place. For years 2019 to 2021 the list has four items, and 2020 sits at
                // position 2.
                if (showAll) {
                    items.add(new DialogConfig("0", App.getResString(2131755101), 0));
                }
                // Both bounds are inclusive. If the minimum year is greater than the maximum, no
                // year is added.
                for (int i = DiaryDataManager.getMinYear(); i <= DiaryDataManager.getMaxYear(); i++) {
                    items.add(new DialogConfig(i + "", i + "", 0));
                }
                return items;
            }
        };
    }

    @Override
    protected void applyBackground() {
        setWidth(ViewUtils.dpToPx(context, 75));
        setHeight(ViewUtils.dpToPx(context, 150));
        // Raises the popup by a quarter of the anchor's height, for example -20 px for an 80 px
        // anchor.
        setVerticalOffset(-anchorView.getHeight() / 4);
        setDropDownGravity(Gravity.START);
        // 36 / 2 is integer division, so the popup shifts 18 dp toward the start.
        setHorizontalOffset(-ViewUtils.dpToPx(context, 36 / 2));
    }

    @Override
    protected View getItemView(int position) {
        View view = super.getItemView(position);
        TextView content = view.findViewById(R.id.content);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getDimen(context, 2131165338));
        content.setGravity(Gravity.CENTER);
        // Halves only the top and bottom padding with integer division, so 15 px becomes 7 px.
        view.setPadding(view.getPaddingStart(), view.getPaddingTop() / 2, view.getPaddingRight(), view.getPaddingBottom() / 2);
        return view;
    }

    public static DateSelectPopupWindow createMonthPopup(Context context, View anchorView,
                                                         boolean showAll, BaseListPopupMenu.OnItemClickListener listener) {
        return new DateSelectPopupWindow(context, anchorView, (position, dialog) -> {
            if (listener != null) {
                listener.onItemClick(position, dialog);
            }
        }) {
            @Override
            protected List<DialogConfig> loadItems() {
                List<DialogConfig> items = new ArrayList<>();
                if (showAll) {
                    items.add(new DialogConfig("0", App.getResString(2131755101), 0));
                }
                // Months are numbered 1 to 12. With showAll a month's position equals its number;
                // without it, the position is the month minus one.
                for (int i = 1; i <= 12; i++) {
                    items.add(new DialogConfig(i + "", i + "", 0));
                }
                return items;
            }
        };
    }

    // Items are supplied by the instances created in the factory methods.
    @Override
    protected List<DialogConfig> loadItems() {
        return null;
    }
}
