/*
 * Opens the contact screen as a host, asks ScoreDialog to show for the ShareDiary trigger and
 * checks that the latest dialog is a ScoreDialog that is showing. Clicking its show button and
 * then running the looper must start FeedBackActivity.
 */
package io.git.zjoker.gj_diary.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.about.ContactUsActivity;

@RunWith(RobolectricTestRunner.class)
public class ScoreDialogTest {
    @Test
    public void showsAfterItsTriggerAndItsFeedbackButtonOpensFeedBack() {
        Application app = RuntimeEnvironment.getApplication();
        ContactUsActivity host = Robolectric.buildActivity(ContactUsActivity.class,
                new Intent(app, ContactUsActivity.class)).setup().get();
        ScoreDialog.showIfDue(host, ScoreDialog.Trigger.ShareDiary);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog returns the last dialog shown, so this holds only if showIfDue itself
        // showed one.
        assertTrue(dialog instanceof ScoreDialog && dialog.isShowing());

        dialog.findViewById(R.id.show).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), next.getComponent().getClassName());
        // The feedback screen is built from the started intent and taken through setup, which
        // fails the test if its start-up throws.
        Robolectric.buildActivity(FeedBackActivity.class, next).setup();
    }
}
