package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

import io.git.zjoker.gj_diary.App;

/**
 * Applies the "Language" preference ("zh", "en", or empty to follow the system) to the app's
 * resources.
 */
public class LanguageHelper {
    private static final Locale systemLocale = Locale.getDefault();

    /**
     * Stores the language and applies it to the activity and the application.
     */
    public static void setLanguage(Activity activity, String lang, String country) {
        PreferenceUtils.put("Language", lang == null ? "" : lang);
        Locale locale = TextUtils.isEmpty(lang) ? systemLocale
                : new Locale(lang, country == null ? "" : country);
        Locale.setDefault(locale);
        apply(activity.getResources(), locale);
        if (App.instance != null && App.instance.getResources() != activity.getResources()) {
            apply(App.instance.getResources(), locale);
        }
    }

    private static void apply(Resources resources, Locale locale) {
        Configuration config = resources.getConfiguration();
        if (locale.equals(config.locale)) {
            return;
        }
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Whether the app shows Chinese: the chosen language, or the system's when none is chosen.
     */
    public static boolean isChinese() {
        String lang = PreferenceUtils.get("Language", "");
        return TextUtils.isEmpty(lang) ? isChineseLocale() : lang.startsWith("zh");
    }

    /**
     * Whether the system language is Chinese.
     */
    public static boolean isChineseLocale() {
        return "zh".equals(systemLocale.getLanguage());
    }
}
