/*
 * Runs the backup screen end to end against each cloud backend, using Robolectric shadows for the
 * sign-in libraries and an rclone WebDAV process. Each test opens the screen and picks a provider
 * from the popup, then signs in or configures. After that, signedInCycle or
 * backUpListRestoreDelete backs up, lists, restores and deletes, checking the server's backup
 * folder on disk and the diaries in the database. Background work runs on other threads, so
 * waitUntil polls a condition while idling the main looper. setUp resets app and shadow state and
 * saves one diary, which the restore check later expects to get back.
 */
package io.git.zjoker.gj_diary.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.backup.BackUpActivity;
import io.git.zjoker.gj_diary.bean.Backup;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.export.WorkSpaceFolder;
import io.git.zjoker.gj_diary.main.Home;
import io.git.zjoker.gj_diary.user.StandIn;
import io.git.zjoker.gj_diary.utils.BackupManager;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * The cloud backends as BackUpActivity reaches them: choose the provider, configure or log in
 * (which backs up at once), back up now, list and restore, delete, the quota dialog, log out.
 * WebDAV runs against rclone; Dropbox, Google Drive and OneDrive against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dropbox.core.android", "com.google.api.client.googleapis.extensions.android.gms.auth",
        "com.microsoft.identity.client"},
        shadows = {CloudStandIns.DropboxAuth.class, CloudStandIns.GoogleToken.class, CloudStandIns.Msal.class})
public class CloudBackupTest {
    @Rule
    public final StandIn standIn = new StandIn();
    @Rule
    public final CloudStandIns.WebDav webDav = new CloudStandIns.WebDav();

    // Kept so a test can drive the lifecycle, such as pause and resume, after open.
    private ActivityController<BackUpActivity> controller;
    private BackUpActivity screen;

    @Before
    public void setUp() {
        // Resets app state, clears the shadows' static fields, chooses the workspace and
        // initialises the data manager, then saves diary 1 with the text the restore check
        // compares against.
        Home.reset();
        CloudStandIns.reset();
        WorkSpaceFolder.use();
        DiaryDataManager.init();
        Home.saveDiary(1, "in the cloud backup");
    }

    /** Opens the screen and chooses the provider (row of the popup: WebDAV, Dropbox, Google Drive, OneDrive). */
    private void open(int provider) {
        // setup() runs create, start and resume. The popup row index then selects the provider,
        // and 300 ms of idling lets the selection's posted work run.
        controller = Robolectric.buildActivity(BackUpActivity.class).setup();
        screen = controller.get();
        Home.click(screen.findViewById(R.id.click_to_select_server));
        Home.popupList().getChildAt(provider).performClick();
        Home.idle(300);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void waitUntil(BooleanSupplier condition) {
        // Wall-clock deadline of 20 seconds. Each pass runs 50 ms of main-looper work and sleeps
        // 20 ms of real time so background threads progress, and the loop fails with "timed out"
        // once the deadline passes.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Home.idle(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static String[] backups(File folder) {
        String[] names = folder.list((dir, name) -> name.endsWith(".gjd"));
        // File.list returns null when the folder does not exist yet, so a missing folder counts as
        // zero backups.
        names = names == null ? new String[0] : names;
        // Sorted so it can be compared with the sorted names the app lists.
        Arrays.sort(names);
        return names;
    }

    // Fills the WebDAV dialog's URL, user and password fields and confirms it through
    // Home.confirm.
    private void configureWebDav(String url, String password) {
        Home.click(screen.findViewById(R.id.webdav_config));
        Dialog dialog = Home.dialog();
        ((EditText) dialog.findViewById(R.id.url)).setText(url);
        ((EditText) dialog.findViewById(R.id.account)).setText(CloudStandIns.WebDav.USER);
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        Home.confirm();
    }

    @Test
    public void webDavConfigureBackUpListRestoreDelete() {
        open(0);
        configureWebDav(webDav.url, CloudStandIns.WebDav.PASSWORD);
        waitUntil(() -> text(R.id.webdav_config).contains(App.getResString(2131755256)));
        // The backups are read straight from disk under GJDiary/Backup inside the served folder.
        backUpListRestoreDelete(new File(webDav.folder, "GJDiary/Backup"));
    }

    @Test
    public void webDavWrongPasswordFailsTheLoginAndAnEmptyUrlIsRefused() {
        open(0);
        configureWebDav(webDav.url, "wrong");
        waitUntil(() -> text(R.id.webdav_config).contains("Login failed"));
        // After a failed login the cloud backup button stays disabled.
        assertFalse(screen.findViewById(R.id.backup_cloud).isEnabled());
        // Two seconds of idling give any backup following a login time to appear, so an empty
        // folder means none was written.
        Home.idle(2000);
        assertEquals(0, backups(new File(webDav.folder, "GJDiary/Backup")).length);

        // With an empty URL the dialog must stay open and show an error on the URL field.
        configureWebDav("", CloudStandIns.WebDav.PASSWORD);
        Dialog dialog = Home.dialog();
        assertTrue(dialog.isShowing());
        assertFalse(TextUtils.isEmpty(((TextInputLayout) dialog.findViewById(R.id.urlLt)).getError()));
    }

    @Test
    public void dropboxLogInBackUpListRestoreDeleteQuotaLogOut() {
        open(1);
        Home.click(screen.findViewById(R.id.dropbox_login));
        // The shadow records that OAuth was started instead of opening a browser.
        assertTrue(CloudStandIns.DropboxAuth.started);
        // The user signs in on Dropbox's page and comes back to the screen.
        CloudStandIns.DropboxAuth.token = "stand-in-dropbox-token";
        // Pause and resume run the screen's onPause and onResume; the shadowed getOAuth2Token now
        // returns the token set just above.
        controller.pause().resume();
        signedInCycle(CloudStandIns.cloudFolder("dropbox"));
    }

    @Test
    public void googleDriveLogInBackUpListRestoreDeleteQuotaLogOut() {
        open(2);
        Home.click(screen.findViewById(R.id.dropbox_login));
        // The sign-in request can be recorded later than the click, so the test polls until
        // Robolectric has it before answering it.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        CloudStandIns.signInToGoogle(screen, "diary@example.org");
        signedInCycle(CloudStandIns.cloudFolder("googledrive"));
    }

    @Test
    public void oneDriveLogInBackUpListRestoreDeleteQuotaLogOut() {
        open(3);
        Home.click(screen.findViewById(R.id.dropbox_login));
        // The MSAL shadow signs the account in as soon as a token is asked for interactively, so
        // the click alone completes the login.
        signedInCycle(CloudStandIns.cloudFolder("onedrive"));
    }

    @Test
    public void theQuotaDialogKeepsItsPlaceholderWhenTheDriveCannotBeReached() {
        List<Throwable> undelivered = new ArrayList<>();
        // Errors RxJava cannot deliver to a subscriber go into this list instead of the default
        // handler. The test expects the list to stay empty, and finally resets the plugins so
        // later tests get the default handler again.
        RxJavaPlugins.setErrorHandler(undelivered::add);
        try {
            open(3);
            Home.click(screen.findViewById(R.id.dropbox_login));
            waitUntil(() -> text(R.id.dropbox_login).contains(App.getResString(2131755226)));
            // The network goes away: the drive's address no longer answers.
            String url = System.getProperty("gj_diary.oneDriveUrl");
            System.setProperty("gj_diary.oneDriveUrl", "http://127.0.0.1:1/");
            OneDriveStorage.restoreSession(null, "stand-in-graph-token");
            System.setProperty("gj_diary.oneDriveUrl", url);

            Home.click(screen.findViewById(R.id.dropbox_login));
            // Gives the quota request two seconds of wall time to fail before the dialog text is
            // read.
            long answered = System.currentTimeMillis() + 2000;
            waitUntil(() -> System.currentTimeMillis() > answered);
            // The placeholder stays in the dialog's views when no quota is fetched.
            assertTrue(texts(Home.dialog().getWindow().getDecorView()).contains("-- MB / -- MB"));
            assertEquals(new ArrayList<Throwable>(), undelivered);
        } finally {
            RxJavaPlugins.reset();
        }
    }

    private void signedInCycle(File serverFolder) {
        // Waits until the login button shows that resource string, then runs the backup cycle,
        // checks the quota dialog and logs out.
        waitUntil(() -> text(R.id.dropbox_login).contains(App.getResString(2131755226)));
        File backupFolder = new File(serverFolder, "GJDiary/Backup");
        backUpListRestoreDelete(backupFolder);

        // The logged-in account's button shows the quota the server reports (the remaining
        // backup's size of 1 GiB) and logs out on confirm.
        Home.click(screen.findViewById(R.id.dropbox_login));
        // Used MB is the remaining backup's length in bytes divided by 1024 twice, and the total
        // is fixed at 1024. A 524288-byte file gives "0.50MB / 1024.00MB" in an English locale.
        // The default locale decides the decimal separator.
        String quota = String.format(Locale.getDefault(), "%.2fMB / %.2fMB",
                new File(backupFolder, backups(backupFolder)[0]).length() * 1.0f / 1024 / 1024, 1024f);
        // Polls the whole dialog view tree's text until the formatted quota appears.
        waitUntil(() -> texts(Home.dialog().getWindow().getDecorView()).contains(quota));
        Home.confirm();
        waitUntil(() -> text(R.id.dropbox_login).contains(App.getResString(2131755505)));
        // Refreshes the app's cloud server and idles 500 ms for its posted work before the
        // logged-in check.
        App.refreshCloudServer();
        Home.idle(500);
        assertFalse(CloudBackupManager.getInstance().isLoggedIn());
    }

    /**
     * Logging in backed up at once (an automatic backup); back up now adds a manual one. The list
     * shows both; restoring one brings back the diaries as they were; deleting one removes it.
     */
    private void backUpListRestoreDelete(File serverFolder) {
        // The login's automatic backup must be the only file before the manual one is made.
        waitUntil(() -> backups(serverFolder).length == 1);
        // Diary 3 exists only after the automatic backup, so restoring that backup must drop it.
        Home.saveDiary(3, "after the backup");
        Home.click(screen.findViewById(R.id.backup_cloud));
        Home.confirm();
        waitUntil(() -> backups(serverFolder).length == 2);

        // blockingFirst waits for the first list emitted. The names are sorted to match the sorted
        // file names, so the listing and the server folder must agree exactly.
        List<Backup> listed = BackupManager.getCloudBackups().blockingFirst();
        List<String> names = new ArrayList<>();
        for (Backup backup : listed) {
            names.add(backup.name);
        }
        names.sort(null);
        assertEquals(Arrays.asList(backups(serverFolder)), names);

        // With exactly two entries, the automatic backup is at index 0 if that name contains
        // "_auto", and at index 1 otherwise.
        Backup auto = listed.get(listed.get(0).name.contains("_auto") ? 0 : 1);
        String[] restored = {null};
        // A null entry means the callback has not run yet. A null message is mapped to "", which
        // ends the wait and is what the assertion expects.
        BackupManager.restoreBackup(auto, message -> restored[0] = message == null ? "" : message);
        waitUntil(() -> restored[0] != null);
        assertEquals("", restored[0]);
        // Re-initialised so the manager reads the restored data; only the diary saved in setUp is
        // expected.
        DiaryDataManager.init();
        List<String> contents = new ArrayList<>();
        for (Diary diary : DiaryDataManager.getAllDiaries()) {
            contents.add(diary.grids.get(0).content);
        }
        assertEquals(Arrays.asList("in the cloud backup"), contents);

        // A boxed Boolean, so null marks that the callback has not run yet.
        Boolean[] deleted = {null};
        BackupManager.deleteBackup(auto, ok -> deleted[0] = ok);
        waitUntil(() -> deleted[0] != null);
        assertTrue(deleted[0]);
        assertEquals(1, backups(serverFolder).length);
        // The backup left is the manual one.
        assertFalse(backups(serverFolder)[0].contains("_auto"));
    }

    // Walks the view tree depth first and joins every TextView's text, one per line, so a dialog
    // can be searched for a string.
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
