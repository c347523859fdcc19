package unnamed;

/**
 * Whether the system language is the app's default one (Chinese), whose pages need no language
 * suffix.
 */
public class LocaleHelper {
    public static boolean isDefaultLanguage() {
        return LanguageHelper.isChineseLocale();
    }
}
