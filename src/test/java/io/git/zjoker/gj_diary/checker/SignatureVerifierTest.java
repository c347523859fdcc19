/*
 * Checks that the signature check, run under Robolectric, reports the signature as not valid and
 * still writes a non-zero check time to preferences.
 */
package io.git.zjoker.gj_diary.checker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class SignatureVerifierTest {
    @Test
    public void unknownSignatureIsReported() {
        assertFalse(SignatureVerifier.isSignatureValid());
        // the time MainActivity.checkApkSignatureTime reads
        assertNotEquals(0L, (long) PreferenceUtils.get("APKSignatureCheckTime", 0L));
    }
}
