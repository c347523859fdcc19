/*
 * Drives the theme list screen through Robolectric. It starts with only the default theme, adds a
 * theme made from a picked image, applies that theme from the preview screen, and then deletes it
 * from a newly opened list. The order matters: applying the theme destroys the first list, so the
 * delete step needs a new one. After each click or result, idle() runs the main looper's queued
 * work so that the resulting screen and database changes exist before they are checked.
 */
package io.git.zjoker.gj_diary.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.leinardi.android.speeddial.SpeedDialView;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.bean.Theme;
import io.git.zjoker.gj_diary.db.AppDataDB;
import io.git.zjoker.gj_diary.setting.SettingActivityTest;

@RunWith(RobolectricTestRunner.class)
public class ThemeListActivityTest {

    /**
     * Closing and destroying the AppDataDB singleton makes the next getInstance build a new
     * instance. The first assertion then expects the default theme as the only row.
     */
    @Before
    public void freshDatabase() throws Exception {
        AppDataDB.getInstance().close();
        AppDataDB.destroyInstance();
        SettingActivityTest.forgetEarlierScreens();
    }

    /**
     * Runs every task already queued on the main looper, including ones posted by clicks, result
     * callbacks and activity setup.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ThemeListActivity startList() {
        // setup() takes the activity through create, start and resume. The idle that follows lets
        // posted work fill the adapter before the caller reads it.
        ThemeListActivity list = Robolectric.buildActivity(ThemeListActivity.class,
                new Intent(App.getInstance(), ThemeListActivity.class)).setup().get();
        idle();
        return list;
    }

    @Test
    public void aPickedImageBecomesAThemeThatIsAppliedAndDeleted() throws Exception {
        App app = App.getInstance();
        ThemeListActivity list = startList();
        RecyclerView themesV = list.findViewById(R.id.list);
        assertEquals(1, themesV.getAdapter().getItemCount());
        // Row 0 is the default theme, shown under its localized name.
        assertEquals(app.getString(R.string.theme_name_default), ((TextView) themesV.getChildAt(0).findViewById(R.id.theme_name)).getText().toString());

        // Add: the picker opens, and the picture chosen in it is copied into the theme folder. The
        // picker takes no tap within 600 ms of the last one it took (a static that outlives tests).
        Field lastTap = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        // The field is static, so it is written with a null target.
        lastTap.setLong(null, SystemClock.elapsedRealtime() - 600);
        list.findViewById(R.id.theme_add).performClick();
        idle();
        File picture = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a real 4x4 PNG, which gives the copied theme file a non-zero length for the
            // check further down.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(Uri.fromFile(picture).toString());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // Calls the picker's stored result listener directly, as if the user had chosen the file;
        // the path is a file URI string.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
        idle();
        assertEquals(2, themesV.getAdapter().getItemCount());
        // Index 1 is the new theme, after the default at 0. Its bgRes is the path of the copy.
        Theme custom = AppDataDB.getInstance().getDao().getAllThemes().get(1);
        assertTrue(new File(custom.bgRes).length() > 0);

        // It opens in the preview; applying it makes it the theme of every page, and the open
        // screens recreate with it.
        Intent preview = shadowOf(app).getNextStartedActivity();
        // getNextStartedActivity removes each intent from the queue, so intents started earlier
        // (such as the picker's) are skipped until the preview's intent comes up.
        while (!ThemePreviewActivity.class.getName().equals(preview.getComponent().getClassName())) {
            preview = shadowOf(app).getNextStartedActivity();
        }
        ThemePreviewActivity previewA = Robolectric.buildActivity(ThemePreviewActivity.class, preview).setup().get();
        idle();
        ((SpeedDialView) previewA.findViewById(R.id.applyBtn)).getMainFab().performClick();
        idle();
        assertTrue(previewA.isFinishing());
        // The applied theme's id is now the all-page theme id.
        assertEquals(custom.id, Theme.getAllPageTheme().id);
        assertTrue(list.isDestroyed());

        // Delete it from a long press on its item in a newly opened list: the default is back.
        list = startList();
        themesV = list.findViewById(R.id.list);
        themesV.getChildAt(1).performLongClick();
        idle();
        // The long press opens a popup window, and its first content child is the delete entry.
        ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        menu.getChildAt(0).performClick();
        idle();
        assertEquals(1, themesV.getAdapter().getItemCount());
        assertNull(AppDataDB.getInstance().getDao().getTheme(custom.id));
        assertFalse(new File(custom.bgRes).exists());
        // With the custom theme gone, the all-page theme falls back to id 0, the default's id.
        assertEquals(0, Theme.getAllPageTheme().id);
    }
}
