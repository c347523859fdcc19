/*
 * Creates, lists, uploads, restores and deletes diary backups, each a zip archive built in a cache
 * folder by doCreateBackup. The archive holds a JSON info entry, a copy of the database file and,
 * optionally, the image folder. It is then saved into the user-chosen workspace document tree or
 * uploaded through CloudBackupManager. Backup work runs on a single-thread backup executor and
 * restores on a separate single-thread recovery executor, and most results reach callbacks on the
 * Android main thread. Preferences hold shared state: the md5 of the last backed-up database lets
 * unchanged backups be skipped, and "UnCompleteCloudBackupFile" records a path whose upload has
 * not been confirmed.
 */
package io.git.zjoker.gj_diary.utils;

import android.net.Uri;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.AppConstants;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.bean.Backup;
import io.git.zjoker.gj_diary.cloud.CloudBackupManager;
import io.git.zjoker.gj_diary.db.AppDataDB;
import io.git.zjoker.gj_diary.db.DiaryDataManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.PreferenceUtils;
import unnamed.TagConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.BackpressureStrategy;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

public class BackupManager {

    /**
     * Single thread, so backups started through create, createCloud and uploadBackup run one after
     * another in submission order and never overlap each other.
     */
    private static ExecutorService backupExecutor = Executors.newSingleThreadExecutor(r -> new Thread(r, "backup-thread"));
    /**
     * Restores are queued on their own thread, so a restore can run while a backup is in progress
     * on the other executor; the md5 check in doCreateBackup is the only part guarded by a shared
     * lock.
     */
    private static ExecutorService recoveryExecutor = Executors.newSingleThreadExecutor(r -> new Thread(r, "recovery-thread"));

    //-----------------------------------------------------------------------
    // 数据目录/备份目录迁移
    public static void migrateLegacyDataFolder() {
        // Copies the old data and image folders from the external-storage root into the locations
        // FileSaver resolves for the same relative names. Any exception is printed and swallowed,
        // so the caller always returns normally, even after a partial copy.
        try {
            String root = new File(App.fileOps.getExternalStorageDir(), "/GJDiary").getAbsolutePath();
            // Nothing is migrated when the old root is absent; the two subfolders themselves are
            // not checked before copying.
            if (!new File(root).exists()) {
                return;
            }
            File dataDir = new File(root, AppConstants.LEGACY_DATA_DIR);
            File imgDir = new File(root, AppConstants.LEGACY_IMAGE_DIR);
            FileUtils.copyDocumentTree(DocumentFile.fromFile(dataDir), FileSaver.getDocumentFileByPath(AppConstants.LEGACY_DATA_DIR));
            FileUtils.copyDocumentTree(DocumentFile.fromFile(imgDir), FileSaver.getDocumentFileByPath(AppConstants.LEGACY_IMAGE_DIR));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as the data migration: the old manual and auto backup folders are copied into
     * the workspace folders getBackupDocumentFile yields for manual and auto types, and failures
     * are only printed.
     */
    public static void migrateLegacyBackupFolders() {
        try {
            String root = new File(App.fileOps.getExternalStorageDir(), "/GJDiary").getAbsolutePath();
            if (!new File(root).exists()) {
                return;
            }
            File backupDir = new File(root, "Backup");
            File autoBackupDir = new File(root, "AutoBackup");
            FileUtils.copyDocumentTree(DocumentFile.fromFile(backupDir), getBackupDocumentFile(Backup.CreateType.C_Manual, false));
            FileUtils.copyDocumentTree(DocumentFile.fromFile(autoBackupDir), getBackupDocumentFile(Backup.CreateType.C_Auto, false));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //-----------------------------------------------------------------------
    // 查询备份列表
    public static Flowable<List<Backup>> getAllBackups() {
        // zip pairs the one list each loader emits and concatenates them, manual first and then
        // auto. Each loader maps errors to an empty list, so a failing folder cannot drop the
        // other folder's backups.
        return Flowable.zip(
                loadBackupsFromDir(Backup.CreateType.C_Manual),
                loadBackupsFromDir(Backup.CreateType.C_Auto),
                (backups, autoBackups) -> {
                    List<Backup> all = new ArrayList<>();
                    all.addAll(backups);
                    all.addAll(autoBackups);
                    return all;
                }
        );
    }

    /**
     * Emits the cloud listing once and completes; any failure, such as no connection, becomes an
     * empty list so merged listings still complete.
     */
    public static Flowable<List<Backup>> getCloudBackups() {
        return Flowable.<List<Backup>>create(r -> {
            r.onNext(CloudBackupManager.getInstance().listBackups(AppConstants.CLOUD_BACKUP_KEY));
            r.onComplete();
        }, BackpressureStrategy.LATEST).onErrorReturn(e -> new ArrayList<>(0));
    }

    //-----------------------------------------------------------------------
    // 云备份网络策略
    public static boolean isBackupNetworkAllowed() {
        // True whenever the preference is non-zero; otherwise only when the network type is 1.
        // Example: preference 0 with type 1 gives true, preference 0 with type 2 gives false.
        int networkType = ViewUtils.getNetworkType(App.instance);
        return PreferenceUtils.get("CloudBackupNetworkStrategy", 0) != 0 || networkType == 1;
    }

    //-----------------------------------------------------------------------
    // 恢复备份
    public static Disposable restoreBackup(Backup backup, TagConsumer<String> callback) {
        // Resolves a local working file for the backup, reads its info entry and runs
        // restoreDatabase on the recovery thread. The string it returns (empty on success, a
        // message otherwise) goes to the callback on the main thread.
        Flowable<String> source = Flowable.<String>create(
                r -> {
                    File backupFile = getBackupFile(backup);
                    if (backupFile.exists()) {
                        Backup info = readBackupInfo(backupFile);
                        // restoreDatabase unzips from info.filePath, so it must point to the local
                        // working file rather than the document uri or cloud path stored in the
                        // list item.
                        info.filePath = backupFile.getAbsolutePath();
                        // Time and the activation-code choice come from the caller's list item,
                        // because the info read from the archive does not carry the user's current
                        // choice.
                        info.backUpTime = backup.backUpTime;
                        info.recoveryApplyActiveCode = backup.recoveryApplyActiveCode;
                        r.onNext(restoreDatabase(info));
                    } else if (backup.isCloudBackUp) {
                        r.onNext(App.getResString(R.string.backup_not_exists, new Object[0]));
                    } else {
                        r.onNext(App.getResString(R.string.error, new Object[0]));
                    }
                    // The working file is deleted after every outcome; for local backups this is
                    // the cache copy from getBackupPath, not the document in the workspace.
                    App.fileOps.deleteFile(backupFile.getAbsolutePath());
                    r.onComplete();
                },
                BackpressureStrategy.LATEST
        ).subscribeOn(Schedulers.from(recoveryExecutor));
        // Without a callback the restore still runs but its message is discarded.
        if (callback != null) {
            return source.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            callback::accept,
                            e -> callback.accept(App.getResString(R.string.error, new Object[0]))
                    );
        }
        return source.subscribe();
    }

    /**
     * Used as the first segment of getBackupDirPath.
     */
    public static String getWorkSpaceName() {
        return getDocumentFolder().getName();
    }

    /**
     * Both branches yield a local working file that callers delete after use: cloud backups
     * through CloudBackupManager.getLocalFile, and local ones copied from their document uri into
     * BACKUP_CACHE_DIR.
     */
    public static File getBackupFile(Backup backup) {
        if (backup.isCloudBackUp) {
            return resolveBackupFile(backup);
        } else {
            return new File(getBackupPath(backup));
        }
    }

    /**
     * Reads only the info entry of a backup and hands it to the callback on the main thread. It
     * keeps the caller's filePath, uri or cloud path, because the local working file is deleted at
     * the end. A missing file or any error yields an empty Backup. The callback is not
     * null-checked.
     */
    public static Disposable readBackup(Backup backup, TagConsumer<Backup> callback) {
        //读取原始备份
        return Flowable.<Backup>create(
                r -> {
                    File backupFile = getBackupFile(backup);
                    if (backupFile.exists()) {
                        Backup info = readBackupInfo(backupFile);
                        info.filePath = backup.filePath;
                        info.recoveryApplyActiveCode = backup.recoveryApplyActiveCode;
                        info.isCloudBackUp = backup.isCloudBackUp;
                        r.onNext(info);
                    } else {
                        r.onNext(new Backup());
                    }
                    App.fileOps.deleteFile(backupFile.getAbsolutePath());
                    r.onComplete();
                },
                BackpressureStrategy.BUFFER
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        info -> callback.accept(info),
                        e -> callback.accept(new Backup())
                );
    }

    /**
     * A match under either md5 variant counts, so the hash recorded in an archive is accepted
     * whichever getFileMd5 form produced it.
     */
    private static boolean isSameMd5(File file, String md5) {
        return TextUtils.equals(ViewUtils.getFileMd5(file, false), md5)
                || TextUtils.equals(ViewUtils.getFileMd5(file), md5);
    }

    /**
     * Workspace tree uri string kept in the "WorkSpace" preference; every workspace path in this
     * class starts from this folder.
     */
    public static DocumentFile getDocumentFolder() {
        String workSpace = PreferenceUtils.get("WorkSpace", "");
        return FileUtils.documentFileFromTreeUri(workSpace);
    }

    /**
     * Auto backups use AUTO_BACKUP_NAME_FORMAT and every other type, manual or recovery, uses
     * BACKUP_NAME_FORMAT, both filled with the current formatted time; loadBackupsFromDir later
     * reads the time back through parseBackupTime.
     */
    public static String formatBackupName(int createType) {
        if (createType == Backup.CreateType.C_Auto) {
            return String.format(AppConstants.AUTO_BACKUP_NAME_FORMAT, ViewUtils.formatTime(ViewUtils.getCurrentTime(false)));
        }
        return String.format(AppConstants.BACKUP_NAME_FORMAT, ViewUtils.formatTime(ViewUtils.getCurrentTime(false)));
    }

    /**
     * Cloud backups give a file uri for their local copy, and local ones parse the stored document
     * uri string. Errors deliver null, and the callback may itself be null.
     */
    public static Disposable getBackupUri(Backup backup, TagConsumer<Uri> callback) {
        return Flowable.<Uri>create(
                r -> {
                    if (backup.isCloudBackUp) {
                        r.onNext(Uri.fromFile(resolveBackupFile(backup)));
                    } else {
                        r.onNext(Uri.parse(backup.filePath));
                    }
                    r.onComplete();
                },
                BackpressureStrategy.BUFFER
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        uri -> {
                            if (callback != null) {
                                callback.accept(uri);
                            }
                        },
                        e -> {
                            if (callback != null) {
                                callback.accept(null);
                            }
                        }
                );
    }

    //-----------------------------------------------------------------------
    // 静默备份
    public static void autoBackupLocal() {
        // When the preference is on (default true), a local backup is saved to the workspace. On
        // success the cached zip is deleted at once if there is no cloud login, otherwise only
        // after the upload is confirmed, so an unconfirmed zip stays behind with its path
        // recorded. When the preference is off, backupLocal makes a cloud-only backup instead.
        boolean isAutoLocalBackup = PreferenceUtils.get("IsAutoLocalBackUp", true);
        if (isAutoLocalBackup) {
            backupLocalAsync(result -> {
                if (result.status == 1) {
                    if (!CloudBackupManager.getInstance().isLoggedIn() || handleUnCompleteCloudBackup(true, result.path)) {
                        App.fileOps.deleteFile(result.path);
                    }
                }
            });
        } else {
            backupLocal();
        }
    }

    /**
     * Keeps the five most recently modified auto backups in the workspace and deletes the rest; it
     * returns quietly when the folder cannot be resolved or is empty.
     */
    public static void deleteExcessAutoBackups() {
        DocumentFile autoBackupFolder = getBackupDocumentFile(Backup.CreateType.C_Auto, false);
        if (autoBackupFolder == null || !autoBackupFolder.exists()) {
            return;
        }
        DocumentFile[] files = autoBackupFolder.listFiles();
        if (files.length == 0) {
            return;
        }
        List<DocumentFile> sortedFiles = Arrays.asList(files);

        // The negated comparison sorts newest first, so subList(5, size) holds the oldest.
        // Example: 8 files give indices 5 to 7, and 3 files are deleted.
        Collections.sort(sortedFiles, (o1, o2) -> -Long.compare(o1.lastModified(), o2.lastModified()));
        if (sortedFiles.size() > 5) {
            List<DocumentFile> deleteFiles = sortedFiles.subList(5, sortedFiles.size());
            for (int i = 0; i < deleteFiles.size(); i++) {
                DocumentFile file = deleteFiles.get(i);
                file.delete();
            }
        }
    }

    /**
     * Auto backup with the hash check on, images per "BackupImg" (default false) and no overwrite
     * on name conflict. create delivers on the main thread, so the callback and the pruning are
     * moved to an io thread; the callback therefore runs off the main thread and may do network
     * work. Pruning also runs for status 0 and 2.
     */
    public static void backupLocalAsync(TagConsumer<BackupResult> callback) {
        create(
                Backup.CreateType.C_Auto,
                formatBackupName(Backup.CreateType.C_Auto),
                true,
                PreferenceUtils.get("BackupImg", false),
                false,
                result -> {
                    Flowable.create(
                            r -> {
                                callback.accept(result);
                                deleteExcessAutoBackups();
                                r.onNext(true);
                                r.onComplete();
                            },
                            BackpressureStrategy.BUFFER
                ).subscribeOn(Schedulers.io())
                            .subscribe();
                }
        );
    }

    /**
     * Returns whatever uploadBackup reports for the file, and false without a cloud login; callers
     * treat true as the file being on the cloud.
     */
    public static boolean isCloudFileExists(String filePath) {
        if (!CloudBackupManager.getInstance().isLoggedIn()) {
            return false;
        }
        return CloudBackupManager.getInstance().uploadBackup(AppConstants.CLOUD_BACKUP_KEY, filePath);
    }

    /**
     * 恢复备份,还原数据库文件(同步方法)
     */
    public static String restoreDatabase(Backup backup) {
        boolean successful = false;
        // Extraction folder sits next to the archive and is removed in the finally block after
        // every outcome, including the early returns below.
        String unzipTempFolder = backup.filePath + "-tmp";
        File dbFile = App.instance.getDatabasePath("data.db");
        // Rollback copies: the current database is moved to tempDbFile and the current images to
        // tempImgDir, so the finally block can put them back.
        File tempDbFile = new File(dbFile.getParent(), "data.db-tmp");
        File tempImgDir = new File(AppConstants.IMAGE_DIR_KEY + "-tmp");
        try {
            // doCreateBackup writes dbVersion 10, so archives claiming a newer schema are refused
            // before anything is touched. Example: 11 returns version_too_low.
            if (backup.dbVersion > 10) {
                return App.getResString(R.string.version_too_low, new Object[0]);
            }
            if (!FileUtils.unzip(unzipTempFolder, backup.filePath)) {
                return App.getResString(R.string.backup_file_damaged, new Object[0]);
            }
            File newDb = new File(unzipTempFolder, AppConstants.DB_FILE_NAME);
            // The md5 recorded in the info entry when the backup was created must match the
            // extracted database, or the archive is reported damaged.
            if (!isSameMd5(newDb, backup.md5)) {
                return App.getResString(R.string.backup_file_damaged, new Object[0]);
            }
            // Makes a safety backup of the current data before overwriting it, with the hash check
            // off so it is always built. It is saved with overwrite on into the local folder for
            // recovery backups. A failed safety backup does not stop the restore.
            BackupResult backupResult = doCreateBackup(Backup.CreateType.C_Recovery, false, formatBackupName(Backup.CreateType.C_Recovery), false, false);
            if (backupResult.status == 1) {
                FileSaver.saveFile(backupResult.path, getBackupRelativePath(Backup.CreateType.C_Recovery, false), true);
            }

            File dbJournalFile = new File(dbFile.getParent(), "data.db-journal");
            //备份旧的 db
            App.fileOps.deleteFile(dbJournalFile.getAbsolutePath());
            // Moving rather than deleting the old database lets the finally block restore it if
            // any later step fails.
            App.fileOps.moveFile(dbFile.getAbsolutePath(), tempDbFile.getAbsolutePath());
            // Returning here leaves successful false, so the finally block deletes the partial
            // copy and moves the old database back.
            if (!App.fileOps.copyFile(newDb.getAbsolutePath(), dbFile.getAbsolutePath())) {
                return App.getResString(R.string.error, new Object[0]);
            }

            File imgDir = new File(unzipTempFolder, AppConstants.IMAGE_DIR_NAME);
            // Images are replaced only when the archive contains an image folder; otherwise the
            // current images stay. An existing image folder is moved aside for rollback before the
            // copy.
            if (App.fileOps.isFileExists(imgDir.getAbsolutePath())) {
                if (App.fileOps.isFileExists(AppConstants.IMAGE_DIR_KEY)) {
                    App.fileOps.moveFile(AppConstants.IMAGE_DIR_KEY, tempImgDir.getAbsolutePath());
                } else {
                    App.fileOps.mkdirs(AppConstants.IMAGE_DIR_KEY);
                }
                if (!FileUtils.copyRecursively(imgDir.getAbsolutePath(), AppConstants.IMAGE_DIR_KEY)) {
                    return App.getResString(R.string.error, new Object[0]);
                }
            }
            // 恢复激活码及偏好设置
            if (backup.recoveryApplyActiveCode && !TextUtils.isEmpty(backup.activeCode)) {
                PreferenceUtils.put("ActivationCode", backup.activeCode);
            }

            // These preferences are always overwritten from the archive's info, whatever the user
            // chose about the activation code.
            PreferenceUtils.put("CurSelectDiaryBookId", backup.selectedDiaryBookId);
            PreferenceUtils.put("DefaultTemplateId", backup.defaultDayTemplateId);
            PreferenceUtils.put("DefaultWeekTemplateId", backup.defaultWeekTemplateId);
            PreferenceUtils.put("DefaultMonthTemplateId", backup.defaultMonthTemplateId);
            PreferenceUtils.put("DefaultYearTemplateId", backup.defaultYearTemplateId);
            successful = true;
        } catch (Exception e) {
            return App.getResString(R.string.error, new Object[0]);
        } finally {
            // Rollback: each moved-aside copy that exists replaces the partly restored one. After
            // an early return that comes before any move, these copies normally do not exist, and
            // nothing is changed.
            if (!successful) {
                if (tempDbFile.exists()) {
                    App.fileOps.deleteFile(dbFile.getAbsolutePath());
                    App.fileOps.moveFile(tempDbFile.getAbsolutePath(), dbFile.getAbsolutePath());
                }
                if (tempImgDir.exists()) {
                    App.fileOps.deleteDir(AppConstants.IMAGE_DIR_KEY);
                    App.fileOps.moveFile(tempImgDir.getAbsolutePath(), AppConstants.IMAGE_DIR_KEY);
                }
            } else {
                App.fileOps.deleteFile(tempDbFile.getAbsolutePath());
                App.fileOps.deleteDir(tempImgDir.getAbsolutePath());
            }
            App.fileOps.deleteDir(unzipTempFolder);
            // The database singleton is destroyed and reopened, and the data manager
            // re-initialised, so the app reads the restored file instead of keeping the old
            // connection.
            if (successful) {
                AppDataDB.destroyInstance();
                AppDataDB.getInstance();
                DiaryDataManager.init();
            }
        }
        // An empty string means success; any other return value is a localized message to show the
        // user.
        return "";
    }

    /**
     * Cloud-only auto backup with the hash check on, the network preference applied, images per
     * "BackupImg" and no callback.
     */
    public static void backupLocal() {
        createCloud(Backup.CreateType.C_Auto, formatBackupName(Backup.CreateType.C_Auto), true, true, PreferenceUtils.get("BackupImg", false), null);
    }

    /**
     * Builds the zip on the backup thread. With a callback, a status-1 zip is also saved into the
     * workspace folder for createType, and a failed save turns the status into 0. Status 2 passes
     * through unsaved. Any error delivers a status-0 result with no path. Without a callback only
     * the cache zip is built.
     */
    public static Disposable create(@Backup.CreateType int createType, String path, boolean isHashCheckerOpen, boolean backupImg, final boolean overWriteWhenFileConflict, final TagConsumer<BackupResult> callback) {
        Flowable<BackupResult> source = Flowable.<BackupResult>create(r -> {
            r.onNext(doCreateBackup(createType, false, path, isHashCheckerOpen, backupImg));
            r.onComplete();
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.from(backupExecutor));
        if (callback != null) {
            // doOnNext runs before observeOn, so the save into the workspace happens on the backup
            // thread, not the main thread.
            return source.doOnNext(result -> {
                        if (result.status == 1) {
                            //保存备份文件
                            if (FileSaver.saveFile(result.path, getBackupRelativePath(createType, false), overWriteWhenFileConflict) == null) {
                                result.status = 0;
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            result -> {
                                callback.accept(result);
                            },
                            e -> {
                                BackupResult backupResult = new BackupResult();
                                backupResult.status = 0;
                                App.fileOps.deleteFile(backupResult.path);
                                callback.accept(backupResult);
                            }
                    );
        } else {
            return source.subscribe();
        }
    }

    /**
     * Uploads a backup of the list (a local one is first copied out of the workspace) to the cloud;
     * status 1 when it is on the cloud then, else 0.
     */
    public static Disposable uploadBackup(Backup backup, TagConsumer<BackupResult> callback) {
        return Flowable.<BackupResult>create(r -> {
            BackupResult result = new BackupResult();
            File backupFile = getBackupFile(backup);
            result.path = backupFile.getAbsolutePath();
            // Status is 1 only when the working file exists and the upload is confirmed; passing
            // false skips the network-preference check, since the user asked for this upload.
            result.status = backupFile.exists() && handleUnCompleteCloudBackup(false, result.path) ? 1 : 0;
            if (result.status == 1) {
                PreferenceUtils.remove("UnCompleteCloudBackupFile");
            }
            // The working file is removed after every outcome, as in restoreBackup.
            App.fileOps.deleteFile(result.path);
            r.onNext(result);
            r.onComplete();
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.from(backupExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> callback.accept(result),
                        e -> callback.accept(new BackupResult())
                );
    }

    /**
     * Records the path before trying, so an interrupted or refused upload leaves it in
     * preferences; it is cleared only once the upload is confirmed. With isBackupOnWifi true the
     * network preference decides whether to try at all. When it tries, cloud auto backups are
     * trimmed to five if "AutoDeleteTimeoutBackup" is on, whether or not the upload succeeded. It
     * returns false when skipped.
     */
    public static boolean handleUnCompleteCloudBackup(boolean isBackupOnWifi, String path) {
        PreferenceUtils.put("UnCompleteCloudBackupFile", path);
        boolean isOnCloud = false;
        boolean canUpload = !isBackupOnWifi || isBackupNetworkAllowed();
        if (canUpload) {
            isOnCloud = isCloudFileExists(path);
            if (isOnCloud) {
                PreferenceUtils.remove("UnCompleteCloudBackupFile");
            }
            //顺便清理备份
            boolean deleteExcessCloudBackup = PreferenceUtils.get("AutoDeleteTimeoutBackup", false);
            if (deleteExcessCloudBackup) {
                CloudBackupManager.getInstance().trimAutoBackups(AppConstants.CLOUD_BACKUP_KEY, 5);
            }
        }
        return isOnCloud;
    }

    /**
     * Builds workspace name, ROOT_DIR_NAME and BACKUP_DIR_NAME, adding AUTO_BACKUP_DIR_NAME only
     * for C_Auto; every other type stops at the backup folder.
     */
    public static String getBackupDirPath(final int createType) {
        String backupPath = getWorkSpaceName() + File.separator + AppConstants.ROOT_DIR_NAME;
        backupPath = backupPath + File.separator + AppConstants.BACKUP_DIR_NAME;
        if (createType == Backup.CreateType.C_Auto) {
            backupPath = backupPath + File.separator + AppConstants.AUTO_BACKUP_DIR_NAME;
        }
        return backupPath;
    }

    public static File resolveBackupFile(Backup backup) {
        // The cloud path is paired with the path of the cloud cache folder from
        // getBackupDocumentFile, so the local copy is placed under CLOUD_CACHE_DIR.
        return CloudBackupManager.getInstance().getLocalFile(backup.filePath, getBackupDocumentFile(backup.createType, true).getUri().getPath());
    }

    /**
     * Result passed between backup steps and to callbacks; path is the local zip or working file,
     * set only by the steps that produced one.
     */
    public static class BackupResult {
        public String path;
        public int status = 0;//0 失败,1 成功,2 哈希校验一致没有备份
    }

    public static String getBackupPath(Backup backup) {
        // Copies the document behind the stored uri into BACKUP_CACHE_DIR and returns the local
        // path FileSaver.saveUri gives.
        return FileSaver.saveUri(Uri.parse(backup.filePath), AppConstants.BACKUP_CACHE_DIR);
    }

    public static Disposable loadAllBackups(Consumer<List<Backup>> callback) {
        // merge emits the local and cloud lists separately, so the callback runs once for each
        // source with that source's list only, and the caller must combine them.
        return Flowable.merge(getAllBackups(), getCloudBackups())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        list -> callback.accept(list),
                        e -> callback.accept(new ArrayList<>(0))
                );
    }

    public static DocumentFile getRootDocumentFile() {
        // Root app folder under the workspace tree; every local backup folder is resolved below
        // it.
        return FileUtils.createDirectoryPath(getDocumentFolder().getUri(), AppConstants.ROOT_DIR_NAME);
    }

    /**
     * Extracts only the info entry into a sibling temp folder and parses it. A missing entry,
     * failed extraction or parse exception yields the default Backup, and the temp folder is
     * removed in every case.
     */
    public static Backup readBackupInfo(File file) {
        String unzipTempFolder = file.getAbsolutePath() + "-tmp";
        Backup backup = new Backup();
        try {
            if (FileUtils.unzipEntry(unzipTempFolder, file.getAbsolutePath(), AppConstants.BACKUP_INFO_FILE_NAME)) {
                File backupInfoFile = new File(unzipTempFolder, AppConstants.BACKUP_INFO_FILE_NAME);
                backup = JsonUtils.fromJson(App.fileOps.readFile(backupInfoFile.getAbsolutePath()), Backup.class);
            }
        } catch (Exception e) {
            // 解析失败时返回已有的备份信息
            return backup;
        } finally {
            App.fileOps.deleteDir(unzipTempFolder);
        }
        return backup;
    }

    public static Disposable deleteBackup(Backup backup, TagConsumer<Boolean> callback) {
        // Cloud backups are deleted by their cloud path, local ones through the document uri that
        // loadBackupsFromDir stored in filePath; errors report false.
        return Flowable.<Boolean>create(r -> {
            if (backup.isCloudBackUp) {
                r.onNext(CloudBackupManager.getInstance().deleteBackup(backup.filePath));
            } else {
                r.onNext(FileUtils.documentFileFromTreeUri(backup.filePath).delete());
            }
            r.onComplete();
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        b -> callback.accept(b),
                        e -> callback.accept(false)
                );
    }

    /**
     * Cloud gives CLOUD_CACHE_DIR, manual gives BACKUP_DIR_NAME, and every other type gets the
     * auto subfolder. Example: C_Recovery goes to BACKUP_DIR_NAME/AUTO_BACKUP_DIR_NAME, so
     * recovery backups sit with auto backups and are pruned by deleteExcessAutoBackups.
     */
    public static String getBackupRelativePath(@Backup.CreateType int createType, boolean isCloud) {
        String path;
        if (isCloud) {
            path = AppConstants.CLOUD_CACHE_DIR;
        } else {
            if (createType == Backup.CreateType.C_Manual) {
                path = AppConstants.BACKUP_DIR_NAME;
            } else {
                path = AppConstants.BACKUP_DIR_NAME + File.separator + AppConstants.AUTO_BACKUP_DIR_NAME;
            }
        }
        return path;
    }

    public static String parseBackupTime(String backupName) {
        // Returns the second underscore-separated segment, or an empty string when there is no
        // underscore. Example: "x_123_y" gives "123".
        String[] split = backupName.split("_");
        if (split.length > 1) {
            return split[1];
        } else {
            return "";
        }
    }

    private static Flowable<List<Backup>> loadBackupsFromDir(int createType) {
        // The folder is resolved when the Flowable is built, on the caller's thread, not on
        // subscription. A null folder fails inside create, and onErrorReturn turns that into an
        // empty list.
        DocumentFile backupDir = getBackupDocumentFile(createType, false);
        return Flowable.<List<Backup>>create(r -> {
            List<Backup> backups = new ArrayList<>();
            if (backupDir.exists()) {
                DocumentFile[] files = backupDir.listFiles();
                for (DocumentFile file : files) {
                    String fileName = file.getName();
                    // Only names ending in BACKUP_FILE_SUFFIX count; filePath keeps the document
                    // uri string that getBackupPath and deleteBackup later use.
                    if (!TextUtils.isEmpty(fileName) && fileName.endsWith(AppConstants.BACKUP_FILE_SUFFIX)) {
                        Backup aBackup = new Backup();
                        aBackup.filePath = file.getUri().toString();
                        aBackup.name = fileName;
                        aBackup.createType = createType;
                        aBackup.backUpTime = ViewUtils.parseTime(parseBackupTime(fileName));
                        backups.add(aBackup);
                    }
                }
            }
            r.onNext(backups);
            r.onComplete();
        }, BackpressureStrategy.LATEST)
                .onErrorReturn(e -> new ArrayList<>(0));
    }

    /**
     * Builds a cloud-flagged zip on the backup thread and uploads it in map on that same thread. A
     * confirmed upload deletes the zip and clears the pending record. An unconfirmed one sets
     * status 0 and keeps the zip with its path still recorded. Status 2 skips the upload.
     */
    public static Disposable createCloud(@Backup.CreateType final int createType, String path, boolean isHashCheckerOpen, final boolean isBackupOnWifi, boolean backupImg, final TagConsumer<BackupResult> callback) {
        Flowable<BackupResult> source = Flowable.<BackupResult>create(r -> {
            r.onNext(doCreateBackup(createType, true, path, isHashCheckerOpen, backupImg));
            r.onComplete();
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.from(backupExecutor))
                .map((BackupResult result) -> {
                    if (result.status == 1) {
                        if (!handleUnCompleteCloudBackup(isBackupOnWifi, result.path)) {
                            result.status = 0;
                        } else {
                            App.fileOps.deleteFile(result.path);
                            PreferenceUtils.remove("UnCompleteCloudBackupFile");
                        }
                    }
                    return result;
                });
        if (callback != null) {
            return source.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            result -> {
                                callback.accept(result);
                            },
                            e -> {
                                BackupResult backupResult = new BackupResult();
                                backupResult.status = 0;
                                callback.accept(backupResult);
                            }
                    );
        } else {
            return source.subscribe();
        }
    }

    /**
     * Cloud backups use a plain file folder at CLOUD_CACHE_DIR. Local types are resolved under the
     * workspace root with getBackupRelativePath. Any exception returns null, so callers must
     * handle a missing folder.
     */
    public static DocumentFile getBackupDocumentFile(@Backup.CreateType int createType, boolean isCloud) {
        try {
            if (isCloud) {
                return DocumentFile.fromFile(new File(AppConstants.CLOUD_CACHE_DIR));
            }
            DocumentFile doc = getRootDocumentFile();
            String relativePath = getBackupRelativePath(createType, isCloud);
            return FileUtils.createDirectoryPath(doc.getUri(), relativePath);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //创建备份
    public static BackupResult doCreateBackup(@Backup.CreateType int createType, boolean isCloudBackUp, String backUpPath, boolean isHashCheckerOpen, boolean backupImg) {
        // Builds an info record, copies the database into a staging folder and zips both, plus the
        // image folder when asked, into BACKUP_CACHE_DIR under backUpPath. Status 1 returns the
        // zip path, 2 means nothing changed since the last backup, and 0 means failure.
        BackupResult backupResult = new BackupResult();
        String dbFileMd5 = null;
        File dbFile = App.instance.getDatabasePath("data.db");
        //验证 hash
        if (isHashCheckerOpen) {
            // The lock makes the read and compare of the last recorded md5 atomic across the
            // backup and recovery threads; only this check is locked, not the whole backup.
            synchronized (BackupManager.class) {
                dbFileMd5 = ViewUtils.getFileMd5(dbFile);
                String lastBackupDbMd5 = PreferenceUtils.get("Last_BackUp_DB_MD5", "");
                if (TextUtils.equals(dbFileMd5, lastBackupDbMd5)) {
                    // Returns before the try block, so the md5 preference and the cache folder are
                    // left untouched.
                    backupResult.status = 2;
                    return backupResult;
                }
            }
        }

        File backupDir = new File(AppConstants.BACKUP_CACHE_DIR);
        if (!backupDir.exists()) {
            if (!backupDir.mkdirs()) {
                backupResult.status = 0;
                return backupResult;
            }
        }
        Backup backupToCreate = new Backup();
        backupToCreate.backUpTime = ViewUtils.getCurrentTime(false);
        backupToCreate.activeCode = PreferenceUtils.get("ActivationCode", "");
        backupToCreate.createType = createType;
        backupToCreate.diaryBookCount = AppDataDB.getInstance().getDao().getDiaryBookCount();
        backupToCreate.diaryCount = AppDataDB.getInstance().getDao().getDiaryCount();
        backupToCreate.versionCode = ViewUtils.getVersionCode(App.instance);
        backupToCreate.isCloudBackUp = isCloudBackUp;
        // Must stay within the limit restoreDatabase checks, or the backup cannot be restored.
        backupToCreate.dbVersion = 10;
        backupToCreate.name = backUpPath;
        // The md5 computed for the hash check is reused when available; restoreDatabase compares
        // this value with the extracted database.
        backupToCreate.md5 = dbFileMd5 == null ? ViewUtils.getFileMd5(dbFile) : dbFileMd5;
        backupToCreate.selectedDiaryBookId = PreferenceUtils.get("CurSelectDiaryBookId", 1L);
        backupToCreate.defaultDayTemplateId = DiaryDataManager.getDefaultTemplateId(0);
        backupToCreate.defaultWeekTemplateId = DiaryDataManager.getDefaultTemplateId(1);
        backupToCreate.defaultMonthTemplateId = DiaryDataManager.getDefaultTemplateId(2);
        backupToCreate.defaultYearTemplateId = DiaryDataManager.getDefaultTemplateId(3);
        String zipFilePath = new File(backupDir, backUpPath).getAbsolutePath();
        File tempZipDir = new File(backupDir, backUpPath + "-tmp");
        try {
            //创建备份缓存文件夹
            if (!App.fileOps.mkdirs(tempZipDir.getAbsolutePath())) {
                backupResult.status = 0;
                return backupResult;
            }
            //写入备份信息文件
            String backupJson = JsonUtils.toJson(backupToCreate);
            File backupInfoFile = new File(tempZipDir, AppConstants.BACKUP_INFO_FILE_NAME);
            if (!App.fileOps.writeFile(backupInfoFile.getAbsolutePath(), backupJson)) {
                backupResult.status = 0;
                return backupResult;
            }
            //拷贝备份数据库
            File tempDb = new File(tempZipDir, AppConstants.DB_FILE_NAME);
            if (!App.fileOps.copyFile(dbFile.getAbsolutePath(), tempDb.getAbsolutePath())) {
                backupResult.status = 0;
                return backupResult;
            }
            // Archive entries are the info file and the database copy, plus the whole image folder
            // when backupImg is set.
            ArrayList<File> zipFiles = new ArrayList<>(Arrays.asList(backupInfoFile, tempDb));
            //再把图片文件夹添上
            if (backupImg) {
                File imageDir = new File(AppConstants.IMAGE_DIR_KEY);
                zipFiles.add(imageDir);
            }
            //开始压缩
            boolean success = FileUtils.zipFiles(zipFilePath, zipFiles.toArray(new File[0]));
            if (success) {
                backupResult.status = 1;
                backupResult.path = zipFilePath;
                return backupResult;
            } else {
                backupResult.status = 0;
                return backupResult;
            }
        } catch (Exception e) {
            backupResult.status = 0;
        } finally {
            // Only a successful zip updates the recorded md5, recomputed from the live database
            // after zipping; a failed run deletes any partial zip. The staging folder is removed
            // after every run that reaches the try block.
            if (backupResult.status == 1) {
                PreferenceUtils.put("Last_BackUp_DB_MD5", ViewUtils.getFileMd5(dbFile));
            } else {
                App.fileOps.deleteFile(zipFilePath);
            }
            App.fileOps.deleteDir(tempZipDir.getAbsolutePath());
        }
        return backupResult;
    }
}
