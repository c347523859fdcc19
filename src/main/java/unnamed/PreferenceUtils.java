/*
 * Reads and writes single settings in one SharedPreferences file, choosing the typed getter or
 * putter from the runtime type of the default or the value. get and put do the work; the typed
 * helpers only box a primitive so the right branch is taken.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import io.git.zjoker.gj_diary.App;

/**
 * The app's settings, kept in the app's default SharedPreferences file. The type of a value is
 * taken from the value written, or from the default given when reading.
 */
public class PreferenceUtils {

    /**
     * The name is the package name plus "_preferences", the file PreferenceManager uses as its
     * default, so both read the same settings.
     */
    private static SharedPreferences prefs() {
        return App.instance.getSharedPreferences(App.instance.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T def) {
        // A null default matches no checked type and falls to getString; a key stored under
        // another type than the default's makes the typed getter throw ClassCastException.
        SharedPreferences prefs = prefs();
        Object value;
        if (def instanceof Boolean) {
            value = prefs.getBoolean(key, (Boolean) def);
        } else if (def instanceof Integer) {
            value = prefs.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            value = prefs.getLong(key, (Long) def);
        } else if (def instanceof Float) {
            value = prefs.getFloat(key, (Float) def);
        } else {
            value = prefs.getString(key, (String) def);
        }
        return (T) value;
    }

    public static <T> void put(String key, T value) {
        // Any other type, for example a Double 1.5, is stored as the string "1.5", so it must be
        // read back with a String default.
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * def is boxed to Long here, which sends get to getLong rather than getString.
     */
    public static long getLong(String key, long def) {
        return get(key, def);
    }

    public static float getFloat(String key, float def) {
        return get(key, def);
    }

    public static void putLong(String key, long value) {
        put(key, value);
    }

    public static boolean contains(String key) {
        return prefs().contains(key);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
