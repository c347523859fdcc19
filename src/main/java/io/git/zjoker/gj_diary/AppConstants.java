package io.git.zjoker.gj_diary;

import android.util.Pair;
import android.util.SparseArray;

import java.io.File;

import unnamed.LanguageHelper;

/**
 * 存放应用常量配置。
 */
public class AppConstants{

    @Deprecated
    public static String legacyBaseUrl;

    /**
     * The system property gj_diary.serverUrl, when set, replaces the server's address (runs and
     * tests point it at the stand-in server in stubs/).
     */
    private static String getServerUrl() {
        return System.getProperty("gj_diary.serverUrl", "https://diary-host.example"+"/gjdiary");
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

    /** The recommended apps on the design page (DesignActivity): the title and the app-store link. */
    public static class JsKitLinks {
        public static final String TITLE = jsKitApp.title;
        public static final String URL = "market://details?id=" + jsKitApp.packageName;
    }

    public static class ZhiJianDaoTuLinks {
        public static final String TITLE = microMindApp.title;
        public static final String URL = "market://details?id=" + microMindApp.packageName;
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
        WebDav(1,"WebDav", R.drawable.ic_cloud_webdav),
        DropBox(2,"DropBox", R.drawable.ic_cloud_dropbox),
        Google(3,"GoogleDrive", R.drawable.ic_cloud_google_drive),
        OneDrive(4,"OneDrive", R.drawable.ic_cloud_onedrive);

        CloudProvider(int id, String label, int icon) {
            this.id = id;
            this.label = label;
            this.icon = icon;
        }

        public int id;
        public String label;
        public int icon;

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
        // These paths sit under the app-specific external files directory. getExternalFilesDir can
        // return null when external storage is unavailable, and File then resolves the child
        // relative to the current directory.
        shareDirPath = new File(App.instance.getExternalFilesDir(null), assetsDirName).getAbsolutePath();
        cacheDirPath = new File(App.instance.getExternalFilesDir(null), "Cache").getAbsolutePath();
        cacheShareDirPath = new File(cacheDirPath, shareDirName).getAbsolutePath();

        // The cache root and the cache directory start out as the same path.
        cacheRootPath = cacheDirPath;
        themesDirPath = new File(App.instance.getExternalFilesDir(null), themesDirName).getAbsolutePath();


        exportDirName = "Export";
        exportFileFormat = "GJDiaryExport_%s.zip";
        imageDirName = "Image";

        // defaultLimit is assigned here, not at its declaration, so its value is 0 until this
        // block runs.
        defaultLimit = 1;
    }

    // The backup's files and folders (utils.BackupManager), under the names the backup code uses.
    // They come after the static block above, which sets the folder paths they read.
    public static String BACKUP_FILE_SUFFIX = diaryExtension;
    public static String BACKUP_SUFFIX = diaryExtension;
    public static String BACKUP_NAME_FORMAT = backupFileFormat;
    public static String AUTO_BACKUP_NAME_FORMAT = autoBackupFileFormat;
    public static String DB_FILE_NAME = backupDbName;
    public static String BACKUP_INFO_FILE_NAME = backupSettingName;
    /** The app's folder in the workspace; Backup/ and Backup/Auto/ are inside it. */
    public static String ROOT_DIR_NAME = appDirName;
    public static String WORK_SPACE_DIR = appDirName;
    public static String BACKUP_DIR_NAME = backupDirName;
    public static String AUTO_BACKUP_DIR_NAME = autoDirName;
    /** The folders of the first versions under <external storage>/GJDiary, moved into the workspace. */
    public static String LEGACY_DATA_DIR = exportDirName;
    public static String LEGACY_IMAGE_DIR = imageDirName;
    /** The images of grids and tips (Constants.IMG_DIR); a backup holds this folder under its own name. */
    public static String IMAGE_DIR_KEY = shareDirPath;
    public static String IMAGE_DIR_NAME = new File(IMAGE_DIR_KEY).getName();
    /** Where a backup is zipped before it is copied into the workspace or uploaded. */
    public static String BACKUP_CACHE_DIR = new File(cacheDirPath, backupDirName).getAbsolutePath();
    public static String BACKUP_DIR = BACKUP_CACHE_DIR;
    /** Where cloud backups are downloaded to. */
    public static String CLOUD_CACHE_DIR = new File(cacheDirPath, "Cloud").getAbsolutePath();
    /** The backup folder in the cloud drive. */
    public static String CLOUD_BACKUP_KEY = backupDirRelative;
    public static String COURSE_URL = questionUrl;
    /** Where the pictures picked as custom theme backgrounds are kept (ThemeImagePickCallback). */
    public static String THEME_DIR = themesDirPath;

    // The share and export folders (share.SharePreviewActivity, export.ExportActivity).
    /** Where a shared PDF, JPEG or Markdown file is written before the share sheet opens. */
    public static String SHARE_DIR = cacheShareDirPath;
    /** Where an image saved to the album is written before it is copied into ALBUM_DIR. */
    public static String EXPORT_IMG_DIR = new File(cacheDirPath, imageDirName).getAbsolutePath();
    /** The album folder saved images go to: <Pictures>/GJDiary. */
    public static String ALBUM_DIR = new File(android.os.Environment.getExternalStoragePublicDirectory(
            android.os.Environment.DIRECTORY_PICTURES), appDirName).getAbsolutePath();
    /** The export folder in the workspace and the name of an export zip. */
    public static String EXPORT_FOLDER = exportDirName;
    public static String EXPORT_NAME_FORMAT = exportFileFormat;
    /** Where an export is put together and zipped before it is copied into EXPORT_FOLDER. */
    public static String EXPORT_ROOT = new File(cacheDirPath, exportDirName).getAbsolutePath();
    /** The images of grids and tips, and the folder they go to beside an exported book. */
    public static String TIP_FOLDER = shareDirPath;
    public static String ASSETS_FOLDER = assetsDirName;
}
