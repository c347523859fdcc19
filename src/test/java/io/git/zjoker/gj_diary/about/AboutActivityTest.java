/*
 * Follows the settings screen's about entry into the about, design and third-party library
 * screens. It checks each screen's texts and that tapping a link starts an activity whose data is
 * that link. tap returns the intent each click started, and the next screen is built from that
 * intent.
 */
package io.git.zjoker.gj_diary.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.AppConstants;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.setting.SettingActivity;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * Clicks, runs the posted work on the main looper, then takes and removes the next started
     * activity's intent, or gets null when the click started none.
     */
    private static Intent tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(App.getInstance()).getNextStartedActivity();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutDesignAndLibrariesShowTheirTextsAndOpenTheirLinks() {
        App app = App.getInstance();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Intent intent = tap(settings.findViewById(R.id.aboutV));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertTrue(text(about, R.id.about_version).startsWith(app.getString(R.string.app_name) + " v"));
        assertEquals(AppConstants.privacyPolicyUrl, tap(about.findViewById(R.id.about_privacy_policy)).getDataString());
        assertEquals(AppConstants.userPolicyUrl, tap(about.findViewById(R.id.about_user_policy)).getDataString());

        // Each sub-screen is built from the intent its row on the about screen started.
        DesignActivity design = Robolectric.buildActivity(DesignActivity.class, tap(about.findViewById(R.id.about_design))).setup().get();
        assertTrue(text(design, R.id.descV).contains(app.getString(2131755112)));
        assertTrue(text(design, R.id.developerNameV).contains(app.getString(2131755125)));
        assertEquals(AppConstants.JsKitLinks.TITLE + "\n" + AppConstants.JsKitLinks.URL, text(design, R.id.jsKitV));
        assertEquals(AppConstants.JsKitLinks.URL, tap(design.findViewById(R.id.jsKitV)).getDataString());
        assertEquals(AppConstants.ZhiJianDaoTuLinks.URL, tap(design.findViewById(R.id.zhiJIanDaoTuV)).getDataString());
        // The feedback tap's checked effect is a copied text: the first item of the clipboard's
        // primary clip must equal that string resource.
        tap(design.findViewById(R.id.feedBack));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(app.getString(2131755381), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ThirdLibActivity libs = Robolectric.buildActivity(ThirdLibActivity.class, tap(about.findViewById(R.id.about_third_lib))).setup().get();
        // After setup the list is laid out, so child 0 is the row of position 0, the first of the
        // 15 libraries.
        RecyclerView list = libs.findViewById(2131297027);
        assertEquals(15, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("butterknife - Sam Porter\nhttps://github.com/SamPorter/butterknife", ((TextView) first.findViewById(R.id.title)).getText().toString());
        // Tapping a library row opens the same link its title shows on the line below the name.
        assertEquals("https://github.com/SamPorter/butterknife", tap(first).getDataString());
    }
}
