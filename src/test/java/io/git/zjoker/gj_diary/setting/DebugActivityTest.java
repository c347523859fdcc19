/*
 * Drives the debug screen under Robolectric. One test writes a fake signing certificate into the
 * installed package, taps the signature button and checks what lands on the clipboard. One checks
 * the toast shown when the push ID is copied. One throws from a bare thread and then reads the
 * crash log that appears under the cache dir.
 */
package io.git.zjoker.gj_diary.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.user.StandIn;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    @Test
    public void copiesTheApkSignature() throws Exception {
        App app = App.getInstance();
        // The installed package, signed with one certificate.
        SigningInfo signingInfo = new SigningInfo();
        // The two bytes 0x0a and 0xbc are the whole certificate; its lower-case hex is "0abc",
        // which the final assertion expects at the end of the copied text.
        shadowOf(signingInfo).setSignatures(new Signature[]{new Signature(new byte[]{0x0a, (byte) 0xbc})});
        // Writes the signing info into the package manager's own record for this package, so the
        // screen finds it when it reads its package's signatures.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signingInfo = signingInfo;

        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        debug.findViewById(R.id.generate_apk_code).performClick();
        // Runs the main-thread work the click queued, before the clipboard is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Read through a hooked package manager (Robolectric's proxy), the signature carries the
        // hook's class name before the certificate's hex.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().toLowerCase().endsWith("0abc"));
    }

    @Test
    public void copyingThePushIdSaysWhatWasCopied() {
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        debug.findViewById(R.id.get_push_token).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Compares the newest toast's text exactly, including the two spaces between the words.
        assertEquals("Push ID  copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUncaughtExceptionLeavesACrashFile() throws Exception {
        // No external storage is mounted here, so the crash folder is under the cache dir.
        File dir = new File(App.getInstance().getCacheDir(), "crash");
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("w16 crash");
        });
        thread.start();
        // Joining lets the exception reach the thread's uncaught-exception handling before the
        // folder is looked at.
        thread.join();
        // listFiles is called afresh on each check, and the first file must also be non-empty, so
        // a log that exists but holds no bytes yet does not pass.
        StandIn.await(() -> dir.listFiles() != null && dir.listFiles().length > 0 && dir.listFiles()[0].length() > 0);
        File[] files = dir.listFiles();
        String log = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        // Passing log as the message prints the file's text when the check fails.
        assertTrue(log, log.startsWith("************* Crash Log Head") && log.contains("IllegalStateException: w16 crash"));
    }
}
