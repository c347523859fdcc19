/*
 * Each test rebuilds the database, points the share folder at this test's app and saves two
 * diaries in book 0. Screens are then built from the intent the app's own launch helpers queued,
 * so those helpers are exercised too. Shared files are read back through the content resolver,
 * from the stream URI in the chooser's inner intent. Work that finishes off the main thread is
 * waited for by polling loops that advance the main looper while real time passes; await fails
 * after ten seconds.
 */
package io.git.zjoker.gj_diary.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.leinardi.android.speeddial.FabWithLabelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import io.git.zjoker.gj_diary.AppConstants;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.db.AppDataDB;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.edit.GridContentEditActivity;
import io.git.zjoker.gj_diary.export.DiaryTextFormatter;
import io.git.zjoker.gj_diary.utils.PermissionRequestBridge;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Sharing one diary from its share screen as an image, text, markdown and PDF, and the diary
 * preview pager that leads to the editor and to the share screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowPdfDocument.class)
public class ShareTest {
    /**
     * Taken when the test object is built, then used for shadows, folders and the content
     * resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Diary first, second;

    @Before
    public void writeDiaries() {
        AppDataDB.getInstance().close();
        AppDataDB.destroyInstance();
        DiaryDataManager.init();
        // AppConstants' folders are set once per JVM, from the app of its first test; the
        // FileProvider shares only files of this test's app.
        AppConstants.SHARE_DIR = new File(app.getExternalFilesDir(null), "Cache" + AppConstants.shareDirName).getAbsolutePath();
        first = write("A long walk by the river, **rain** on the roof.");
        second = write("Second day: sun.");
    }

    private static Diary write(String text) {
        Diary diary = DiaryDataManager.newDiary(0, true);
        diary.grids.get(0).content = text;
        diary.mood = 1;
        DiaryDataManager.saveDiary(diary);
        return diary;
    }

    @Test
    public void oneDiaryIsSharedAsImageTextMarkdownAndPdf() throws Exception {
        // Granted up front so the image share goes straight to a file; the permission test leaves
        // it ungranted to reach the request path.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SharePreviewActivity.launch(caller(), first);
        // launch only queues an intent; the screen is built from it and made visible so its views
        // get real sizes.
        SharePreviewActivity screen = Robolectric.buildActivity(SharePreviewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
        idle();

        ((FabWithLabelView) screen.shareV.findViewById(R.id.action_share)).getFab().performClick();
        Bitmap image = BitmapFactory.decodeStream(read(sharedUri()));
        // The shared image must have the preview wrapper's size in pixels.
        assertEquals(screen.imgPreviewWrapperV.getWidth(), image.getWidth());
        assertEquals(screen.imgPreviewWrapperV.getHeight(), image.getHeight());
        // More than 8 distinct colours on the sampled grid rules out a blank or single-tone image.
        assertTrue(colours(image) > 8);

        pickFormat(screen, R.string.menu_share_format_txt);
        screen.shareV.getMainFab().performClick();
        // Text is shared as EXTRA_TEXT inside the chooser's inner intent, not as a file.
        Intent text = (Intent) shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(DiaryTextFormatter.format(first, true, true), text.getStringExtra(Intent.EXTRA_TEXT));

        pickFormat(screen, R.string.menu_share_format_md);
        screen.shareV.getMainFab().performClick();
        assertEquals(DiaryTextFormatter.format(first, true, false), new String(read(sharedUri()).readAllBytes(), StandardCharsets.UTF_8));

        pickFormat(screen, R.string.menu_share_format_pdf);
        // Sharing waits until the PDF preview is shown with at least one page child.
        await(() -> screen.pdfPreviewLayout.getVisibility() == View.VISIBLE && screen.pdfPreviewLayout.getChildCount() > 0);
        screen.shareV.getMainFab().performClick();
        byte[] pdf = read(sharedUri()).readAllBytes();
        // ISO-8859-1 maps each byte to one char, so indexes in pdfText are byte offsets into pdf.
        String pdfText = new String(pdf, StandardCharsets.ISO_8859_1);
        assertTrue(pdfText.startsWith("%PDF-"));
        // The page count in the page tree must equal the number of pages the preview shows.
        assertTrue(pdfText.contains("/Count " + screen.pdfPreviewLayout.getChildCount() + ">>"));
        // Finds the first stream whose data starts with the JPEG start marker FF D8; adding 7
        // skips "stream\n" and lands on the marker itself.
        int jpeg = pdfText.indexOf("stream\n\u00ff\u00d8") + 7;
        // Decodes the image from the marker to the end of the file.
        assertTrue(colours(BitmapFactory.decodeByteArray(pdf, jpeg, pdf.length - jpeg)) > 8);
    }

    @Test
    public void anInterruptedStoragePermissionRequestSharesNothing() throws Exception {
        SharePreviewActivity.launch(caller(), first);
        SharePreviewActivity screen = Robolectric.buildActivity(SharePreviewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
        idle();

        ((FabWithLabelView) screen.shareV.findViewById(R.id.action_share)).getFab().performClick();
        idle();
        // Without the grant, the share tap starts the system's permission request instead of a
        // share.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        // The system's permission dialog was interrupted: the result has empty arrays.
        ((PermissionRequestBridge) screen.getSupportFragmentManager().findFragmentByTag(PermissionRequestBridge.TAG))
                .onRequestPermissionsResult(10000, new String[0], new int[0]);
        // Lets three seconds of real time pass while running the looper, so any share that the
        // empty result started would have been queued by now.
        for (long end = System.currentTimeMillis() + 3_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Empty result arrays must count as not granted, so nothing is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void previewPagesThroughDiariesAndOpensTheEditorAndTheShareScreen() {
        // The search extras travel in the extra intent, and the two diaries become the pages,
        // starting at index 0.
        DiaryPreviewActivity.startWithDiaryList(caller(), Arrays.asList(first, second), 0,
                new Intent().putExtra("FromSearchModel", true).putExtra("SearchKey", "rain"));
        DiaryPreviewActivity screen = Robolectric.buildActivity(DiaryPreviewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
        idle();
        ViewPager2 pager = screen.fragmentContainer;
        assertEquals(2, pager.getAdapter().getItemCount());
        // A fake drag of 80% of the width to the left moves to the next page; the second of looper
        // time lets the settle animation end.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());

        screen.editBtn.performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(GridContentEditActivity.class.getName(), edit.getComponent().getClassName());
        // The edit intent must carry the second diary, which shows that the button follows the
        // current page.
        assertEquals(second, edit.getParcelableExtra("Diary"));

        idle();
        screen.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(SharePreviewActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(second, share.getParcelableExtra("Diary"));
    }

    /** The screen the app opens these from. */
    private static Activity caller() {
        // A plain Activity, set up so it can start other screens.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the format label and the format's entry in the menu it opens. */
    private void pickFormat(SharePreviewActivity screen, int label) {
        // Idles before and after the tap, so the popup is shown and laid out before its list is
        // searched.
        idle();
        screen.formatV.performClick();
        idle();
        // The popup's list may sit inside wrapper views, so it is searched for rather than cast.
        ListView list = findList(shadowOf(app).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.content);
            // Rows are matched by their visible label rather than by position; only rows that have
            // child views are checked.
            if (screen.getString(label).contentEquals(name.getText())) {
                list.getChildAt(i).performClick();
            }
        }
        idle();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // Depth-first search that returns the first ListView found; a leaf view that is not a list
        // gives null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** Waits for the share intent the io work ends with and returns the file it carries. */
    private Uri sharedUri() throws InterruptedException {
        Intent[] chooser = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled.
        await(() -> (chooser[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The chooser wraps the share intent in EXTRA_INTENT; the file's URI is that inner
        // intent's EXTRA_STREAM.
        Uri uri = ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(uri);
        return uri;
    }

    private InputStream read(Uri uri) throws Exception {
        return app.getContentResolver().openInputStream(uri);
    }

    private static int colours(Bitmap bitmap) {
        Set<Integer> colours = new HashSet<>();
        // Samples every second pixel in each direction, which is a quarter of the pixels.
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                colours.add(bitmap.getPixel(x, y));
            }
        }
        return colours.size();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the looper 100 ms and sleeps 20 ms of real time, so both main-thread
        // tasks and background threads make progress until the condition holds.
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
