/*
 * Runs sign-up, login, account info, logout, account deletion and password reset through the app's
 * screens and UserManager, against the server that the StandIn rule starts. Requests answer
 * asynchronously, so each step is followed by StandIn.await, which keeps idling the main looper
 * until its condition holds or 10 seconds pass. Each test takes a new email from StandIn.newEmail,
 * so accounts made by different tests never collide.
 */
package io.git.zjoker.gj_diary.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import io.git.zjoker.gj_diary.R;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Before each test the rule starts the server and logs out; after each test it logs out again.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Opens the login screen, switches to the sign-up tab if asked, fills in both fields and taps
     * commit. It returns without waiting, so the caller must await the outcome.
     */
    private LoginActivity commitLogin(boolean signUp, String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        if (signUp) {
            login.findViewById(R.id.tab_sign_up).performClick();
            // Butter Knife's click listener takes the next click once the main looper ran.
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.commit).performClick();
        return login;
    }

    @Test
    public void signUpLogInSeeInfoLogOutLogInAgainAndDeleteTheAccount() {
        String email = StandIn.newEmail();
        LoginActivity login = commitLogin(true, email, "secret1");
        StandIn.await(() -> UserManager.getInstance().getUser() != null);
        // The success note closes after a second; the new email is unverified, and OK on that
        // prompt ends the login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ShadowDialog.getLatestDialog().findViewById(R.id.show).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
        // OK on the prompt finishes the login with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, new Intent(app, UserInfoActivity.class)).setup().get();
        assertEquals(email, ((TextView) info.findViewById(R.id.emailV)).getText().toString());
        String inviteCode = UserManager.getInstance().getUser().inviteCode;
        assertEquals(inviteCode, ((TextView) info.findViewById(R.id.invite_codeV)).getText().toString());
        // The copy button puts the invite code in the clipboard's first item.
        info.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(inviteCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Log out as the settings' row does.
        boolean[] loggedOut = {false};
        UserManager.getInstance().logout(true, () -> loggedOut[0] = true);
        StandIn.await(() -> loggedOut[0]);
        assertNull(UserManager.getInstance().getUser());

        // Logging in again with the same password must restore a user with that email.
        commitLogin(false, email, "secret1");
        StandIn.await(() -> UserManager.getInstance().getUser() != null);
        assertEquals(email, UserManager.getInstance().getUser().email);

        boolean[] deleted = {false};
        UserManager.getInstance().deleteAccount(() -> deleted[0] = true);
        StandIn.await(() -> deleted[0]);
        assertNull(UserManager.getInstance().getUser());
        // After deletion the old credentials no longer log in, since logIn's answer has null data.
        assertNull(StandIn.logIn(email, "secret1"));
    }

    @Test
    public void aWrongPasswordIsAnsweredWithTheServersMessage() {
        String email = StandIn.newEmail();
        StandIn.signUp(email, "secret1");
        commitLogin(false, email, "secret2");
        // Waits until a dialog exists and its message view shows the server's text, then checks
        // that no user was stored.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && "Wrong email or password".equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString()));
        assertNull(UserManager.getInstance().getUser());
    }

    @Test
    public void aResetPasswordWithTheMailedCodeLogsIn() throws Exception {
        String email = StandIn.newEmail();
        StandIn.signUp(email, "secret1");
        PasswordResetActivity reset = Robolectric.buildActivity(PasswordResetActivity.class,
                new Intent(app, PasswordResetActivity.class).putExtra("email", email)).setup().get();
        reset.findViewById(R.id.get_verify).performClick();
        // The toast confirms that the code request went out; the code is then read from the
        // server's record of mailed codes.
        StandIn.await(() -> app.getString(R.string.verify_code_sent_tip).equals(
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        String code = standIn.server.lastMailedCode(email);
        ((EditText) reset.findViewById(R.id.verify_code)).setText(code);
        ((EditText) reset.findViewById(R.id.password)).setText("secret2");
        reset.findViewById(R.id.commit).performClick();
        StandIn.await(reset::isFinishing);
        // After the reset finishes the screen, only the new password logs in.
        assertNull(StandIn.logIn(email, "secret1"));
        assertNotNull(StandIn.logIn(email, "secret2"));
    }
}
