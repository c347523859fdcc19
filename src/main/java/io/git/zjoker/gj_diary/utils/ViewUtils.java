/*
 * Static helpers gathered in one place: unit and resource lookup (resolving theme attributes to
 * colours and drawables), view state and preference-driven styling, keyboard and layout callbacks,
 * intents for links, sharing and the store, app state kept in preferences, date formatting in the
 * default locale, number and text utilities, and hex digests. The only static state is the
 * main-thread handler, the two patterns and the random generator. Date formats are made fresh on
 * each call, and preference-backed helpers read through PreferenceUtils with a fixed key and a
 * default.
 */
package io.git.zjoker.gj_diary.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

import app.calendar.widget.digits.utils.UiUtils;
import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.DiaryConstants;
import io.git.zjoker.gj_diary.bean.Theme;
import unnamed.PreferenceUtils;

/**
 * Static view, resource, date and text helpers used across the app. Where UiUtils already does a
 * job, the member here hands it over.
 */
public class ViewUtils {
    /**
     * Bound to the main looper, so work posted from any thread runs on the UI thread.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * Exactly six or eight hex digits after #, that is #RRGGBB or #AARRGGBB; #FFF does not match.
     */
    private static final Pattern COLOR = Pattern.compile("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})$");
    /**
     * One shared generator for random; SecureRandom is safe to use from several threads.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    // ---------------------------------------------------------------- sizes
    public static int dpToPx(Context context, float dp) {
        return UiUtils.dpToPx(context, dp);
    }

    public static float getDimen(Context context, int dimenRes) {
        return context.getResources().getDimension(dimenRes);
    }

    public static int getDimenPx(Context context, int dimenRes) {
        return UiUtils.getDimenPx(context, dimenRes);
    }

    public static int getScreenWidth(Context context) {
        return UiUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return UiUtils.getScreenHeight(context);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    // ---------------------------------------------------------------- theme attrs and resources
    private static boolean isAttr(Context context, int resId) {
        // Id 0 is excluded first, because getResourceTypeName throws NotFoundException for an id
        // with no resource.
        return resId != 0 && "attr".equals(context.getResources().getResourceTypeName(resId));
    }

    /**
     * Resolves a theme attribute (or, for a color resource id, the color itself) to a color.
     */
    public static int getThemeColor(Context context, int attrOrColorRes) {
        if (!isAttr(context, attrOrColorRes)) {
            // An id that is not an attribute is read as a colour resource directly.
            return ContextCompat.getColor(context, attrOrColorRes);
        }
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attrOrColorRes, value, true);
        // An attribute that points at a colour resource sets resourceId, and that resource is
        // read; a literal colour leaves resourceId at 0 and sits in data.
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }

    public static ColorStateList getColorStateList(Context context, int attrRes) {
        return ColorStateList.valueOf(getThemeColor(context, attrRes));
    }

    /**
     * A drawable resource, or the drawable (or color) a theme attribute points at; 0 gives null.
     */
    public static Drawable getDrawable(Context context, int resId) {
        if (resId == 0) {
            return null;
        }
        if (!isAttr(context, resId)) {
            return ContextCompat.getDrawable(context, resId);
        }
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(resId, value, true);
        if (value.resourceId != 0) {
            return ContextCompat.getDrawable(context, value.resourceId);
        }
        // A theme attribute holding a literal colour has no resource id, so the colour is wrapped
        // in a ColorDrawable.
        return new ColorDrawable(value.data);
    }

    public static VectorDrawableCompat getVectorDrawable(Context context, int resId) {
        return UiUtils.getVectorDrawable(context, resId);
    }

    public static Drawable mutate(Drawable drawable) {
        return drawable == null ? null : drawable.mutate();
    }

    public static void tintDrawable(Drawable drawable, int color) {
        UiUtils.tintDrawable(drawable, color);
    }

    /**
     * "R.color.white" style names to the id of that resource in this app.
     */
    public static int getResId(Context context, String resName) {
        String[] parts = resName.split("\\.");
        // Only the last two dot-separated parts are used: "R.color.white" gives type color and
        // name white. The name needs at least one dot, and getIdentifier returns 0 when no such
        // resource exists.
        return context.getResources().getIdentifier(parts[parts.length - 1], parts[parts.length - 2], context.getPackageName());
    }

    public static boolean isAppLocalRes(String url) {
        return url != null && url.startsWith(Theme.App_Local_Res_Mark);
    }

    public static boolean isValidColor(String color) {
        return color != null && COLOR.matcher(color).matches();
    }

    public static int parseColor(String color) {
        return Color.parseColor(color);
    }

    // ---------------------------------------------------------------- mood and weather tables
    public static int getMoodIcon(int mood) {
        // A mood with no entry in the table falls back to the default item. first holds the icon
        // id and second the name, and the other three lookups follow the same rule.
        return DiaryConstants.moodItems.get(mood, DiaryConstants.defaultMoodItem).first;
    }

    public static String getMoodName(int mood) {
        return DiaryConstants.moodItems.get(mood, DiaryConstants.defaultMoodItem).second;
    }

    public static int getWeatherIcon(int weather) {
        return DiaryConstants.weatherItems.get(weather, DiaryConstants.defaultWeatherItem).first;
    }

    public static String getWeatherName(int weather) {
        return DiaryConstants.weatherItems.get(weather, DiaryConstants.defaultWeatherItem).second;
    }

    // ---------------------------------------------------------------- view state
    public static boolean isVisible(View view) {
        return UiUtils.isVisible(view);
    }

    public static void setVisible(View view, boolean visible) {
        // Hiding uses GONE, so the view also gives up its layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static boolean isChecked(View view) {
        return UiUtils.isChecked(view);
    }

    public static void setCheckIcon(TextView textView, boolean checked) {
        UiUtils.setCheckedIcon(textView, checked);
    }

    /**
     * startIconRes 0 keeps the start drawable; the end drawable shows the checked state.
     */
    public static void setChecked(TextView textView, int startIconRes, boolean checked) {
        setStartIcon(textView, startIconRes);
        UiUtils.setCheckedIconRelative(textView, checked);
    }

    private static void setStartIcon(TextView textView, int startIconRes) {
        if (startIconRes != 0) {
            Drawable[] ds = textView.getCompoundDrawablesRelative();
            // Only the start slot is replaced; the top, end and bottom drawables are kept as they
            // were.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(getDrawable(textView.getContext(), startIconRes), ds[1], ds[2], ds[3]);
        }
    }

    public static boolean isSelected(View view) {
        return view.isSelected();
    }

    public static void setViewSelected(View view, boolean selected) {
        view.setSelected(selected);
    }

    public static void setSelected(TextView textView, int startIconRes, boolean selected) {
        setStartIcon(textView, startIconRes);
        setViewSelected(textView, selected);
    }

    public static void setTextColor(TextView textView, int color) {
        textView.setTextColor(color);
    }

    public static void setTextColor(TextView textView, String color) {
        setTextColor(textView, parseColor(color));
    }

    public static void setTintColor(TextView textView, int color) {
        UiUtils.tintCompoundDrawablesRelative(textView, color);
    }

    public static void setBottomMargin(View view, int bottomMargin) {
        UiUtils.setBottomMargin(view, bottomMargin);
    }

    public static void setBottomPadding(View view, int bottomPadding) {
        // Left, top and right padding are kept; only the bottom changes.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottomPadding);
    }

    public static void applyContentPadding(LinearLayout contentLayout) {
        UiUtils.setPaddingFromPrefs(contentLayout);
    }

    public static void applyTextStyle(TextView textView) {
        applyTextSize(textView);
        UiUtils.setLineSpacingFromPrefs(textView);
    }

    public static void applyTextSize(TextView textView) {
        // The size is in sp from the ContentTextSize preference, 16 when it is unset.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, PreferenceUtils.get("ContentTextSize", 16));
    }

    public static void applyTitleStyle(EditText titleEdit) {
        // The size is in sp from TitleTextSize, 18 when it is unset, and the title is always bold.
        titleEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, PreferenceUtils.get("TitleTextSize", 18));
        titleEdit.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public static void applyTypeface(TextView textView) {
        textView.setTypeface(Typeface.DEFAULT);
    }

    public static void applyHighlight(TextView textView) {
        textView.setBackgroundColor(getThemeColor(textView.getContext(), io.git.zjoker.gj_diary.R.attr.searchKeyHighLight));
    }

    public static void clearHighlight(TextView textView) {
        textView.setBackground(null);
    }

    // ---------------------------------------------------------------- keyboard
    public static void showKeyboard(EditText editText) {
        UiUtils.showKeyboard(editText);
    }

    public static void hideKeyboard(Context context) {
        // Only an Activity context is handled; any other context leaves the keyboard as it is.
        if (context instanceof Activity) {
            UiUtils.hideKeyboard((Activity) context);
        }
    }

    public static void hideKeyboard(Dialog dialog) {
        UiUtils.hideKeyboard(dialog);
    }

    // ---------------------------------------------------------------- layout callbacks
    /**
     * Runs the task once, after the view's next layout pass.
     */
    public static void runOnLayout(View view, Runnable task) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself before running the task, so the task runs on the
                // first layout pass only, even if it triggers another layout.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                task.run();
            }
        });
    }

    public static void runOnPreDraw(View view, Runnable task) {
        UiUtils.runOnPreDraw(view, task::run);
    }

    /**
     * Runs the task once the view has a laid-out, non-empty size, i.e. its image is in place.
     */
    public static void doOnImageLoaded(View view, Runnable task) {
        // A height of 0 means the view is not laid out yet. The check repeats after each layout,
        // so it can wait through several passes until the height is above 0.
        if (view.getHeight() > 0) {
            task.run();
        } else {
            runOnLayout(view, () -> doOnImageLoaded(view, task));
        }
    }

    /**
     * Runs the task on a background thread; the returned observer cancels it when the bound
     * owner is destroyed.
     */
    public static <T> LifecycleBinder.LifecycleObserverWithoutStiky runAsync(Callable<T> task) {
        // The task starts at once on PermissionUtils.executor. Cancellation happens only if the
        // returned observer is bound to an owner, and cancel(true) interrupts the task if it is
        // still running.
        final Future<T> future = PermissionUtils.executor.submit(task);
        return new LifecycleBinder.LifecycleObserverWithoutStiky() {
            @Override
            public void onDestroyEvent(LifecycleOwner owner) {
                future.cancel(true);
            }
        };
    }

    // ---------------------------------------------------------------- dialogs and activities
    public static void clickDialog(Dialog dialog) {
        // Clicking a dialog only hides its keyboard; the dialog stays open.
        UiUtils.hideKeyboard(dialog);
    }

    public static void dismiss(Dialog dialog) {
        dialog.dismiss();
    }

    public static CharSequence getCancelText(Context context) {
        return UiUtils.getCancelLabel(context);
    }

    public static CharSequence getConfirmText(Context context) {
        return UiUtils.getConfirmLabel(context);
    }

    public static void finishWithTransition(Activity activity) {
        activity.finishAfterTransition();
    }

    public static void recreateActivity(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).recreate();
        }
    }

    public static void openUrl(Context context, String url) {
        try {
            // When no app can handle the URL, the exception is printed and nothing opens.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void openAppStore(Context context) {
        // This uses the market: scheme for this package, so with no store app installed it takes
        // the same silent path as openUrl.
        openUrl(context, "market://details?id=" + context.getPackageName());
    }

    public static PictureSelectionModel openImagePicker(FragmentActivity activity, boolean displayCamera, boolean previewImage) {
        return PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideImageEngine.getInstance())
                .isDisplayCamera(displayCamera)
                .isPreviewImage(previewImage);
    }

    public static void share(Context context, String title, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(context.getContentResolver().getType(uri) != null ? context.getContentResolver().getType(uri) : "*/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI without holding storage permission itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, title));
    }

    public static void shareFile(Context context, String title, String path) {
        // The authority is the package name plus ".fileprovider" and must match a FileProvider
        // declared for the app. A path outside that provider's configured folders makes
        // getUriForFile throw IllegalArgumentException.
        share(context, title, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)));
    }

    public static void shareText(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, title));
    }

    public static void copyText(String text) {
        UiUtils.setClipboardText(text);
    }

    public static void vibrate(Context context, int millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // When the device has no vibrator service, nothing happens.
        if (vibrator != null) {
            vibrator.vibrate(millis);
        }
    }

    // ---------------------------------------------------------------- app state in preferences
    public static int getCloudSetting() {
        return PreferenceUtils.get("CurrentCloudServerProvider", 0);
    }

    public static boolean isLockEnabled() {
        return UiUtils.isFingerprintAvailable();
    }

    public static boolean isAppLocked() {
        // The app counts as locked only when locking is available and an AutoLockTime is stored;
        // -1 is the value read when none is stored.
        return isLockEnabled() && PreferenceUtils.getLong("AutoLockTime", -1L) != -1L;
    }

    public static void markTipShown(Context context) {
        PreferenceUtils.put("MDPreviewNotTipAgain", true);
    }

    public static long getLastDiaryId(long bookId) {
        return PreferenceUtils.getLong("LastDiaryId_" + bookId, 0L);
    }

    public static void saveLastDiaryId(long bookId, long diaryId) {
        PreferenceUtils.putLong("LastDiaryId_" + bookId, diaryId);
    }

    /**
     * Records when a signature check failed, once: MainActivity.checkApkSignatureTime reads it.
     */
    public static void reportSignatureCheck() {
        // 0 means nothing is recorded yet, so the first report stores the time and later reports
        // leave it unchanged.
        if (PreferenceUtils.getLong("APKSignatureCheckTime", 0L) == 0L) {
            PreferenceUtils.putLong("APKSignatureCheckTime", getCurrentTime(true));
        }
    }

    public static String getAppVersion(Context context) {
        return UiUtils.getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getAppCode() {
        // Joins name and code, e.g. version name 2.1 with code 21 gives "2.1(21)".
        return getAppVersion(App.instance) + "(" + getVersionCode(App.instance) + ")";
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(App.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 1 for Wi-Fi, 0 for mobile, -1 when there is no connection.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No connectivity service, no active network, or a network that is not connected all give
        // -1.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // Every connected type other than Wi-Fi, mobile or otherwise, gives 0.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }

    public static boolean isTrue(Boolean value) {
        // Null counts as false, so callers can pass a boxed value without unboxing it themselves.
        return value != null && value;
    }

    public static boolean isSuccess(Object data) {
        // A Boolean counts as its own value, and any other object counts as success when it is
        // non-null: TRUE gives true, FALSE gives false, "x" gives true and null gives false.
        return data instanceof Boolean ? (Boolean) data : data != null;
    }

    // ---------------------------------------------------------------- time
    /**
     * Wall-clock time in milliseconds; callers pass true or false, both read the same clock.
     */
    public static long getCurrentTime(boolean exact) {
        return System.currentTimeMillis();
    }

    /**
     * "yyyy-MM-dd" text to a date; text it cannot read gives null.
     */
    public static Date parseDate(String text) {
        try {
            return getDateFormat().parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getTimestamp(boolean withMillis) {
        return format(getCurrentTime(true), withMillis ? "yyyyMMdd_HHmmss_SSS" : "yyyyMMdd_HHmmss");
    }

    public static SimpleDateFormat getDateFormat() {
        // A new SimpleDateFormat on each call, because the class keeps parse state and is not
        // thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String formatDate(long time) {
        return getDateFormat().format(new Date(time));
    }

    public static String formatTime(long time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Reverse of formatTime; text it cannot read gives 0.
     */
    public static long parseTime(String text) {
        try {
            // The text must have the full date and seconds; "2020-01-02" alone does not parse and
            // gives 0.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(text).getTime();
        } catch (Exception e) {
            return 0L;
        }
    }

    public static String formatDay(int dayOfMonth) {
        return padNumber(dayOfMonth, 2);
    }

    /**
     * month is 1-based; english gives the short month name, else the two-digit number.
     */
    public static String formatMonth(int month, boolean english) {
        Calendar cal = Calendar.getInstance();
        // The day is set to 1 before the month, so running this on the 31st cannot roll month 2
        // over into March.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, month - 1);
        // Locale.ENGLISH keeps the abbreviation English whatever the device language, so month 3
        // gives "Mar"; otherwise month 3 gives "03".
        return english ? new SimpleDateFormat("MMM", Locale.ENGLISH).format(cal.getTime()) : padNumber(month, 2);
    }

    public static String formatMonth(long time) {
        return format(time, "yyyy.MM");
    }

    public static String formatWeek(int weekOfYear, boolean pad) {
        return pad ? padNumber(weekOfYear, 2) : String.valueOf(weekOfYear);
    }

    /**
     * dayOfWeek follows Calendar (SUNDAY = 1).
     */
    public static String getWeekName(int dayOfWeek) {
        Calendar cal = Calendar.getInstance();
        // This moves to that weekday within the current week; only the weekday name of the result
        // is used.
        cal.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(cal.getTime());
    }

    public static Calendar getCalendar() {
        return Calendar.getInstance();
    }

    public static Calendar getTodayCalendar() {
        Calendar cal = Calendar.getInstance();
        // Midnight of today in the default time zone, from getStartOfDay.
        cal.setTimeInMillis(getStartOfDay(System.currentTimeMillis()));
        return cal;
    }

    /** The calendar view's day (month 1-based) holding the date of time. */
    public static com.haibin.calendarview.Calendar toCalendar(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        com.haibin.calendarview.Calendar day = new com.haibin.calendarview.Calendar();
        day.setYear(cal.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so January (0) is stored as 1.
        day.setMonth(cal.get(Calendar.MONTH) + 1);
        day.setDay(cal.get(Calendar.DAY_OF_MONTH));
        return day;
    }

    public static com.haibin.calendarview.Calendar toCalendarDay(long time) {
        return toCalendar(getStartOfDay(time));
    }

    /**
     * A calendar whose weeks start on the given day (Calendar.SUNDAY ... SATURDAY).
     */
    public static Calendar createCalendar(int firstDayOfWeek) {
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(firstDayOfWeek);
        return cal;
    }

    public static long getStartOfDay(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // Clears every field below the day, giving local midnight of the same date.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public static boolean isSameDay(long t0, long t1) {
        return UiUtils.isSameDay(t0, t1);
    }

    // ---------------------------------------------------------------- numbers and text
    public static int parseInt(Object value) {
        // Any object is turned to text and trimmed first, so Integer 42 and " 42 " both parse.
        return value == null ? 0 : UiUtils.parseIntSafe(String.valueOf(value).trim());
    }

    public static long parseLong(String value) {
        try {
            // Null text raises NullPointerException on trim and gives 0, as malformed text does.
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    public static String padNumber(int number, int length) {
        // padNumber(7, 2) gives "07"; longer numbers are not cut, so 123 stays "123". Locale.US
        // keeps the digits ASCII.
        return String.format(Locale.US, "%0" + length + "d", number);
    }

    public static int[] sortRange(int start, int end) {
        return UiUtils.sortPair(start, end);
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    public static int countChars(CharSequence text) {
        // With CharCountIgnoreSpace on (the default), white space is dropped before counting, so
        // "a b\n" counts 2; with it off, all 4 characters count. Length counts UTF-16 units.
        return text == null ? 0 : PreferenceUtils.get("CharCountIgnoreSpace", true)
                ? text.toString().replaceAll("\\s", "").length() : text.length();
    }

    public static int addFlag(int flags, int flag) {
        return flags | flag;
    }

    public static boolean hasFlag(int flags, int flag) {
        // Every bit of flag must be set: flags 0b0110 with flag 0b0100 gives true, with 0b0101
        // gives false, and flag 0 always gives true.
        return (flags & flag) == flag;
    }

    public static long random(boolean nonNegative) {
        long value = RANDOM.nextLong();
        // Clearing the sign bit keeps the result in 0..Long.MAX_VALUE: -1 becomes Long.MAX_VALUE.
        return nonNegative ? value & Long.MAX_VALUE : value;
    }

    public static String generateId(boolean withDashes) {
        String id = UUID.randomUUID().toString();
        // A random UUID gives 36 characters with dashes, or 32 hex characters without them.
        return withDashes ? id : id.replace("-", "");
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * Counts the characters that are not white space.
     */
    public static int countWords(String text) {
        return text == null ? 0 : text.replaceAll("\\s", "").length();
    }

    public static CharSequence trim(CharSequence text) {
        return text.toString().trim();
    }

    public static CharSequence trimLeading(CharSequence text) {
        return UiUtils.trim(text.toString());
    }

    public static CharSequence stripHtml(String html) {
        // Tags are dropped and entities decoded: "<b>a&amp;b</b>" gives "a&b". Null gives empty
        // text.
        return html == null ? "" : Html.fromHtml(html).toString();
    }

    public static String getFileName(String path) {
        return path == null ? null : new File(path).getName();
    }

    /**
     * Replaces the characters a file name may not hold.
     */
    public static String sanitizeName(String name) {
        // Each of \ / : * ? " < > | becomes an underscore: "a/b:c" gives "a_b_c".
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    public static <T> String join(List<T> items, String separator, Mapper<T> mapper) {
        StringBuilder sb = new StringBuilder();
        for (T item : items) {
            // The separator goes only between items, so an empty list gives "" and one item gives
            // just that item.
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(mapper.map(item));
        }
        return sb.toString();
    }

    public interface Mapper<T> {
        String map(T item);
    }

    public static void swap(List<?> list, int from, int to) {
        Collections.swap(list, from, to);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // The true argument turns on bilinear filtering, so scaled images are smoothed.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static String getTransitionName(int diaryIndex, int position) {
        // Shared-element transitions pair views by name, so both screens must build it from the
        // same diary index and position, e.g. "grid_2_5".
        return "grid_" + diaryIndex + "_" + position;
    }

    public static String getTitleTransitionName(int diaryIndex, int position) {
        return "grid_title_" + diaryIndex + "_" + position;
    }

    // ---------------------------------------------------------------- digests
    public static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            // A missing algorithm gives an empty array instead of an exception.
            return new byte[0];
        }
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // b & 0xff turns the byte into 0..255, printed as two lower-case digits: 10 gives "0a"
            // and -1 gives "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            // The file is read in 8 KB blocks, so large files are hashed without loading them
            // whole; the loop ends when read returns -1 at the end.
            while ((read = in.read(buffer)) > 0) {
                md.update(buffer, 0, read);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * upperCase false gives the lower-case hex of getFileMd5(file), true the upper-case form.
     */
    public static String getFileMd5(File file, boolean upperCase) {
        String md5 = getFileMd5(file);
        // A null result from an unreadable file passes through unchanged.
        return md5 == null || !upperCase ? md5 : md5.toUpperCase(Locale.US);
    }

    /**
     * Masks a stored token and unmasks it again: each character is XOR-ed with 0x1F, so applying
     * it twice gives the text back (the token is masked before it is saved, unmasked when read).
     */
    public static String crypt(String text) {
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // XOR with 0x1F flips the low five bits: 'A' (0x41) becomes '^' (0x5E), and applying
            // it again gives 'A'.
            chars[i] = (char) (chars[i] ^ 0x1F);
        }
        return new String(chars);
    }
}
