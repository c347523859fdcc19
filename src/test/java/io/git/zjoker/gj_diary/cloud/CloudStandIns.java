/*
 * Supplies the cloud tests with Robolectric shadows for the Dropbox, Google and MSAL sign-in calls
 * and a JUnit rule that runs a WebDAV server process. The shadows keep their state in static
 * fields, which tests set and read directly and reset clears between tests. The MSAL shadow builds
 * its single-account application from dynamic proxies made by proxy, which route each interface
 * call by method name to an Answer. For Google, signInToGoogle answers the sign-in activity the
 * app started.
 */
package io.git.zjoker.gj_diary.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dropbox.core.android.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.microsoft.identity.client.AcquireTokenParameters;
import com.microsoft.identity.client.AcquireTokenSilentParameters;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.ICurrentAccountResult;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/**
 * For the cloud tests: the sign-in services (Dropbox OAuth, Google sign-in and its token, MSAL) as
 * plain stand-ins that hand the app an account and a token, and a real WebDAV server (Debian's
 * rclone) with a user and password on 127.0.0.1 and a free port.
 */
public final class CloudStandIns {
    /** Dropbox's OAuth: the app starts it, and the token the user's sign-in gave comes back. */
    @Implements(Auth.class)
    public static class DropboxAuth {
        /**
         * Set by startOAuth2Authentication, so a test can check that the flow began.
         */
        static boolean started;
        /**
         * What getOAuth2Token returns; it stays null until a test sets it, as before the user
         * signs in.
         */
        static String token;

        @Implementation
        protected static void startOAuth2Authentication(Context context, String appKey) {
            started = true;
        }

        @Implementation
        protected static String getOAuth2Token() {
            return token;
        }
    }

    /** Google's token service (through Play services): a token for the signed-in account. */
    @Implements(GoogleAccountCredential.class)
    public static class GoogleToken {
        /**
         * Robolectric injects the real credential being shadowed, so the token can name its
         * selected account.
         */
        @RealObject
        private GoogleAccountCredential credential;

        @Implementation
        protected String getToken() {
            // The selected account name is embedded, so different accounts get different tokens.
            return "stand-in-google-token-" + credential.getSelectedAccountName();
        }
    }

    /** MSAL: a single-account app whose account signs in when a token is asked interactively. */
    @Implements(PublicClientApplication.class)
    public static class Msal {
        /**
         * The signed-in account, shared by every proxy built below; null means signed out.
         */
        static IAccount account;

        @Implementation
        protected static void createSingleAccountPublicClientApplication(Context context, int configFileResourceId,
                IPublicClientApplication.ISingleAccountApplicationCreatedListener listener) {
            // The listener is called synchronously, before
            // createSingleAccountPublicClientApplication returns.
            listener.onCreated(proxy(ISingleAccountPublicClientApplication.class, (method, args) -> {
                switch (method) {
                    case "getCurrentAccount":
                        // Returns a result object whose own getCurrentAccount reads the account at
                        // the time of that call; its other methods return null.
                        return proxy(ICurrentAccountResult.class, (m, a) -> "getCurrentAccount".equals(m) ? account : null);
                    case "acquireToken":
                        // An interactive token request signs the account in before the callback
                        // runs, so a following getCurrentAccount sees it. getClaims and getIdToken
                        // return null, and every other IAccount method returns the same fixed
                        // string.
                        account = proxy(IAccount.class, (m, a) -> "getUsername".equals(m) ? "stand-in@example.org"
                                : "getAuthority".equals(m) ? "https://login.microsoftonline.com/common"
                                : "getClaims".equals(m) || "getIdToken".equals(m) ? null : "stand-in");
                        ((AcquireTokenParameters) args[0]).getCallback().onSuccess(token());
                        return null;
                    case "acquireTokenSilentAsync":
                        ((AcquireTokenSilentParameters) args[0]).getCallback().onSuccess(token());
                        return null;
                    case "signOut":
                        // The account is cleared before the callback runs, so the callback's code
                        // already sees no account.
                        account = null;
                        ((ISingleAccountPublicClientApplication.SignOutCallback) args[0]).onSignOut();
                        return null;
                    default:
                        // A null answer suits methods with object or void returns; the proxy
                        // throws NullPointerException for a method with a primitive return type.
                        return null;
                }
            }));
        }

        private static IAuthenticationResult token() {
            // Only getAccessToken has an answer; every other method returns null.
            return proxy(IAuthenticationResult.class, (m, a) -> "getAccessToken".equals(m) ? "stand-in-graph-token" : null);
        }
    }

    /**
     * Receives the called method's name and arguments, so overloads sharing a name get the same
     * answer.
     */
    interface Answer {
        Object answer(String method, Object[] args);
    }

    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> type, Answer answer) {
        // Object's own methods are handled here. equals compares identity, hashCode uses the
        // identity hash, and the rest, such as toString, give a label with the interface's simple
        // name. All other calls go to the answer.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (self, method, args) -> method.getDeclaringClass() == Object.class
                        ? ("equals".equals(method.getName()) ? self == args[0] : "hashCode".equals(method.getName())
                        ? System.identityHashCode(self) : "stand-in " + type.getSimpleName())
                        : answer.answer(method.getName(), args));
    }

    /**
     * Clears the static shadow state so it does not carry from one test into the next.
     */
    static void reset() {
        DropboxAuth.started = false;
        DropboxAuth.token = null;
        Msal.account = null;
    }

    /** The user picks a Google account on the sign-in screen the app opened for a result. */
    static void signInToGoogle(Activity activity, String email) {
        // Takes and removes the request the app started. The account is added to the shadow
        // AccountManager and saved as Play services' default sign-in before the result is
        // delivered with it as the "googleSignInAccount" extra.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        Account account = new Account(email, "com.google");
        shadowOf(AccountManager.get(activity)).addAccount(account);
        GoogleSignInAccount signedIn = GoogleSignInAccount.fromAccount(account);
        Storage.getInstance(activity).saveDefaultGoogleSignInAccount(signedIn, GoogleSignInOptions.DEFAULT_SIGN_IN);
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", signedIn));
    }

    /** The folder where the stand-in server keeps a service's files. */
    static File cloudFolder(String service) {
        // If the property is unset the parent is null, and File then resolves the service name
        // alone as a relative path.
        return new File(System.getProperty("standin.cloudFolder"), service);
    }

    /** rclone serve webdav on a folder, with a user and password, on 127.0.0.1 and a free port. */
    public static final class WebDav extends ExternalResource {
        static final String USER = "diary";
        static final String PASSWORD = "secret";
        /**
         * Both are set in before and read by the tests.
         */
        File folder;
        String url;
        private Process process;

        @Override
        protected void before() throws Exception {
            folder = Files.createTempDirectory("webdav").toFile();
            int port;
            // Binding port 0 lets the system pick a free port; the socket is closed again so
            // rclone can bind it.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            url = "http://127.0.0.1:" + port + "/";
            // Output and errors go to a log file named after the port, beside the temp folder.
            ProcessBuilder builder = new ProcessBuilder("rclone", "serve", "webdav", folder.getPath(),
                    "--addr", "127.0.0.1:" + port, "--user", USER, "--pass", PASSWORD)
                    .redirectErrorStream(true).redirectOutput(new File(folder.getParentFile(), "rclone-" + port + ".log"));
            // RCLONE_CONFIG points rclone at a file beside the temp folder instead of its default
            // config location.
            builder.environment().put("RCLONE_CONFIG", new File(folder.getParentFile(), "rclone-none.conf").getPath());
            process = builder.start();
            // Polls every 50 ms until a connection is accepted. It gives up after 15 seconds, or
            // as soon as the process has exited, with an AssertionError carrying the last
            // connection error.
            long end = System.currentTimeMillis() + 15_000;
            while (true) {
                try (Socket ignored = new Socket("127.0.0.1", port)) {
                    return;
                } catch (IOException e) {
                    if (System.currentTimeMillis() > end || !process.isAlive()) {
                        throw new AssertionError("rclone serve webdav did not start", e);
                    }
                    Thread.sleep(50);
                }
            }
        }

        @Override
        protected void after() {
            // Stops the server process after each test.
            process.destroy();
        }
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private CloudStandIns() {
    }
}
