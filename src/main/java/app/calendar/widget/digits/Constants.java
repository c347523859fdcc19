package app.calendar.widget.digits;

import android.util.SparseIntArray;

/**
 * Digit drawables of the light and dark digit styles, by digit. This app ships no drawable for a
 * single digit, so both maps are empty and UiUtils falls back to its default digit drawable.
 */
public class Constants {
    public static final SparseIntArray LIGHT_DIGIT_RES = new SparseIntArray();

    public static final SparseIntArray DARK_DIGIT_RES = new SparseIntArray();
}
