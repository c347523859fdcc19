/*
 * Shows a dialog where the user types an hour and minute and picks AM or PM, then reports a
 * 24-hour time to a listener. The constructor stores the starting time, and show builds the views,
 * fills them in and wires the buttons. Clicks on either label go through togglePeriod to
 * setPeriodColors, which recolors both labels and updates the isAm field. The submit handler reads
 * that field through isAmSelected. Submit either shows a warning or dismisses the dialog and
 * reports the time, while the auto button reports -1, -1.
 */
package app.scheduler.mobile.core.dialog.time;

import io.git.zjoker.gj_diary.utils.ViewUtils;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

public class DigitPickerDialog {
    public Context activity;
    /**
     * show rewrites this in place to 12-hour form: 15 becomes 3, while 12 and 0 are left as they
     * are.
     */
    public int hour;
    public int minute;
    /**
     * Each label click overwrites this through setPeriodColors, and the submit handler reads its
     * latest value.
     */
    public boolean isAm;

    public DigitPickerDialog(Context act, int initialHour, int initialMinute) {
        activity = act;
        hour = initialHour;
        minute = initialMinute;
        // The flag is true for any initial hour below 12, including the -1 "unset" value.
        isAm = initialHour < 12;
    }

    /**
     * Both label click handlers route through here, passing true for AM and false for PM.
     */
    public static void togglePeriod(DigitPickerDialog dialog, TextView amLabel, TextView pmLabel, boolean isAm) {
        dialog.setPeriodColors(amLabel, pmLabel, isAm);
    }

    public static boolean isAmSelected(DigitPickerDialog dialog) {
        return dialog.isAm;
    }

    public void show(final OnTimeChangedListener listener) {
        // The title view is inflated on its own and later passed to setCustomTitle.
        TextView titleView = (TextView) View.inflate(activity, R.layout.dialog_title, null);
        titleView.setText(activity.getString(R.string.digit_picker_title));

        final View dialogView = View.inflate(activity, R.layout.dialog_timepicker, null);
        final EditText hourInput = dialogView.findViewById(R.id.hour_picker);
        final EditText minuteInput = dialogView.findViewById(R.id.minute_picker);
        final TextView amLabel = dialogView.findViewById(R.id.AM);
        final TextView pmLabel = dialogView.findViewById(R.id.PM);
        final View warningView = dialogView.findViewById(R.id.warning);

        // A -1 hour leaves both fields empty, so the user must type both values before submit
        // passes.
        if (hour != -1) {
            hour = (hour > 12) ? hour - 12 : hour;

            hourInput.setText(String.valueOf(hour));
            minuteInput.setText(String.valueOf(minute));
        }
        // Colors the labels for the starting period and writes the same value back into isAm.
        setPeriodColors(amLabel, pmLabel, isAm);

        final AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setView(dialogView)
                .setCustomTitle(titleView)
                .create();
        // Touches outside the dialog don't close it.
        alertDialog.setCanceledOnTouchOutside(false);

        dialogView.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int h = ViewUtils.parseInt(hourInput.getText().toString());
                int m = ViewUtils.parseInt(minuteInput.getText().toString());

                // The length checks come first, so an empty field is rejected whatever parseInt
                // returns. Accepted ranges are hours 0..12 and minutes 0..59.
                boolean isInvalidFormat = hourInput.getText().length() == 0 || h < 0 || h > 12 || minuteInput.getText().length() == 0 || m < 0 || m > 59;

                // INVISIBLE hides the warning but keeps its layout space, so the dialog doesn't
                // resize between attempts.
                warningView.setVisibility(isInvalidFormat ? View.VISIBLE : View.INVISIBLE);

                // For example, 7 with PM gives 19, 12 with PM gives 12, and 12 with AM gives 0.
                if (!isInvalidFormat) {
                    // The dialog is dismissed before the listener runs.
                    alertDialog.dismiss();
                    // Hour 12 counts as 0; adds 12 only when the flag is false.
                    listener.onTimeChanged(!isAmSelected(DigitPickerDialog.this) ? h % 12 + 12 : h % 12, m);
                }
            }
        });
        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        amLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePeriod(DigitPickerDialog.this, amLabel, pmLabel, true);
            }
        });
        pmLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePeriod(DigitPickerDialog.this, amLabel, pmLabel, false);
            }
        });
        dialogView.findViewById(R.id.set_to_auto_val).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports -1 for both values without reading or checking the input fields.
                listener.onTimeChanged(-1, -1);
                alertDialog.dismiss();
            }
        });

        alertDialog.show();

        // This runs after show() and sets the width to 320dp converted to pixels, leaving the
        // other attributes unchanged.
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.width = ViewUtils.dpToPx(activity, 320.0F);
        alertDialog.getWindow().setAttributes(lp);
    }

    /**
     * Also stores the flag that submit reads. The first label gets colorAccent exactly when isAm
     * is false.
     */
    public final void setPeriodColors(TextView amLabel, TextView pmLabel, boolean isAm) {
        // The flag is stored before the labels are recolored.
        this.isAm = isAm;

        int amTxtColor = isAm ? R.color.colorPrimary : R.color.colorAccent;
        int pmTxtColor = isAm ? R.color.colorAccent : R.color.colorPrimary;

        amLabel.setTextColor(ContextCompat.getColor(activity, amTxtColor));
        pmLabel.setTextColor(ContextCompat.getColor(activity, pmTxtColor));
    }

    /**
     * Receives an hour of 0..23 and a minute of 0..59 from submit, or -1, -1 from the auto button.
     */
    public interface OnTimeChangedListener {
        void onTimeChanged(int hour, int minute);
    }
}
