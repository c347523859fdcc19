/*
 * Backs up diary archives to Google Drive behind BackupService. Each Drive client is built for one
 * account email with the drive.file scope, and the list, download, upload and delete operations
 * call the files API through the instance's driveService field. That field is the login state. The
 * constructor fills it asynchronously from the cached Google account, bindAccount fills it on a
 * new manager that becomes the CloudBackupManager backend, and clearConfig empties it.
 * ensureSignedIn runs the interactive sign-in, and handleAuthError retries binding after the user
 * grants consent. Uploads carry the GJDiary=BackupFile app property that listBackups filters on.
 */
package io.git.zjoker.gj_diary.cloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.FileContent;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.User;
import com.luck.picture.lib.R;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.base.BaseActivity;
import io.git.zjoker.gj_diary.bean.Backup;
import io.git.zjoker.gj_diary.user.UserManager;
import io.git.zjoker.gj_diary.utils.ViewUtils;
import io.git.zjoker.gj_diary.utils.BackupManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import unnamed.PreferenceUtils;
import unnamed.TagConsumer;

public class GoogleDriveBackupManager implements BackupService {

    /**
     * Null while logged out; isLoggedIn reads only this field, and the operations below rely on
     * their catch blocks when it is null.
     */
    private Drive driveService;

    @SuppressLint("CheckResult")
    public GoogleDriveBackupManager() {
        // The sign-out flag set by clearConfig suppresses automatic reconnection until bindAccount
        // clears it.
        if (PreferenceUtils.get("CloudConfigGoogleOut", false)) {
            return;
        }
        try {
            // Returns the cached account without showing any UI, or null if none is cached.
            GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(App.instance);
            if (googleSignInAccount != null) {
                Drive driveService = createDriveService(googleSignInAccount.getEmail());
                if (driveService != null) {
                    // The account is checked off the main thread; driveService is only assigned
                    // once the "user" call succeeds, so isLoggedIn stays false until then and stays
                    // false if the call throws.
                    Flowable.create(r -> {
                        // The "user" field mask limits the response to the account's user record,
                        // which is enough to prove the credential works.
                        r.onNext(driveService.about().get()
                                .setFields("user")
                                .execute().getUser());
                        r.onComplete();
                    }, BackpressureStrategy.LATEST)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(user -> {
                                if (user != null) {
                                    this.driveService = driveService;
                                }
                            }, Throwable::printStackTrace);
                }

            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Builds a client whose OAuth scope covers only files this app created or opened. Returns null
     * if building throws; bindAccount dereferences the result without checking.
     */
    public static Drive createDriveService(String email) {
        GoogleAccountCredential credential =
                GoogleAccountCredential.usingOAuth2(
                        App.instance, Collections.singleton("https://www.googleapis.com/auth/drive.file"));
        // The credential only names the account; a token is requested when a request executes, so
        // authorization failures surface at execute().
        credential.setSelectedAccountName(email);
        Drive driveService = null;
        try {
            driveService = new Drive.Builder(
                    AndroidHttp.newCompatibleTransport(),
                    GsonFactory.getDefaultInstance(),
                    credential)
                    // The system property gj_diary.googleDriveUrl, when set, replaces the API's
                    // root address (runs and tests point it at the stand-in server in stubs/).
                    .setRootUrl(System.getProperty("gj_diary.googleDriveUrl", Drive.DEFAULT_ROOT_URL))
                    .setApplicationName(App.getResString(R.string.app_name))
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return driveService;
    }

    /**
     * Fetches metadata by Drive id; any error is printed and turned into null, which getLocalFile
     * treats as a missing backup.
     */
    private com.google.api.services.drive.model.File getFile(String id) {
        try {
            return driveService.files()
                    .get(id)
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true whenever no exception occurs, even if the user is null and nothing was
     * installed. Exceptions are printed and rethrown so ensureSignedIn can route recoverable auth
     * errors to handleAuthError.
     */
    private static boolean bindAccount(String email) throws IOException {
        Drive driveService = createDriveService(email);
        try {
            User user = driveService.about().get()
                    .setFields("user")
                    .execute().getUser();
            if (user != null) {
                // The sign-out flag is still set at this point if present, so this constructor
                // returns early and skips its own probe; the verified client is then assigned
                // directly.
                GoogleDriveBackupManager manager = new GoogleDriveBackupManager();
                manager.driveService = driveService;
                // Removing the flag lets later constructions reconnect automatically from the
                // cached account.
                PreferenceUtils.remove("CloudConfigGoogleOut");
                CloudBackupManager.getInstance().setBackend(manager);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public boolean checkLogin() {
        try {
            // Makes a blocking network request, unlike isLoggedIn. Any failure, including a null
            // user that makes getUser().getEmailAddress() throw, is reported as false.
            return driveService != null && !TextUtils.isEmpty(driveService.about().get()
                    .setFields("user")
                    .execute().getUser().getEmailAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isLoggedIn() {
        return driveService != null;
    }

    public Drive getDriveService() {
        return driveService;
    }

    @Override
    public List<Backup> listBackups(String backupPath) {
        List<Backup> backups = new ArrayList<>();
        try {
            List<com.google.api.services.drive.model.File> files = new ArrayList<>();
            String pageToken = null;
            // Pages are requested until nextPageToken is null. The fields mask must name
            // nextPageToken, or the token is not returned and only the first page is read.
            do {
                com.google.api.services.drive.model.FileList result = driveService.files().list()
                        .setFields("nextPageToken, files(id, name)")
                        .setQ("name contains '.gjd' and trashed = false and appProperties has  { key='GJDiary' and value='BackupFile' }")
                        .setPageToken(pageToken)
                        .execute();
                files.addAll(result.getFiles());
                pageToken = result.getNextPageToken();
            } while (pageToken != null);

            // Conversion starts only after every page is fetched, so an error on any page returns
            // an empty list.
            for (com.google.api.services.drive.model.File file : files) {
                Backup backup = new Backup();
                // filePath holds the Drive file id, which getLocalFile and deleteBackup accept as
                // backupPath.
                backup.filePath = file.getId();
                backup.name = file.getName();
                backup.isCloudBackUp = true;
                // The time comes from the file name, not from Drive metadata.
                backup.backUpTime = ViewUtils.parseTime(BackupManager.parseBackupTime(backup.getDisplayName()));
                backups.add(backup);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return backups;
    }

    private com.google.api.services.drive.model.File findFile(String parentId, String fileName) {
        try {
            // Quotes and backslashes must be escaped inside Drive query literals
            String escapedName = fileName.replace("\\", "\\\\").replace("'", "\\'");
            String query = String.format("name = '%s' and trashed = false", escapedName);
            // With an empty parentId the name is matched in any folder, which is how
            // ensureFolderPath resolves its first segment.
            if (!TextUtils.isEmpty(parentId)) {
                query += String.format(" and '%s' in parents", parentId);
            }
            List<com.google.api.services.drive.model.File> files = driveService.files().list()
                    .setQ(query)
                    .setFields("files(id, name,parents)")
                    .execute().getFiles();
            // When several items share the name, the first returned is used.
            return !files.isEmpty() ? files.get(0) : null;
        } catch (Exception e) {
            e.printStackTrace();
            // Wrapped as unchecked so ensureFolderPath's catch turns it into "".
            throw new RuntimeException(e);
        }
    }

    @Override
    public File getLocalFile(String backupPath, String dir) {
        com.google.api.services.drive.model.File information = getFile(backupPath);
        if (information == null) {
            // A File with an empty path is returned when the metadata lookup fails.
            return new File("");
        }
        File destFile = new File(dir, information.getName());
        // An existing entry at the target path is removed before the download writes there.
        if (destFile.exists()) {
            App.fileOps.deleteDir(destFile.getAbsolutePath());
        }
        boolean success = false;
        destFile.getParentFile().mkdirs();
        // The stream is closed by try-with-resources before the failure cleanup below, so the file
        // can be removed.
        try (OutputStream outputStream = new FileOutputStream(destFile)) {
            driveService.files()
                    .get(backupPath)
                    .executeMediaAndDownloadTo(outputStream);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!success) {
            // On a failed download the partly written file is removed and the same File is
            // returned, so callers tell failure by exists().
            App.fileOps.deleteDir(destFile.getAbsolutePath());
        }
        return destFile;
    }

    /**
     * Resolves each path segment to a Drive folder, creating missing ones.
     * Returns the id of the last folder, or "" on failure.
     */
    public String ensureFolderPath(String path) {
        // Example: "/GJDiary/backup" yields [GJDiary, backup]. GJDiary is looked up anywhere and
        // created at the root if absent, and backup is then looked up or created inside it. A path
        // with no segments yields "".
        List<String> paths = Uri.parse(path).getPathSegments();
        if (paths.isEmpty()) {
            return "";
        }
        String parentId = "";
        try {
            for (int i = 0; i < paths.size(); i++) {
                String name = paths.get(i);
                com.google.api.services.drive.model.File file = findFile(parentId, name);
                if (file == null) {
                    com.google.api.services.drive.model.File folder = new com.google.api.services.drive.model.File();
                    folder.setName(name);
                    folder.setMimeType("application/vnd.google-apps.folder");
                    if (!TextUtils.isEmpty(parentId)) {
                        folder.setParents(Collections.singletonList(parentId));
                    }
                    // Only the id is requested, because it is all the next segment needs as its
                    // parent.
                    parentId = driveService.files()
                            .create(folder)
                            .setFields("id")
                            .execute().getId();
                } else {
                    parentId = file.getId();
                }
            }
        } catch (Exception ignored) {
            // A failure on any segment returns "", even if earlier folders were already created.
            parentId = "";
        }
        return parentId;
    }

    @Override
    public boolean uploadBackup(String backupPath, String zipFile) {
        // A missing zip returns false without any network call.
        File zip = new File(zipFile);
        if (zip.exists()) {
            String name = zip.getName();
            try {
                Map<String, String> props = new HashMap<>();
                // Without this property the upload would not be found by listBackups.
                props.put("GJDiary", "BackupFile");
                String id = ensureFolderPath(backupPath);
                // An empty id means folder resolution failed, so the method falls through to
                // false.
                if (!TextUtils.isEmpty(id)) {
                    com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
                    fileMetadata.setName(name);
                    fileMetadata.setAppProperties(props);
                    FileContent mediaContent =
                            new FileContent("application/octet-stream", zip);
                    fileMetadata.setParents(Collections.singletonList(id));
                    com.google.api.services.drive.model.File file = driveService.files()
                            .create(fileMetadata, mediaContent)
                            .setFields("id")
                            .execute();
                    // Success requires Drive to return a non-empty id for the created file.
                    return !TextUtils.isEmpty(file.getId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean deleteBackup(String backupPath) {
        try {
            // Drive's delete removes the file permanently rather than moving it to trash. True
            // means no exception was thrown.
            driveService.files()
                    .delete(backupPath)
                    .execute();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void clearConfig() {
        // The cached Google sign-in is left in place, so ensureSignedIn can bind it again without
        // showing the account picker.
        driveService = null;
        PreferenceUtils.put("CloudConfigGoogleOut", true);
    }

    @SuppressLint("CheckResult")
    private static void handleAuthError(BaseActivity activity, Throwable error, TagConsumer<Boolean> callback, String account) {
        if (error instanceof UserRecoverableAuthIOException) {
            UserRecoverableAuthIOException e = ((UserRecoverableAuthIOException) error);
            activity.startActivityWithCallback(e.getIntent(), null, (code, data) -> {
                if (code == Activity.RESULT_OK) {
                    Flowable.create(r -> {
                        try {
                            // If binding fails with IOException the error is passed on and the
                            // callback is called with false.
                            if (bindAccount(account)) {
                                r.onNext(true);
                                r.onComplete();
                            }
                        } catch (IOException ioException) {
                            // Runtime exceptions thrown inside the lambda are also routed to
                            // onError by RxJava, so they too end in callback(false).
                            r.onError(ioException);
                        }
                    }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(b -> callback.accept(true), bindError -> callback.accept(false));
                }
            });
        }
    }

    @SuppressLint("CheckResult")
    public static void ensureSignedIn(BaseActivity activity, TagConsumer<Boolean> callback) {
        // Held in an array so the sign-in thread can store the chosen account and the error
        // handler can read it.
        GoogleSignInAccount[] account = new GoogleSignInAccount[]{GoogleSignIn.getLastSignedInAccount(App.instance)};
        Flowable.<Boolean>create(emitter -> {
            if (account[0] == null) {
                // No cached account: the emitter stays open until the sign-in screen returns, and
                // is finished later from the thread below.
                activity.startActivityWithCallback(UserManager.getInstance().getGoogleSignInClient().getSignInIntent(), null, (code, data) -> {
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    // bindAccount makes network calls, so it runs on its own thread instead of in
                    // the activity result callback.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                // Throws ApiException if sign-in failed or was cancelled.
                                // account[0] then stays null, so the error handler below does
                                // nothing.
                                account[0] = task.getResult(ApiException.class);
                                if (bindAccount(account[0].getEmail())) {
                                    emitter.onNext(true);
                                    emitter.onComplete();
                                }
                            } catch (Exception e) {
                                emitter.onError(e);
                            }
                        }
                    }.start();
                });
            } else if (bindAccount(account[0].getEmail())) {
                emitter.onNext(true);
                emitter.onComplete();
            }
        }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::accept, e -> {
                    // Errors that occur before any account is known never reach the callback.
                    if (account[0] != null) {
                        handleAuthError(activity, e, callback, account[0].getEmail());
                    }
                });
    }
}
