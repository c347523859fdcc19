/*
 * Drives the lock screen through Robolectric in two cases: with the real fingerprint library,
 * which reports failure at once, and with a shadow reader that has a fingerprint enrolled and
 * keeps the listener the screen registers. The first case checks the stored failure time, the
 * lockout flag and the tip text. The second fires a success through the kept listener and advances
 * the main looper so the screen's delayed close can run.
 */
package io.git.zjoker.gj_diary.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import unnamed.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class AutoLockActivityTest {

    @Test
    public void withoutAFingerprintReaderTheLockScreenRecordsTheFailureAndCloses() {
        // Stored before buildActivity, so the value is already in place when the activity's
        // creation runs.
        PreferenceUtils.putLong("AutoLockTime", 0L);
        AutoLockActivity lock = Robolectric.buildActivity(AutoLockActivity.class).setup().get();
        // The reader answers "failed" at once: the failure is counted and the input blocked.
        long failedAt = PreferenceUtils.getLong("UnLockFailedTime", 0);
        // Zero is the default passed to getLong, so a non-zero value shows that the failure time
        // was written.
        assertNotEquals(0L, failedAt);
        assertTrue(lock.lockoutActive);
        // The tip must equal the string resource of that numeric id, resolved through the
        // application.
        assertEquals(App.getInstance().getString(2131755907), ((TextView) lock.findViewById(R.id.result_tip)).getText().toString());
        // Without a reader the app counts as not locked, so the screen closes itself.
        assertTrue(lock.isFinishing());

    }

    /** A reader with an enrolled fingerprint, which keeps the listener the screen hands it. */
    @Implements(FingerprintIdentify.class)
    public static class ShadowEnrolledReader {
        /**
         * Static so the test method can reach the listener the shadow instance received; only the
         * latest startIdentify call's listener is kept.
         */
        static BaseFingerprint.IdentifyListener listener;

        @Implementation
        protected boolean isFingerprintEnable() {
            return true;
        }

        @Implementation
        protected void startIdentify(int maxAvailableTimes, BaseFingerprint.IdentifyListener identifyListener) {
            // Storing the listener instead of identifying leaves the screen waiting, so the test
            // decides when and how a match is reported.
            listener = identifyListener;
        }
    }

    @Test
    @Config(shadows = ShadowEnrolledReader.class, instrumentedPackages = "com.wei.android.lib.fingerprintidentify")
    public void aMatchReportedAsSucceededUnlocksAndClosesTheScreen() {
        PreferenceUtils.putLong("AutoLockTime", 0L);
        AutoLockActivity lock = Robolectric.buildActivity(AutoLockActivity.class).setup().get();
        // With an enrolled reader the screen stays open until the listener is called.
        assertFalse(lock.isFinishing());
        ShadowEnrolledReader.listener.onSucceeded();
        // Runs main-looper tasks posted up to 300 ms ahead, so a finish delayed after the success
        // is executed before the check.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(lock.isFinishing());
    }
}
