package io.git.zjoker.gj_diary.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import unnamed.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class AutoLockActivityTest {

    @Test
    public void withoutAFingerprintReaderTheLockScreenRecordsTheFailureAndCloses() {
        PreferenceUtils.putLong("AutoLockTime", 0L);
        AutoLockActivity lock = Robolectric.buildActivity(AutoLockActivity.class).setup().get();
        // The reader answers "failed" at once: the failure is counted and the input blocked.
        long failedAt = PreferenceUtils.getLong("UnLockFailedTime", 0);
        assertNotEquals(0L, failedAt);
        assertTrue(lock.lockoutActive);
        assertEquals(App.getInstance().getString(2131755907), ((TextView) lock.findViewById(R.id.result_tip)).getText().toString());
        // Without a reader the app counts as not locked, so the screen closes itself.
        assertTrue(lock.isFinishing());

    }
}
