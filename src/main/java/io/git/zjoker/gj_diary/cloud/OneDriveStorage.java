/*
 * Backs up diary files to OneDrive through the Microsoft Graph REST API, with MSAL handling
 * sign-in and Retrofit with OkHttp making the calls. Sign-in runs asynchronously:
 * createSingleAccountClient builds the MSAL app, AppCreatedListener reads the current account on
 * an IO thread, and AccountTokenConsumer tries a silent token first, falling back to interactive
 * sign-in only when allowed. The resulting app-and-token pair goes to a TagConsumer, and
 * initialize routes it through restoreSession to install a signed-in instance as
 * CloudBackupManager's backend. Every Graph call picks up the access token from a shared field
 * through an OkHttp interceptor, so a token stored after construction still applies.
 */
package io.git.zjoker.gj_diary.cloud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.microsoft.identity.client.AcquireTokenParameters;
import com.microsoft.identity.client.AcquireTokenSilentParameters;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.SilentAuthenticationCallback;
import com.microsoft.identity.client.exception.MsalException;
import com.microsoft.identity.client.exception.MsalUiRequiredException;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.AppConstants;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.bean.Backup;
import io.git.zjoker.gj_diary.bean.OneDrive;
import io.git.zjoker.gj_diary.bean.OneDriveList;
import io.git.zjoker.gj_diary.main.MainActivity;
import io.git.zjoker.gj_diary.utils.FileUtils;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import unnamed.TagConsumer;

/**
 * Network methods here call execute() synchronously, so each one blocks its calling thread until
 * the response arrives.
 */
public class OneDriveStorage implements BackupService {

    /**
     * Built once in the constructor and used by every Graph call below.
     */
    private OneDriveApi oneDriveApi;

    /**
     * Written by the sign-in callback, restoreSession and clearConfig, and read on every request
     * by the interceptor; null or empty means isLoggedIn is false.
     */
    private String accessToken;

    /**
     * Stays null until the sign-in callback or restoreSession sets it; clearConfig signs out only
     * when it is non-null.
     */
    private ISingleAccountPublicClientApplication clientApp;

    // Stands for "no signed-in account", since the account stream cannot carry null.
    public static IAccount EMPTY_ACCOUNT = new IAccount() {
        @NonNull
        @Override
        public String getAuthority() {
            return null;
        }

        @Nullable
        @Override
        public Map<String, ?> getClaims() {
            return null;
        }

        @NonNull
        @Override
        public String getId() {
            return null;
        }

        @Nullable
        @Override
        public String getIdToken() {
            return null;
        }

        @NonNull
        @Override
        public String getTenantId() {
            return null;
        }

        @NonNull
        @Override
        public String getUsername() {
            return null;
        }
    };

    /**
     * With signIn true, a non-interactive sign-in starts and fills clientApp and accessToken
     * later, so isLoggedIn is still false right after construction; restoreSession passes false
     * and sets both fields itself.
     */
    public OneDriveStorage(boolean signIn) {
        if (signIn) {
            createSingleAccountClient(
                    App.instance,
                    false,
                    appAndToken -> {
                        clientApp = appAndToken.first;
                        accessToken = appAndToken.second;
                    });
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The interceptor reads accessToken when each request is sent, not when the client is
        // built, which is why a token set later is still used.
        builder.addInterceptor(chain -> {
            Request.Builder request = chain.request().newBuilder();
            // The stored token is sent as the Authorization value with the Bearer scheme prefix
            // added here.
            request.header("Authorization", "Bearer " + accessToken);
            return chain.proceed(request.build());
        });
        Retrofit retrofit = new Retrofit.Builder()
                .client(builder.build())
                // The system property gj_diary.oneDriveUrl, when set, replaces the address (runs
                // and tests point it at the stand-in server in stubs/).
                .baseUrl(System.getProperty("gj_diary.oneDriveUrl", "https://graph.microsoft.com/v1.0/"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        oneDriveApi = retrofit.create(OneDriveApi.class);
    }

    @Override
    public boolean checkLogin() {
        try {
            return isLoggedIn() && this.getDrive() != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isLoggedIn() {
        // Only checks that a token is present; it does not ask the server whether the token is
        // still valid.
        return !TextUtils.isEmpty(accessToken);
    }

    @Override
    public void clearConfig() {
        if (clientApp != null) {
            clientApp.signOut(new ISingleAccountPublicClientApplication.SignOutCallback() {
                @Override
                public void onSignOut() {
                    // The token and app are cleared only once sign-out succeeds; on error both
                    // stay as they were.
                    accessToken = "";
                    clientApp = null;
                }

                @Override
                public void onError(@NonNull MsalException exception) {
                }
            });
        }
    }

    @Override
    public List<Backup> listBackups(String folder) {
        List<Backup> backups = new ArrayList<>();
        try {
            Uri uri = Uri.parse(folder);
            List<String> pathSegments = uri.getPathSegments();
            String path = "";
            // Joins the URI's path segments with "/", which drops leading and trailing slashes:
            // "/Diary/Backups/" gives segments [Diary, Backups] and the path "Diary/Backups".
            for (int i = 0; i < pathSegments.size(); i++) {
                path += pathSegments.get(i);
                if (i != pathSegments.size() - 1) {
                    path += "/";
                }
            }
            Response<OneDriveList> oneDriveListResponse = oneDriveApi.listChildren(path).execute();
            // A non-2xx response has a null body, so reading it throws here. The catch below turns
            // that into an empty list.
            OneDriveList page = oneDriveListResponse.body();
            List<OneDriveList.DriveItem> items = new ArrayList<>(page.value);
            // Follows the next-page link until the service stops sending one, adding each page's
            // items to the same list.
            while (page._$OdataNextLink != null) {
                page = oneDriveApi.listNext(page._$OdataNextLink).execute().body();
                items.addAll(page.value);
            }
            for (OneDriveList.DriveItem item : items) {
                // Items with no file facet, such as folders, are skipped, as are files whose names
                // lack the backup suffix.
                if (item.file != null && item.name.endsWith(AppConstants.BACKUP_SUFFIX)) {
                    Backup backup = new Backup();
                    // For cloud backups, filePath holds the drive item id, not a path.
                    // getLocalFile and deleteBackup are called with this id.
                    backup.filePath = item.id;
                    backup.name = item.name;
                    backup.isCloudBackUp = true;
                    // The backup time comes from the display name, via
                    // BackupManager.parseBackupTime and then ViewUtils.parseTime.
                    backup.backUpTime = ViewUtils.parseTime(io.git.zjoker.gj_diary.utils.BackupManager.parseBackupTime(backup.getDisplayName()));
                    backups.add(backup);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return backups;
    }

    /**
     * Returns the item's metadata, or null when the response has no body; only IOException is
     * caught here.
     */
    public OneDriveList.DriveItem getDriveItem(String path) {
        try {
            Response<OneDriveList.DriveItem> oneDriveItemResponse = oneDriveApi.getDriveItem(path).execute();
            return oneDriveItemResponse.body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null on any failure, which checkLogin treats as not logged in.
     */
    public OneDrive getDrive() {
        try {
            Response<OneDrive> oneDriveResponse = oneDriveApi.getDrive().execute();
            return oneDriveResponse.body();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * Creates each path segment as a folder inside the one before it and returns the id of the
     * deepest folder. For "/a/b": "a" is made under the drive root and returns id X, then "b" is
     * made under X and returns id Y, which is the result. Returns "" when the path has no
     * segments, when any step has no response body, or on an exception.
     */
    public String createFolders(String path) {
        Uri uri = Uri.parse(path);
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments.isEmpty()) {
            return "";
        }
        String parentId = "";
        try {
            for (int i = 0; i < pathSegments.size(); i++) {
                String name = pathSegments.get(i);
                JsonObject data = new JsonObject();
                data.addProperty("name", name);
                data.add("folder", new JsonObject());
                data.addProperty("@microsoft.graph.conflictBehavior", "replace");
                RequestBody body = RequestBody.create(data.toString(), MediaType.parse("application/json; charset=utf-8"));
                Response<OneDriveList.DriveItem> response;
                // An empty parentId marks the first segment, which goes under the drive root.
                if (TextUtils.isEmpty(parentId)) {
                    response = oneDriveApi.createRootChild(body).execute();
                } else {
                    response = oneDriveApi.createChild(parentId, body).execute();
                }
                // Stops the chain at the first failed step, so later segments are never created
                // under a missing parent.
                if (response.body() == null) {
                    return "";
                }
                parentId = response.body().id;
            }
            return parentId;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return "";
    }

    /**
     * returns the local file
     */
    @Override
    public File getLocalFile(String itemId, String localFolder) {
        OneDriveList.DriveItem driveItem = getDriveItem(itemId);
        if (driveItem == null) {
            return new File("");
        }
        File localFile = new File(localFolder, driveItem.name);
        // Removes an older local copy first so the download does not mix with stale content.
        if (localFile.exists()) {
            App.fileOps.deleteDir(localFile.getAbsolutePath());
        }
        boolean success = false;
        // try-with-resources closes the download stream. Any exception thrown while opening or
        // writing is swallowed and leaves success false.
        try (InputStream inputStream = getFileInputStream(itemId)) {
            success = FileUtils.writeStreamToFile(inputStream, localFile.getAbsolutePath());
        } catch (Exception e) {
        }
        if (!success) {
            App.fileOps.deleteDir(localFile.getAbsolutePath());
        }
        return localFile;
    }

    /**
     * The caller owns the returned stream and must close it.
     */
    private InputStream getFileInputStream(String itemId) throws IOException {
        Response<ResponseBody> response = oneDriveApi.downloadContent(itemId).execute();
        ResponseBody body = response.body();
        return body.byteStream();
    }

    @Override
    public boolean deleteBackup(String cloudPath) {
        try {
            Response<Void> response = oneDriveApi.delete(cloudPath).execute();
            return response.errorBody() == null;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean uploadBackup(String folder, String filePath) {
        File localFile = new File(filePath);
        if (!localFile.exists()) {
            return false;
        }
        String fileName = localFile.getName();
        try {
            String id = createFolders(folder);
            if (!TextUtils.isEmpty(id)) {
                RequestBody requestBody = RequestBody.create(localFile, MediaType.parse("application/octet-stream"));
                Response<OneDriveList.DriveItem> response = oneDriveApi.putContent(id, fileName, requestBody).execute();
                // Success requires a returned drive item that has a non-empty id.
                return response.body() != null && !TextUtils.isEmpty(response.body().id);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return false;
    }


    /**
     * Builds an instance without starting a new sign-in, gives it the already signed-in app and
     * token, and makes it the backend of the CloudBackupManager singleton.
     */
    public static void restoreSession(
            final ISingleAccountPublicClientApplication application,
            final String token) {
        OneDriveStorage storage = new OneDriveStorage(false);
        storage.clientApp = application;
        storage.accessToken = token;
        CloudBackupManager.getInstance().setBackend(storage);
    }

    /**
     * The MSAL configuration is read from R.raw.auth_config. isInteractive decides whether a
     * sign-in screen may be shown when no account exists or silent sign-in needs UI. The callback
     * runs only when a token is obtained; failures never reach it.
     */
    public static void createSingleAccountClient(Context context, final boolean isInteractive, final TagConsumer<Pair<ISingleAccountPublicClientApplication, String>> callback) {
        PublicClientApplication.createSingleAccountPublicClientApplication(context, R.raw.auth_config, new AppCreatedListener(callback, isInteractive));
    }

    /**
     * Receives the current account, or the EMPTY_ACCOUNT sentinel, on the main thread, and starts
     * the matching token request.
     */
    private static class AccountTokenConsumer implements Consumer<IAccount> {

        private final AppCreatedListener listener;
        private final List scopes;
        private final ISingleAccountPublicClientApplication application;

        private AccountTokenConsumer(AppCreatedListener listener,
                                     List scopes,
                                     ISingleAccountPublicClientApplication application) {
            this.listener = listener;
            this.scopes = scopes;
            this.application = application;
        }

        @Override
        public void accept(IAccount account) throws Exception {
            // Reference comparison is enough, because onCreated emits this exact sentinel instance
            // whenever no account is found.
            if (EMPTY_ACCOUNT != account) {
                AcquireTokenSilentParameters.Builder builder = new AcquireTokenSilentParameters.Builder()
                        .withScopes(scopes)
                        .forAccount(account)
                        .fromAuthority(account.getAuthority())
                        .withCallback(new SilentAuthCallback(account));
                application.acquireTokenSilentAsync(builder.build());
            } else if (listener.interactive) {
                acquireToken(account);
            }
        }

        /**
         * Launches the interactive MSAL flow from MainActivity.instance. The sentinel becomes null
         * so the library does not tie the sign-in to a particular account.
         */
        final void acquireToken(IAccount account) {
            AcquireTokenParameters parameters = new AcquireTokenParameters.Builder()
                    .startAuthorizationFromActivity(MainActivity.instance)
                    .withScopes(scopes)
                    .withCallback(new AcquireTokenCallback())
                    .forAccount(EMPTY_ACCOUNT == account ? null : account)
                    .build();
            application.acquireToken(parameters);
        }

        private class SilentAuthCallback implements SilentAuthenticationCallback {

            private final IAccount account;

            private SilentAuthCallback(IAccount account) {
                this.account = account;
            }

            @Override
            public void onError(MsalException e) {
                // Only an error that requires UI falls back to interactive sign-in, and only when
                // the listener allows it; other errors are dropped without a callback.
                if (e instanceof MsalUiRequiredException && listener.interactive) {
                    acquireToken(account);
                }
            }

            @Override
            public void onSuccess(IAuthenticationResult result) {
                // The same application is passed along with the token, so restoreSession can store
                // both.
                listener.callback.accept(new Pair<>(application, result.getAccessToken()));
            }
        }

        private class AcquireTokenCallback implements AuthenticationCallback {

            @Override
            public void onSuccess(IAuthenticationResult result) {
                // Interactive success delivers the same pair as the silent path; errors and
                // cancellation produce no callback.
                listener.callback.accept(new Pair<>(application, result.getAccessToken()));
            }

            @Override
            public void onError(MsalException e) {
            }

            @Override
            public void onCancel() {
            }
        }
    }

    /**
     * Holds the callback and the interactive flag that AccountTokenConsumer and its callbacks
     * read.
     */
    private static class AppCreatedListener implements IPublicClientApplication.ISingleAccountApplicationCreatedListener {

        final TagConsumer callback;
        final boolean interactive;

        AppCreatedListener(TagConsumer callback, boolean interactive) {
            this.callback = callback;
            this.interactive = interactive;
        }

        @SuppressLint("CheckResult")
        @Override
        public void onCreated(final ISingleAccountPublicClientApplication application) {
            try {
                // The Graph permissions requested: reading the user profile and reading and
                // writing files.
                List scopes = Arrays.asList("user.read", "files.readwrite");
                Flowable.<IAccount>create(emitter -> {
                    // getCurrentAccount blocks, so it runs on the IO scheduler; the result is
                    // handled on the main thread, where the interactive flow can start.
                    IAccount account = application.getCurrentAccount().getCurrentAccount();
                    if (account == null) {
                        account = EMPTY_ACCOUNT;
                    }
                    emitter.onNext(account);
                    emitter.onComplete();
                }, BackpressureStrategy.LATEST)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new AccountTokenConsumer(this, scopes, application), e -> {
                        });
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void onError(MsalException exception) {
            // A failure to create the app is only logged, so the sign-in callback is never called.
            Log.wtf("createSingleAccountPublicClientApplication", exception);
        }
    }

    @SuppressLint("CheckResult")
    public static void initialize(Context context, TagConsumer<Boolean> callback) {
        createSingleAccountClient(context, true, appAndToken -> {
            restoreSession(appAndToken.first, appAndToken.second);
            callback.accept(true);
        });
    }
}
