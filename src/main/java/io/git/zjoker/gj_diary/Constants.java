package io.git.zjoker.gj_diary;

import android.util.SparseArray;

/**
 * Constants of the editor and the backup screen. Where AppConstants holds the same thing, the
 * value is taken from there.
 */
public class Constants {

    /** The paragraph indent the editor adds: two ideographic spaces. */
    public static final String INDENT = "\u3000\u3000";

    /** The folder of the images in grids and tips (<external files>/assets). */
    public static final String IMG_DIR = AppConstants.shareDirPath;

    /** The folder picked files are copied into before they are read. */
    public static final String TEMP_FILE_DIR = AppConstants.cacheDirPath;

    /** The backup folder in the cloud drive, "/GJDiary/Backup/". */
    public static final String CLOUD_BACKUP_DIR = AppConstants.backupDirRelative;

    /** The page that tells how to set up a cloud backup. */
    public static final String CLOUD_BACKUP_COURSE_URL = AppConstants.webdavConfigUrl;

    /**
     * The networks a cloud backup may use, by the "CloudBackupNetworkStrategy" preference:
     * 0 Wi-Fi only, 1 any network (BackupManager.isBackupNetworkAllowed).
     */
    public static final SparseArray<String> NETWORK_STRATEGIES = new SparseArray<>();

    static {
        NETWORK_STRATEGIES.put(0, App.getResString(R.string.cloud_backup_network_wifi));
        NETWORK_STRATEGIES.put(1, App.getResString(R.string.cloud_backup_network_all));
    }

    /**
     * The cloud servers a backup can go to, by the "CurrentCloudServerProvider" preference. Ids
     * and names are those of AppConstants.CloudProvider.
     */
    public enum CloudServer {
        WebDav(AppConstants.CloudProvider.WebDav),
        DropBox(AppConstants.CloudProvider.DropBox),
        Google(AppConstants.CloudProvider.Google),
        OneDrive(AppConstants.CloudProvider.OneDrive);

        public final int id;
        public final String displayName;

        CloudServer(AppConstants.CloudProvider provider) {
            this.id = provider.id;
            this.displayName = provider.label;
        }

        /** An id without a server, such as 0, gives WebDav, as CloudProvider.fromId does. */
        public static CloudServer fromId(int id) {
            return valueOf(AppConstants.CloudProvider.fromId(id).name());
        }
    }
}
