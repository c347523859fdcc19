/*
 * Extends the time picker into a reminder editor. Minutes move in steps of ten, the wheels show
 * fewer rows, and the layout adds a text field for the message. showRemainderDialog() pre-fills
 * that field and shows the dialog with the cancel flags off. Its positive button passes the hour,
 * minute and message to the listener, using RemainderTime.Default_Message whenever the text is
 * empty.
 */
package io.git.zjoker.gj_diary.setting.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Pair;
import android.view.WindowManager;
import android.widget.EditText;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.bean.RemainderTime;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.widget.wheelview.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class RemainderTimePickDialog extends AlarmTimePickDialog {
    private final String remainderMessage;

    public RemainderTimePickDialog(Context context, int initialHour, int initialMinute, String remainderMessage) {
        super(context, initialHour, initialMinute);

        // Null or empty input falls back to the default text. This runs after the superclass
        // constructor has already built the wheels, which read no field of this class.
        this.remainderMessage = TextUtils.isEmpty(remainderMessage) ? RemainderTime.Default_Message : remainderMessage;
    }

    @Override
    protected List<String> getMinuteList() {
        final List<String> minuteList = new ArrayList<>();
        // Six entries: 0, 10, 20, 30, 40, 50. Any other initial minute finds no match, so the
        // superclass leaves the wheel unpositioned.
        for (int i = 0; i < 60; i += 10) {
            minuteList.add(ViewUtils.padNumber(i, 2));
        }
        return minuteList;
    }

    @Override
    protected void setupWheel(WheelView wheelView, String label) {
        // Runs the shared styling first, then replaces the line spacing (2.5 becomes 2) and the
        // visible row count (7 becomes 5).
        super.setupWheel(wheelView, label);
        wheelView.setTypeface(Typeface.DEFAULT);
        wheelView.setLineSpacingMultiplier(2);
        wheelView.setItemsVisibleCount(5);
    }

    @Override
    public void dismiss() {
        // Hides the keyboard that the message field may have opened before the dialog goes away.
        ViewUtils.hideKeyboard(this);
        super.dismiss();
    }


    public void showRemainderDialog(boolean isUpdate, OnRemainderSelectedListener onRemainderSelectedListener) {
        final EditText editText = contentView.findViewById(2131296814);
        editText.setText(remainderMessage);
        // The hint shows the default message only while the field has focus; since the field is
        // pre-filled, the hint is visible only after the text is cleared.
        editText.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                ViewUtils.showKeyboard(editText);
            }
            editText.setHint(hasFocus ? RemainderTime.Default_Message : "");
        });
        this.setCustomView(contentView)
                .withTitle(App.getResString(isUpdate ? 2131755350 : 2131755274))
                .setNeutralButton(ViewUtils.getCancelText(context), null)
                .setPositiveButton(App.getResString(2131755598), (dialog, v) -> {
                    Pair<String, String> pair = getSelectedTime();
                    String text = editText.getText().toString().trim();
                    // Trimming turns whitespace-only input into empty text, which is then replaced
                    // by the default message.
                    text = TextUtils.isEmpty(text) ? RemainderTime.Default_Message : text;
                    onRemainderSelectedListener.onRemainderSelected(pair.first, pair.second, text);
                    return true;
                }).setCancelableFlag(false)
                .canceledOnTouchOutside(false)
                .showDialog();

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewUtils.getScreenWidth(context) - ViewUtils.dpToPx(context, 60);
        getWindow().setAttributes(params);
    }

    @Override
    protected int getLayoutId() {
        return 2131493133;
    }

    public interface OnRemainderSelectedListener {
        void onRemainderSelected(String hour, String minute, String remainder);
    }
}
