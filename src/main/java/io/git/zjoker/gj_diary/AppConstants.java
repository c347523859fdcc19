package io.git.zjoker.gj_diary;

import android.util.Pair;
import android.util.SparseArray;

import java.io.File;
import java.util.HashMap;

import unnamed.LanguageHelper;

/**
 * 存放应用常量配置。
 */
public class AppConstants{

    @Deprecated
    public static String legacyBaseUrl;

    private static String getServerUrl() {
        return "https://diary-host.example"+"/gjdiary";
    }

    public static boolean debugMode;

    /** True while the auto-lock screen is open, so it is not stacked twice. */
    public static boolean authLaunched;

    /**
     * Every static initializer here reads App.instance, so this class must not be touched
     * before the application object is assigned, or class initialization fails.
     */
    public static final String[] policyItems = App.instance.getResources().getStringArray(R.array.policy_items);

    public static final RecommendedApp microMindApp = new RecommendedApp(App.getResString(R.string.mindmap_app_title), App.getResString(R.string.mindmap_app_summary),"com.example.micromind", R.drawable.mindmap);
    public static final RecommendedApp jsKitApp = new RecommendedApp(App.getResString(R.string.jsapp_title), App.getResString(R.string.jsapp_summary),"com.jskitapp.jskit", R.drawable.jsapp);

    public static class RecommendedApp {
        public String title;
        public String summary;
        public String packageName;

        public RecommendedApp(String title, String summary, String packagename, int imageResId) {
            this.title = title;
            this.summary = summary;
            this.packageName = packagename;
        }
    }

    public static final SparseArray<Pair<Integer, String>> menuIconsA = new SparseArray<>();
    public static final SparseArray<Pair<Integer, String>> menuIconsB = new SparseArray<>();

    public static final Pair<Integer, String> defaultMenuA = new Pair<>(R.drawable.default_menu, "");
    public static final Pair<Integer, String> defaultMenuB = new Pair<>(R.drawable.default_menu, "");

    public static final SparseArray<String> menuTitles = new SparseArray<>();

    /**
     * This must stay above the URL fields and the static block that concatenate it. Moving it
     * below them would make them read null and build URLs starting with "null".
     */
    public static final String serverUrl = AppConstants.getServerUrl();

    /**
     * The locale suffix is fixed once at class load, giving "PrivacyPolicy.html" for Chinese and
     * "PrivacyPolicy-en.html" otherwise. A later locale change does not update it.
     */
    public static final String privacyPolicyUrl = serverUrl + String.format("/resources/PrivacyPolicy%s.html", LanguageHelper.isChineseLocale() ? "": "-en");
    public static final String userPolicyUrl = serverUrl + String.format("/resources/UserServerPolicy%s.html", LanguageHelper.isChineseLocale() ? "": "-en");
    public static final String webdavConfigUrl = serverUrl + "/resources/WebdavConfig.html";
    public static final String questionUrl = serverUrl + "/resources/question.html";
    public static String bugV121Tip = "Bug_V121_Multi_Tip_Fixed";
    public static String bugV131Tip = "Bug_V131_Tips_Asset_Json_Error_Fixed";
    public static String versionsHistory = "Versions_Upgrade_History";

    static {
        String paymentModeUrl = AppConstants.serverUrl+ "/resources/PaymentMode.html";

        // Key 0 holds the default icon with an empty title. Keys 1 to 9 map menu positions to icon
        // and title pairs, and menuIconsB below uses the same keys.
        menuIconsA.put(0, defaultMenuA);
        menuIconsA.put(1, new Pair<>(R.drawable.a_settings, App.instance.getString(R.string.a_settings)));
        menuIconsA.put(2, new Pair<>(R.drawable.a_calendar, App.instance.getString(R.string.a_calendar)));
        menuIconsA.put(3, new Pair<>(R.drawable.a_backup, App.instance.getString(R.string.a_backup)));
        menuIconsA.put(4, new Pair<>(R.drawable.a_multidiary, App.instance.getString(R.string.a_multidiary)));
        menuIconsA.put(5, new Pair<>(R.drawable.a_favorites, App.instance.getString(R.string.a_favorites)));
        menuIconsA.put(6, new Pair<>(R.drawable.a_skim_mode, App.instance.getString(R.string.a_skim_mode)));
        menuIconsA.put(7, new Pair<>(R.drawable.a_delete, App.instance.getString(R.string.a_delete)));
        menuIconsA.put(8, new Pair<>(R.drawable.a_about, App.instance.getString(R.string.a_about)));
        menuIconsA.put(9, new Pair<>(R.drawable.a_theme, App.instance.getString(R.string.a_theme)));

        menuIconsB.put(0, defaultMenuB);
        menuIconsB.put(1, new Pair<>(R.drawable.b_settings, App.instance.getString(R.string.b_settings)));
        menuIconsB.put(2, new Pair<>(R.drawable.b_calendar, App.instance.getString(R.string.b_calendar)));
        menuIconsB.put(3, new Pair<>(R.drawable.b_backup, App.instance.getString(R.string.b_backup)));
        menuIconsB.put(4, new Pair<>(R.drawable.b_multidiary, App.instance.getString(R.string.b_multidiary)));
        menuIconsB.put(5, new Pair<>(R.drawable.b_favorites, App.instance.getString(R.string.b_favorites)));
        menuIconsB.put(6, new Pair<>(R.drawable.b_skim_mode, App.instance.getString(R.string.b_skim_mode)));
        menuIconsB.put(7, new Pair<>(R.drawable.b_delete, App.instance.getString(R.string.b_delete)));
        menuIconsB.put(8, new Pair<>(R.drawable.b_about, App.instance.getString(R.string.b_about)));
        menuIconsB.put(9, new Pair<>(R.drawable.b_theme, App.instance.getString(R.string.b_theme)));

        menuTitles.put(0, App.instance.getString(R.string.main_menu_top_title));
        menuTitles.put(1, App.instance.getString(R.string.main_menu_middle_title));
    }

    public static enum CloudProvider {
        WebDav(1,"WebDav"),
        DropBox(2,"DropBox"),
        Google(3,"GoogleDrive"),
        OneDrive(4,"OneDrive");

        CloudProvider(int id, String label) {
            this.id = id;
            this.label = label;
        }

        public int id;
        public String label;

        /**
         * Any id without a case, including 0, 1, negatives and unknown values, maps to WebDav, so
         * stored ids never fail to resolve.
         */
        public static CloudProvider fromId (int id) {
            switch (id) {
                case 2:
                    return DropBox;
                case 3:
                    return Google;
                case 4:
                    return OneDrive;
                default:
                    return WebDav;
            }
        }
    }

    // 按菜单样式返回数量上限
    public static int getLimitFor(int type) {
        if (type == 0) {
            return defaultCount;
        } else if (type == 1) {
            return 6;
        } else {
            return 4;
        }

    }

    public static String diaryExtension = ".gjd";
    public static String backupSettingName = "backup.setting";
    public static String backupDbName = "backup.db";
    public static String appDirName = "GJDiary";
    public static String backupDirName = "Backup";
    public static String autoDirName = "Auto";
    public static String shareDirName = "/Share/";
    public static String assetsDirName = "/assets/";
    public static String tipsDirName = "/tips/";
    public static String themesDirName = "/themes/";
    public static String backupNamePrefix = "GJDiaryBackup_";
    /**
     * With "x" as the argument this formats to "GJDiaryBackup_x.gjd", and the auto variant below
     * gives "GJDiaryBackup_x_auto.gjd". Both share the prefix, so a prefix match finds either
     * kind.
     */
    public static String backupFileFormat = backupNamePrefix + "%s" + diaryExtension;
    public static String autoBackupFileFormat = backupNamePrefix + "%s_auto" + diaryExtension;
    /**
     * This evaluates to "/GJDiary/Backup/" and depends on appDirName and backupDirName being
     * assigned on the lines above.
     */
    public static String backupDirRelative = "/"+appDirName + "/" + backupDirName + "/";

    public static String cacheRootPath;

    public static String shareDirPath;
    public static String cacheDirPath;
    public static String cacheShareDirPath;
    public static String themesDirPath;

    public static String exportDirName;
    public static String exportFileFormat;
    public static String imageDirName;

    public static String dailyLimitNormalText = App.getResString(R.string.main_page_dialy_limit_normal);

    /**
     * Static fields initialize in textual order, so code running during this class's
     * initialization before this line would read 0 from getLimitFor(0) instead of 8.
     */
    public static int defaultCount = 8;

    public static int defaultLimit;


    public static String quoteOpen = "\u300C";
    public static String quoteClose = "\u300D";
    /**
     * Wraps text in corner brackets, so "abc" becomes "「abc」".
     */
    public static String quoteFormat = quoteOpen+"%s"+quoteClose;
    /**
     * A grid's title before its content in plain-text forms of a diary: "「title」".
     */
    public static String gridTitleFormat = quoteFormat;

    static{
        new HashMap<>();
        String absolutePath = new File("").getAbsolutePath();

        // These paths sit under the app-specific external files directory. getExternalFilesDir can
        // return null when external storage is unavailable, and File then resolves the child
        // relative to the current directory.
        shareDirPath = new File(App.instance.getExternalFilesDir(null), assetsDirName).getAbsolutePath();
        cacheDirPath = new File(App.instance.getExternalFilesDir(null), "Cache").getAbsolutePath();
        cacheShareDirPath = new File(cacheDirPath, shareDirName).getAbsolutePath();

        // The cache root and the cache directory start out as the same path.
        cacheRootPath = cacheDirPath;
        File tipsDir = new File(shareDirPath, tipsDirName);
        String tipsDirPath = tipsDir.getAbsolutePath();
        themesDirPath = new File(App.instance.getExternalFilesDir(null), themesDirName).getAbsolutePath();


        exportDirName = "Export";
        exportFileFormat = "GJDiaryExport_%s.zip";
        imageDirName = "Image";

        // defaultLimit is assigned here, not at its declaration, so its value is 0 until this
        // block runs.
        defaultLimit = 1;
    }
}
