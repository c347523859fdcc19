/*
 * Holds the diary app's shared constants and defaults: icon and name tables for weather and mood
 * codes, theme names, web page URLs, backup, export and folder naming, storage paths, backup
 * limits, two related-app entries and cloud provider codes. Initializers run once, in textual
 * order, with the static block filling the tables between the field initializers. Many fields are
 * public and non-final, but values derived from them, such as the file formats and paths, keep
 * what was seen at load even if a source field is reassigned later.
 */
package io.git.zjoker.gj_diary;

import android.util.Pair;
import android.util.SparseArray;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import unnamed.LocaleHelper;

/**
 * Constants of the application.
 */
public class DiaryConstants {

    /**
     * Menu Titles from string list.
     */
    public static final String[] menuTitles = App.instance.getResources()
            .getStringArray(2130903051);

    /**
     * Key is the weather code (ViewUtils.getWeatherIcon/getWeatherName); value pairs a drawable
     * resource with a display name. Index 0 is the default with an empty name.
     */
    public static final SparseArray<Pair<Integer, String>> weatherItems = new SparseArray<>();
    /**
     * Same layout as weatherItems, keyed by the mood code (ViewUtils.getMoodIcon/getMoodName).
     */
    public static final SparseArray<Pair<Integer, String>> moodItems = new SparseArray<>();
    /**
     * Key 0 of each table; the two defaults are separate Pair objects holding the same drawable
     * and an empty name.
     */
    public static final Pair<Integer, String> defaultWeatherItem = new Pair<>(2131231068, "");
    public static final Pair<Integer, String> defaultMoodItem = new Pair<>(2131231068, "");
    public static final SparseArray<String> themeNames = new SparseArray<>();

    /**
     * Every static initializer here reads App.instance, so this class must not load before the
     * application context is set.
     */
    public static boolean enabled;
    /**
     * The URL fields below concatenate baseUrl, so it must stay declared above them, since
     * initializers run in textual order.
     */
    public static final String baseUrl = buildBaseUrl();
    /**
     * The locale check runs once at load: in the default language the suffix is empty, giving
     * PrivacyPolicy.html, otherwise PrivacyPolicy-en.html; a later language change does not update
     * it.
     */
    public static final String privacyPolicyUrl = baseUrl + String.format("/resources/PrivacyPolicy%s.html", LocaleHelper.isDefaultLanguage() ? "" : "-en");
    public static final String userServerPolicyUrl = baseUrl + String.format("/resources/UserServerPolicy%s.html", LocaleHelper.isDefaultLanguage() ? "" : "-en");
    public static final String webdavHelpUrl = baseUrl + "/resources/WebdavConfig.html";
    public static final String questionUrl = baseUrl + "/resources/question.html";
    public static final String paymentModeUrl = baseUrl + "/resources/PaymentMode.html";


    private static String buildBaseUrl(){
        return "https://diary-host.example" + "/gjdiary";
    }

    static {

        // Runs after the fields above it, so defaultWeatherItem and defaultMoodItem are already set.
        weatherItems.put(0, defaultWeatherItem);
        // Codes 1 to 9 each pair an icon resource with a name read through getString at load, so
        // the names stay in the load-time language.
        weatherItems.put(1, new Pair<>(2131231039, App.instance.getString(2131755868)));
        weatherItems.put(2, new Pair<>(2131231038, App.instance.getString(2131755610)));
        weatherItems.put(3, new Pair<>(2131231033, App.instance.getString(2131755227)));
        weatherItems.put(4, new Pair<>(2131231042, App.instance.getString(2131755957)));
        weatherItems.put(5, new Pair<>(2131231036, App.instance.getString(2131755738)));
        weatherItems.put(6, new Pair<>(2131231040, App.instance.getString(2131755890)));
        weatherItems.put(7, new Pair<>(2131231037, App.instance.getString(2131755855)));
        weatherItems.put(8, new Pair<>(2131231035, App.instance.getString(2131755387)));
        weatherItems.put(9, new Pair<>(2131231041, App.instance.getString(2131755891)));

        // Mood codes 0 to 9 follow the same pattern as the weather table.
        moodItems.put(0, defaultMoodItem);
        moodItems.put(1, new Pair<>(2131230969, App.instance.getString(2131755434)));
        moodItems.put(2, new Pair<>(2131230974, App.instance.getString(2131755781)));
        moodItems.put(3, new Pair<>(2131230965, App.instance.getString(2131755106)));
        moodItems.put(4, new Pair<>(2131230973, App.instance.getString(2131755188)));
        moodItems.put(5, new Pair<>(2131230967, App.instance.getString(2131755254)));
        moodItems.put(6, new Pair<>(2131230970, App.instance.getString(2131755296)));
        moodItems.put(7, new Pair<>(2131230971, App.instance.getString(2131755377)));
        moodItems.put(8, new Pair<>(2131230972, App.instance.getString(2131755513)));
        moodItems.put(9, new Pair<>(2131230968, App.instance.getString(2131755649)));

        // Theme names exist only for keys 0 and 1.
        themeNames.put(0, App.instance.getString(2131755153));
        themeNames.put(1, App.instance.getString(2131755141));
    }

    @Deprecated
    public static String legacyPath;
    /**
     * Default Title.
     */
    public static String defaultTitle = App.getResString(2131755466);

    public static Map<Integer, Long> timestamps = new HashMap<>();

    /**
     * Backup limit for mode 0.
     */
    public static int maxCount = 8;

    public static int schemaVersion = 1;

    /**
     * Open quote.
     */
    public static String openQuote = "\u300c";

    /**
     * Close quote.
     */
    public static String closeQuote = "\u300d";

    /**
     * Format of quoted string.
     */
    public static String quotedFormat = openQuote + "%s" + closeQuote;

    public static String bugV121Key = "Bug_V121_Multi_Tip_Fixed";

    public static String bugV131Key = "Bug_V131_Tips_Asset_Json_Error_Fixed";

    public static String upgradeHistoryKey = "Versions_Upgrade_History";

    public static String diaryFileExtension = ".gjd";

    public static String settingBackupName = "backup.setting";

    public static String dbBackupName = "backup.db";

    public static String appFolderName = "GJDiary";

    public static String backupFolderName = "Backup";

    public static String autoFolderName = "Auto";

    public static String shareFolder = "/Share/";
    public static String assetsFolder = "/assets/";


    public static String tipsFolder = "/tips/";
    public static String themesFolder = "/themes/";

    public static String backupPrefix = "GJDiaryBackup_";

    /**
     * With an argument of X this gives GJDiaryBackup_X.gjd, and the auto format below gives
     * GJDiaryBackup_X_auto.gjd.
     */
    public static String backupFileFormat = backupPrefix + "%s" + diaryFileExtension;

    public static String autoBackupFileFormat = backupPrefix + "%s_auto" + diaryFileExtension;

    /**
     * Evaluates to /GJDiary/Backup/ at load; reassigning appFolderName or backupFolderName later
     * does not change it.
     */
    public static String backupPathSuffix = "/" + appFolderName + "/" + backupFolderName + "/";

    /**
     * An empty path resolves against the process working directory, so this holds that directory's
     * absolute path.
     */
    public static String currentDir = new File("").getAbsolutePath();

    /**
     * File joins the external files directory with the child even though assetsFolder starts with
     * a slash, and the trailing slash is dropped, so the result ends in /assets.
     */
    public static String externalAssetsDir = new File(App.instance.getExternalFilesDir(null), assetsFolder).getAbsolutePath();

    public static String cacheDir = new File(App.instance.getExternalFilesDir(null), "Cache").getAbsolutePath();

    /**
     * Resolves to the cache directory plus /Share; shareRootDir below is the cache directory
     * itself.
     */
    public static String shareDir = new File(cacheDir, shareFolder).getAbsolutePath();

    public static String shareRootDir = cacheDir;

    /**
     * Nested under the assets directory, so it ends in assets/tips.
     */
    public static String tipsDir = new File(externalAssetsDir, tipsFolder).getAbsolutePath();

    /**
     * Unlike tips, themes sit directly under the external files directory.
     */
    public static String themesDir = new File(App.instance.getExternalFilesDir(null), themesFolder).getAbsolutePath();

    public static String exportFolderName = "Export";

    public static String exportFileFormat = "GJDiaryExport_%s.zip";

    public static String imageFolderName = "Image";

    /**
     * Mode 0 returns maxCount, 8 unless reassigned; mode 1 returns 6; any other value, negative
     * included, returns 4.
     */
    public static int getBackupLimit(int mode) {
        if (mode == 0) {
            return maxCount;
        } else if (mode == 1) {
            return 6;
        }
        return 4;
    }

    /**
     * Plain holder describing another app: display title and summary, package name and icon
     * resource.
     */
    public static class AppEntry {
        public String title;
        public String summary;
        public String packageName;
        public int iconRes;

        public AppEntry(String title, String summary, String packageName, int iconRes) {
            super();
            this.title = title;
            this.summary = summary;
            this.packageName = packageName;
            this.iconRes = iconRes;
        }
    }

    /**
     * Title and summary come from string resources read at load, like defaultTitle above.
     */
    public static final AppEntry microMindApp = new AppEntry(App.getResString(2131755985),
            App.getResString(2131755984),
            "com.dabutaizha.micromind", 2131230879);

    public static final AppEntry jskitApp = new AppEntry(App.getResString(2131755480),
            App.getResString(2131755479),
            "com.jskitapp.jskit", 2131230878);


    /**
     * code is the numeric id resolved by fromCode; label is a display string, which for Google
     * differs from the constant name.
     */
    public enum CloudProvider {
        WebDav(1, "WebDav"),
        DropBox(2, "DropBox"),
        Google(3, "GoogleDrive"),
        OneDrive(4, "OneDrive");

        public int code;
        public String label;

        CloudProvider(int code, String label) {
            this.code = code;
            this.label = label;
        }

        /**
         * default sits before case 1 and falls through to it, so any unknown code, such as 0 or 5,
         * yields WebDav.
         */
        public static CloudProvider fromCode(int code){
            switch (code){
                default:
                case 1:
                    return WebDav;
                case 2:
                    return DropBox;
                case 3:
                    return Google;
                case 4:
                    return OneDrive;
            }
        }
    }

}
