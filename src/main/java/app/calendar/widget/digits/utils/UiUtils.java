/*
 * Static Android UI helpers: unit and screen-size conversion, drawable tinting and check icons,
 * clipboard access, date formatting, keyboard control and preference-driven spacing. The class has
 * no fields of its own, so methods depend on one another only through the views they touch.
 * setCheckedIcon and setCheckedIconRelative store the checked flag in the view's tag, which
 * isChecked reads back. Several helpers go through dpToPx, and the clipboard and fingerprint
 * helpers use App.instance rather than a passed context.
 */
package app.calendar.widget.digits.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;

import app.calendar.widget.digits.Constants;
import app.scheduler.mobile.core.function.Task;
import app.weather.ui.common.BaseSheetTransition;
import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.utils.OnActResultBridge;
import io.git.zjoker.gj_diary.utils.SpanTextBuilder;
import unnamed.PreferenceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UiUtils {
    public static int getDimenPx(Context context, @DimenRes int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    /**
     * getRealSize reports the full display, including areas taken by system bars.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getRealSize(size);
        return size.x;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getRealSize(size);
        return size.y;
    }

    public static VectorDrawableCompat getVectorDrawable(Context context, @DrawableRes int resId) {
        return VectorDrawableCompat.create(context.getResources(), resId, null);
    }

    public static String getVersionName(Context context) {
        String name;
        try {
            name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            name = "";
        }
        return name;
    }

    /**
     * dayOfWeek is 1-based, as Calendar.DAY_OF_WEEK is, so 1 reads index 0; values outside the
     * array's range throw.
     */
    public static String getWeekdayName(int dayOfWeek) {
        return BaseSheetTransition.WEEK_DAYS[dayOfWeek - 1];
    }

    public static boolean isVisible(@NonNull View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Reads the Boolean tag written by setCheckedIcon or setCheckedIconRelative; any other tag, or
     * none, counts as unchecked.
     */
    public static boolean isChecked(View view) {
        Object check = view.getTag();
        if (check instanceof Boolean) {
            return (boolean) check;
        }
        return false;
    }

    /**
     * Both timestamps are read in the default time zone and compared field by field, so two
     * instants only seconds apart across local midnight count as different days.
     */
    public static boolean isSameDay(long ts0, long ts1) {
        Calendar cal0 = Calendar.getInstance();
        cal0.setTimeInMillis(ts0);
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(ts1);
        return cal0.get(Calendar.YEAR) == cal1.get(Calendar.YEAR)
                && cal0.get(Calendar.MONTH) == cal1.get(Calendar.MONTH)
                && cal0.get(Calendar.DAY_OF_MONTH) == cal1.get(Calendar.DAY_OF_MONTH);
    }

    public static int getDigitLightRes(int digit) {
        // Falls back to a fixed drawable resource when the digit has no entry in the map.
        return Constants.LIGHT_DIGIT_RES.get(digit, 2131230949);
    }

    public static int getDigitDarkRes(int digit) {
        return Constants.DARK_DIGIT_RES.get(digit, 2131230949);
    }

    public static void setCheckedIcon(TextView textView, boolean checked) {
        final Drawable[] drawables = textView.getCompoundDrawables();
        // Only slot 2 (the right drawable) is replaced; the other three keep their current
        // drawables.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1],
                getVectorDrawable(textView.getContext(), checked ? 2131230863 : 2131230933), drawables[3]);
        // Stores the state as the tag so isChecked can recover it later.
        textView.setTag(checked);
    }

    public static void setCheckedIconRelative(TextView textView, boolean checked) {
        final Drawable[] drawables = textView.getCompoundDrawablesRelative();
        // Relative slots are start, top, end, bottom, so the icon lands on the end side and moves
        // left in right-to-left layouts.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1],
                getVectorDrawable(textView.getContext(), checked ? 2131230863 : 2131230933), drawables[3]);
        textView.setTag(checked);
    }

    public static void tintCompoundDrawables(TextView textView, @ColorInt int color) {
        Drawable[] drawables = textView.getCompoundDrawables();
        // Null slots are skipped, so a view with only one compound drawable tints just that one.
        for(int i = 0; i < drawables.length; ++i) {
            Drawable cd = drawables[i];
            if(cd != null) {
                tintDrawable(cd, color);
            }
        }
    }

    public static void tintCompoundDrawablesRelative(TextView textView, @ColorInt int color) {
        Drawable[] drawables = textView.getCompoundDrawablesRelative();
        for(int i = 0; i < drawables.length; ++i) {
            Drawable cd = drawables[i];
            if(cd != null) {
                tintDrawable(cd, color);
            }
        }
    }

    public static void tintDrawable(Drawable drawable, @ColorInt int color) {
        // mutate() gives this drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource.
        DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, color);
    }

    /**
     * A null context yields 0 instead of throwing. The cast truncates: 1.5 dp at density 2.75 is
     * 4.125 and gives 4.
     */
    public static int dpToPx(Context ctx, float dp) {
        if(ctx == null) {
            return 0;
        } else {
            float scale = ctx.getResources().getDisplayMetrics().density;
            return (int) (dp * scale);
        }
    }

    public static int spToPx(Context ctx, float spValue) {
        final float fontScale = ctx.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the cast rounds to nearest: 15 sp at scaledDensity 1.3 is 19.5, plus
        // 0.5 gives 20. Unlike dpToPx, there is no null-context check.
        return (int) (spValue * fontScale + 0.5f);
    }

    public static String getClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) App.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cd = clipboard.getPrimaryClip();
        if (cd != null) {
            try {
                // Only the first item is read. A clip whose text is null throws on toString; the
                // catch turns that into the empty-string return below.
                return (cd.getItemCount() > 0) ? cd.getItemAt(0).getText().toString() : "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static void setClipboardText(String text) {
        ClipboardManager clipboard = (ClipboardManager) App.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        // The app name string serves as the clip's label; only the text is the clipboard content.
        clipboard.setPrimaryClip(ClipData.newPlainText(App.instance.getString(io.git.zjoker.gj_diary.R.string.app_name), text));
    }

    public static ColorStateList getColorStateList(Context ctx, @ColorRes int colorRes) {
        // The resulting list has one color, used for every state.
        return ColorStateList.valueOf(ContextCompat.getColor(ctx, colorRes));
    }

    public static String twoDigits(int num) {
        // Any value below 10 gets a leading zero, so 7 gives "07" and 12 gives "12"; negatives are
        // prefixed too, so -3 gives "0-3".
        return num >= 10 ? String.valueOf(num) : "0" + num;
    }

    public static String twoDigitsAlt(int num) {
        return num >= 10 ? String.valueOf(num) : "0" + num;
    }

    public static String formatFullDate(long ts) {
        // The cast assumes the default locale's DateFormat is a SimpleDateFormat. applyPattern
        // then replaces the locale style, and formatting uses the default time zone.
        SimpleDateFormat format = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        format.applyPattern("yyyy.MM.dd");
        return format.format(new Date(ts));
    }

    public static String formatYearMonth(long ts) {
        SimpleDateFormat format = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        format.applyPattern("yyyy.MM");
        return format.format(new Date(ts));
    }

    /**
     * Rebuilds the date without padding (Calendar.MONTH is 0-based, hence the +1) and parses it
     * back. The parsed value has no time fields, so the result is local midnight. If parsing
     * throws, the method returns the initial 0.
     */
    public static long startOfDay(long ts) {
        long startTime = 0;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ts);
        SimpleDateFormat format = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        format.applyPattern("yyyy.MM.dd");
        try {
            startTime = format.parse(cal.get(Calendar.YEAR) + "." + (cal.get(Calendar.MONTH) + 1) + "." + cal.get(Calendar.DAY_OF_MONTH)).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return startTime;
    }

    /**
     * The label text is wrapped in a foreground color span from a fixed color resource.
     * getConfirmLabel below works the same way.
     */
    public static CharSequence getCancelLabel(Context ctx) {
        SpanTextBuilder builder = SpanTextBuilder.create();
        builder.append("取消", new ForegroundColorSpan(ContextCompat.getColor(ctx, 2131099697)));
        return builder.build();
    }

    public static CharSequence getConfirmLabel(Context ctx) {
        SpanTextBuilder builder = SpanTextBuilder.create();
        builder.append("确定", new ForegroundColorSpan(ContextCompat.getColor(ctx, 2131099697)));
        return builder.build();
    }

    /**
     * Null, empty, non-numeric or out-of-range input all give 0, so "12a" and "0" return the same
     * value.
     */
    public static int parseIntSafe(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns the two values in ascending order: (5, 2) gives {2, 5}. Equal values keep their
     * argument order.
     */
    public static int[] sortPair(int a, int b) {
        return a > b ? new int[]{b, a} : new int[]{a, b};
    }

    public static String gridName(int i) {
        return "Grid_" + i;
    }

    public static void startActivityForResult(@NonNull FragmentActivity activity, Intent intent, OnActResultBridge.Callback onResult) {
        startActivityForResult(activity, intent, null, onResult);
    }

    /**
     * Result delivery is delegated to OnActResultBridge, bound to the activity's support fragment
     * manager. The shorter overload passes null options.
     */
    public static void startActivityForResult(@NonNull FragmentActivity activity, Intent intent, Bundle options, OnActResultBridge.Callback onResult) {
        OnActResultBridge.of(activity.getSupportFragmentManager())
                .startForResult(intent, options, onResult);
    }

    public static void showKeyboard(EditText editText) {
        // Focus is requested first so the input method targets this field when it is shown.
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager)
                editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    public static void hideKeyboard(Activity activity) {
        // peekDecorView returns null when the window's decor has not been created yet, and in that
        // case nothing is hidden.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Dialog dialog) {
        View view = dialog.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The listener removes itself on its first call, so the callback runs at most once, just
     * before the next draw. Returning true lets that frame proceed. A null callback only
     * unregisters the listener.
     */
    public static void runOnPreDraw(@NonNull View view, final Task callback) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                if (callback != null) {
                    callback.run();
                }
                return true;
            }
        });
    }

    public static boolean isFingerprintAvailable() {
        // A new FingerprintIdentify is built and initialised on every call, so the result reflects
        // the state at call time.
        FingerprintIdentify fi = new FingerprintIdentify(App.instance);
        fi.init();
        return fi.isFingerprintEnable();
    }

    /**
     * Left and right padding come from the "LeftSpacing" and "RightSpacing" preferences in dp
     * (default 16, so 32 px at density 2). Top and bottom come from a fixed dimension resource.
     */
    public static void setPaddingFromPrefs(View paddingView) {
        final int topBottomPadding = paddingView.getResources()
                .getDimensionPixelSize(2131165341);
        paddingView.setPadding(
                dpToPx(paddingView.getContext(),
                        PreferenceUtils.get("LeftSpacing", 16)), topBottomPadding,
                dpToPx(paddingView.getContext(),
                        PreferenceUtils.get("RightSpacing", 16)), topBottomPadding);
    }

    public static void setLineSpacingFromPrefs(TextView textView) {
        // The preference value, in dp (default 6), becomes extra line spacing in pixels. The
        // multiplier of 1 keeps the font's normal line height.
        textView.setLineSpacing(
                dpToPx(textView.getContext(),
                        PreferenceUtils.get("LineSpacing", 6)), 1f);
    }

    public static void setBottomMargin(View view, int bottomMargin) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Views whose layout params lack margins are left untouched.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) lp;
            // Layout is requested only when the margin actually changes, which avoids a layout
            // pass on repeated calls with the same value.
            if (p.bottomMargin != bottomMargin) {
                p.bottomMargin = bottomMargin;
                view.requestLayout();
            }
        }
    }

    /**
     * Removes ideographic spaces (U+3000), ASCII spaces and newlines anywhere in the text, so "a
     * b\nc" gives "abc". Tabs and carriage returns remain.
     */
    public static CharSequence removeWhitespace(String text) {
        return (text
                .replace(String.valueOf('\u3000'), ""))
                .replace(" ", "")
                .replace("\n", "");
    }

    /**
     * Null or empty input is returned as it is.
     */
    public static String trim(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        char[] val = str.toCharArray();
        int len = str.length();
        int st = 0;
        // Only leading spaces are skipped, so "  ab " gives "ab " and trailing spaces stay.
        while ((st <= len - 1)
                && (val[st] == ' ' // 반각공백 전각공백으로 trim
                || val[st] == '　')) {
            st++;
        }
        // With no leading space, the original instance is returned without copying.
        if (st == 0) {
            return str;
        }

        // st reaches len only when every character was a space, which yields "".
        return (st < len) ? str.substring(st, len) : "";
    }
}
