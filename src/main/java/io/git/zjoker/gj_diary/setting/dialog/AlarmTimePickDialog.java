/*
 * Builds a dialog with an hour wheel (0–23) and a minute wheel (0–59), each item formatted by
 * ViewUtils.padNumber to width 2, and reports the chosen pair to a listener. The constructor
 * inflates the layout from getLayoutId() and fills the wheels in findViews(). Any override of
 * getLayoutId, getHourList, getMinuteList or setupWheel therefore runs before a subclass
 * constructor body. showPicker() then attaches the content view, title and buttons and shows the
 * dialog. Its positive button reads both wheels through getSelectedTime().
 */
package io.git.zjoker.gj_diary.setting.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import io.git.zjoker.gj_diary.base.GJDialog;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.widget.wheelview.view.WheelView;

import java.util.ArrayList;
import java.util.List;

import unnamed.WheelAdapter;

public class AlarmTimePickDialog extends GJDialog<AlarmTimePickDialog> {
    protected Context context;

    protected View contentView;
    protected WheelView hourWheel;
    protected WheelView minuteWheel;

    protected int initialHour;
    protected int initialMinute;

    public AlarmTimePickDialog(Context context, int initialHour, int initialMinute) {
        super(context);

        this.context = context;
        this.initialHour = initialHour;
        this.initialMinute = initialMinute;

        // Inflating here, inside the superclass constructor, means overridden getLayoutId() and
        // findViews() helpers run before subclass fields are assigned, so they must not depend on
        // those fields.
        this.contentView = View.inflate(context, getLayoutId(), null);
        this.findViews();
    }

    protected void findViews() {
        WheelAdapter<String> adapter;
        final List<String> hourList;
        int initialIndex;
        // The layout from getLayoutId() must contain both wheel ids; otherwise the lookup yields
        // null and setupWheel fails.
        hourWheel = contentView.findViewById(2131296699);
        setupWheel(hourWheel, getContext().getString(2131755448));

        hourList = getHourList();
        // The initial hour is formatted the same way as the list items so indexOf can match it; if
        // nothing matches, indexOf gives -1 and setCurrentItem is skipped.
        initialIndex = hourList.indexOf(ViewUtils.padNumber(initialHour, 2));
        if (initialIndex != -1) {
            hourWheel.setCurrentItem(initialIndex);
        }
        // The adapter only indexes into the list captured above; the wheel asks it for the item
        // count and for each item.
        adapter = new WheelAdapter<String>() {
            @Override
            public int getItemsCount() {
                return hourList.size();
            }

            @Override
            public String getItem(int index) {
                return hourList.get(index);
            }
        };
        hourWheel.setAdapter(adapter);

        minuteWheel = contentView.findViewById(2131296817);
        setupWheel(minuteWheel, getContext().getString(2131755520));

        final List<String> minuteList = getMinuteList();
        // With a coarser minute list, an initial minute such as 25 has no matching entry and the
        // wheel keeps its default position.
        initialIndex = minuteList.indexOf(ViewUtils.padNumber(initialMinute, 2));
        if (initialIndex != -1) {
            minuteWheel.setCurrentItem(initialIndex);
        }
        adapter = new WheelAdapter<String>() {
            @Override
            public int getItemsCount() {
                return minuteList.size();
            }

            @Override
            public String getItem(int index) {
                return minuteList.get(index);
            }
        };
        minuteWheel.setAdapter(adapter);
    }

    protected Pair<String, String> getSelectedTime() {
        // Returns the list strings themselves, not numbers, so callers receive text in the padded
        // form and must parse it if they need integers.
        String hourStr = String.valueOf(hourWheel.getAdapter().getItem(hourWheel.getCurrentItem()));
        String minuteStr = String.valueOf(minuteWheel.getAdapter().getItem(minuteWheel.getCurrentItem()));
        return new Pair<>(hourStr, minuteStr);
    }

    protected List<String> getMinuteList() {
        final List<String> minuteList = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minuteList.add(ViewUtils.padNumber(i, 2));
        }
        return minuteList;
    }

    protected List<String> getHourList() {
        final List<String> hourList = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hourList.add(ViewUtils.padNumber(i, 2));
        }
        return hourList;
    }

    /**
     * Styling shared by both wheels; a subclass can call this and then override single settings.
     */
    protected void setupWheel(WheelView wheelView, String label) {
        wheelView.setTextColorOut(ViewUtils.getThemeColor(context, 2130969047));
        wheelView.setTextColorCenter(ViewUtils.getThemeColor(context, 2130969045));
        wheelView.setTextSize(14);
        wheelView.setTypeface(Typeface.DEFAULT);
        wheelView.setLineSpacingMultiplier(2.5f);
        wheelView.setItemsVisibleCount(7);
        wheelView.setLabel(label);
        wheelView.setGravity(Gravity.START);
        wheelView.setDividerColor(ViewUtils.getThemeColor(context, 2130969045));
        wheelView.setDividerWidth(ViewUtils.dpToPx(context, 1));
        wheelView.setIsOptions(true);
    }

    public void showPicker(OnTimeSelectedListener onTimeSelectedListener) {
        this.setCustomView(contentView)
                .withTitle(getContext().getString(2131755800))
                .setNeutralButton(ViewUtils.getCancelText(context), null)
                .setPositiveButton(getContext().getString(2131755598), (dialog, v) -> {
                    Pair<String, String> pair = getSelectedTime();
                    onTimeSelectedListener.onTimeSelected(pair.first, pair.second);
                    return false;
                }).showDialog();

        // The width is set after showDialog(): screen width minus 60 dp. For example, if dpToPx
        // gives 180 px for 60 dp, a 1080 px screen yields 900 px.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewUtils.getScreenWidth(context) - ViewUtils.dpToPx(context, 60);
        getWindow().setAttributes(params);
    }

    /**
     * A subclass may return another layout, but it must still hold the hour and minute wheel ids
     * used in findViews().
     */
    protected int getLayoutId() {
        return 2131493125;
    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(String hour, String minute);
    }
}
