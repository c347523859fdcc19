/*
 * One Robolectric test of the pro page for a newly signed-up, logged-in account without VIP. It
 * checks the VIP types loaded from the server, the status line and the refusal of an activation
 * code. StandIn's sign-up, log-in and await helpers drive the account and wait for asynchronous
 * results.
 */
package io.git.zjoker.gj_diary.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.user.StandIn;
import io.git.zjoker.gj_diary.user.UserManager;

@RunWith(RobolectricTestRunner.class)
public class ProActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void listsTheServersVipTypesShowsNoVipAndRefusesAnActivationCode() {
        Application app = RuntimeEnvironment.getApplication();
        String email = StandIn.newEmail();
        StandIn.signUp(email, "secret1");
        StandIn.logIn(email, "secret1");

        // A plain Activity hosts launchProPage, so the intent it starts can be captured and used
        // to build the ProActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ProActivity.launchProPage(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ProActivity pro = Robolectric.buildActivity(ProActivity.class, intent).setup().get();
        LinearLayout types = pro.findViewById(R.id.vip_type_list);
        // The type rows are filled asynchronously, so the test waits for three of them; row 1 is
        // "One year".
        StandIn.await(() -> types.getChildCount() == 3);
        assertEquals("One year", ((TextView) types.getChildAt(1).findViewById(R.id.name)).getText().toString());
        String status = ((TextView) pro.findViewById(R.id.vip_time)).getText().toString();
        // The status line names the account's email together with the not-VIP text.
        assertTrue(status, status.contains(email) && status.contains(app.getString(R.string.not_vip_user)));
        assertNull(UserManager.getInstance().getVip());

        pro.findViewById(R.id.has_active_code).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.codeEt)).setText("GJ-1234-5678");
        // Submits the code. The error on textInputLayout appears only after the asynchronous
        // reply, so the test waits for it.
        dialog.findViewById(R.id.modify).performClick();
        TextInputLayout input = dialog.findViewById(R.id.textInputLayout);
        StandIn.await(() -> input.getError() != null);
        assertEquals("Invalid activation code", input.getError().toString());
        assertNull(UserManager.getInstance().getVip());
    }
}
