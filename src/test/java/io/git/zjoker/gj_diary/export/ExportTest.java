/*
 * Builds a database with one matching diary and three others in 2024, each differing from the
 * match by book, tag or month, and then drives the export screen opened from the data page.
 * Filters are chosen by tapping labels in the bottom sheet, the export and share dialogs are
 * confirmed, and the zip passed to the share chooser is read back, entry by entry, through the
 * content resolver. The text export must hold only the matching diary, and the markdown export
 * must also carry the picture it links to. A filter for 2025 must give a zip with no files.
 * WorkSpaceFolder serves the workspace the zip is written into.
 */
package io.git.zjoker.gj_diary.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.git.zjoker.gj_diary.AppConstants;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.bean.DiaryBook;
import io.git.zjoker.gj_diary.bean.Tag;
import io.git.zjoker.gj_diary.data.DataAboutActivity;
import io.git.zjoker.gj_diary.db.AppDataDB;
import io.git.zjoker.gj_diary.db.DiaryDataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Export from the data page's button: the filter sheet narrows the diaries by book, tag and
 * month, and the zip that lands in the workspace holds them as text or markdown.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DiaryBook home;
    private Tag rain;
    /**
     * The only diary that is in the default book, in March and tagged rain; each of the other
     * three breaks exactly one of those.
     */
    private Diary match;

    @Before
    public void writeDiaries() {
        // The singleton is closed and dropped before init, so the manager works on a new instance
        // and not on one an earlier test closed.
        AppDataDB.getInstance().close();
        AppDataDB.destroyInstance();
        DiaryDataManager.init();
        home = DiaryDataManager.currentDiaryBook;
        DiaryBook travel = new DiaryBook();
        travel.name = "Travel";
        // The id returned by the insert is kept because the diary written for this book copies it
        // into diaryBookId.
        travel.id = AppDataDB.getDiaryDao().insertDiaryBook(travel);
        rain = new Tag();
        rain.name = "rain";
        DiaryDataManager.saveTag(rain);
        // The markdown image link names a file called after the book's id in the tip folder, and
        // the first test writes that file so the markdown export can copy it.
        match = write(home, 3, rain, "wet roof ![](" + new File(AppConstants.TIP_FOLDER, home.id + "_roof.jpg") + ")");
        write(home, 3, null, "no tag");
        write(travel, 3, rain, "other book");
        write(home, 5, rain, "other month");
        // Clears the manager's cache after the writes, so the screen has to read the diaries back
        // from the database.
        DiaryDataManager.clearCache();
    }

    /**
     * Saves a day diary dated the 10th of the month in 2024 at 09:30. Calendar months count from
     * zero, so month 3 becomes index 2, March. A null tag leaves tagIds null; otherwise tagIds
     * holds the single tag id as text.
     */
    private static Diary write(DiaryBook book, int month, Tag tag, String text) {
        Calendar time = Calendar.getInstance();
        time.set(2024, month - 1, 10, 9, 30);
        Diary diary = DiaryDataManager.newDiary(0, true);
        diary.diaryBookId = book.id;
        diary.diaryBookName = book.name;
        diary.createTime = time.getTimeInMillis();
        diary.tagIds = tag == null ? null : String.valueOf(tag.id);
        diary.grids.get(0).content = text;
        DiaryDataManager.saveDiary(diary);
        return diary;
    }

    /**
     * Clicks the data page's export button and builds ExportActivity from the intent it started,
     * taken through setup and made visible, as a screen a user taps on would be.
     */
    private ExportActivity openFromDataPage() {
        Activity data = Robolectric.buildActivity(DataAboutActivity.class).setup().get();
        data.findViewById(R.id.export_data).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ExportActivity.class, intent).setup().visible().get();
    }

    @Test
    public void filteredDiariesAreExportedAsTextAndMarkdown() throws Exception {
        // Registers the test document provider and makes its folder the workspace before the
        // screen opens, so the zip is written there.
        File workspace = WorkSpaceFolder.use();
        // Same path as the link written in writeDiaries; the three bytes give the assets entry a
        // known content to compare.
        File image = new File(AppConstants.TIP_FOLDER, home.id + "_roof.jpg");
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        ExportActivity screen = openFromDataPage();
        screen.findViewById(R.id.ll_filter_diarybook).performClick();
        // Labels are tapped in this order, book, year, month and tag, and each one must be on the
        // sheet when its turn comes.
        for (String item : new String[]{home.name, "2024", "03", rain.name}) {
            clickItem(screen.bottomSheetLayout, item);
        }
        screen.findViewById(R.id.perspectiveV).performClick();
        // After the filter is applied, the label must count exactly one diary, the match.
        assertEquals(screen.getString(R.string.share_diaries_tips, 1), screen.diaryLabel.getText().toString());

        Map<String, String> text = export(screen, workspace);
        // The text file lies in a folder named after the book, under the name buildDiaryFileName
        // gives for index 0 and the diary's time. The text and markdown expectations differ only
        // in the last argument to DiaryTextFormatter.format.
        assertEquals(DiaryTextFormatter.format(match, false, true), text.get(home.name + "/" + screen.buildDiaryFileName(0, match.createTime) + ".txt"));
        // A single entry means none of the other three diaries was exported.
        assertEquals(1, text.size());

        screen.findViewById(R.id.v_markdown).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With markdown chosen, the assets switch and its confirm dialog make the export copy the
        // linked picture.
        screen.exportAssetsV.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.show).performClick();
        Map<String, String> markdown = export(screen, workspace);
        assertEquals(DiaryTextFormatter.format(match, false, false), markdown.get(home.name + "/" + screen.buildDiaryFileName(0, match.createTime) + ".md"));
        // The picture lands in an assets folder beside the book's diaries, under its own name,
        // with the three bytes unchanged.
        assertEquals("\1\2\3", markdown.get(home.name + "/assets/" + image.getName()));
    }

    @Test
    public void aFilterThatMatchesNoDiaryExportsAnEmptyBook() throws Exception {
        // No diary was written in 2025, so the label counts zero and the zip holds no file
        // entries.
        File workspace = WorkSpaceFolder.use();
        ExportActivity screen = openFromDataPage();
        screen.findViewById(R.id.ll_filter_time).performClick();
        clickItem(screen.bottomSheetLayout, "2025");
        screen.findViewById(R.id.perspectiveV).performClick();
        assertEquals(screen.getString(R.string.share_diaries_tips, 0), screen.diaryLabel.getText().toString());
        assertTrue(export(screen, workspace).isEmpty());
    }

    /** Confirms the export dialog, waits for the share dialog and reads the zip it shares. */
    private Map<String, String> export(ExportActivity screen, File workspace) throws Exception {
        // Runs pending main looper work before the export button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        screen.exportBtn.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.show).performClick();
        // Waits until the latest dialog shows the ok2share message, which ends the export.
        await(() -> {
            TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.message);
            return shown != null && screen.getString(R.string.ok2share).contentEquals(shown.getText());
        });
        // Confirming that dialog starts the share chooser; the zip's URI is the EXTRA_STREAM of
        // the intent wrapped in the chooser's EXTRA_INTENT.
        ShadowDialog.getLatestDialog().findViewById(R.id.show).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(uri);
        // The export folder must exist under the workspace's root folder; the URI serves as the
        // failure message.
        assertTrue(uri.toString(), new File(workspace, AppConstants.ROOT_DIR_NAME + "/" + AppConstants.EXPORT_FOLDER).isDirectory());
        Map<String, String> entries = new HashMap<>();
        // Directory entries are skipped, and each file is read as UTF-8 text, so the picture's
        // bytes are compared as a string as well.
        try (ZipInputStream zip = new ZipInputStream(app.getContentResolver().openInputStream(uri))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (!entry.isDirectory()) {
                    entries.put(entry.getName(), new String(zip.readAllBytes(), "UTF-8"));
                }
            }
        }
        return entries;
    }

    /** Waits for the io threads, letting the main looper's clock run. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms of real time and moves the looper 100 ms forward each round, so
        // results that background threads post reach the dialog. It fails once 10 s of real time
        // have passed.
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Taps the filter sheet's item with this label. */
    private static void clickItem(View root, String label) {
        View found = find(root, label);
        if (found == null) {
            // When the label is not among the rows that are bound, the list is scrolled to its
            // last item and searched once more.
            RecyclerView list = root.findViewById(R.id.filterListV);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            found = find(root, label);
        }
        assertNotNull(label, found);
        // Climbs from the matching TextView to the first ancestor that has a click listener, the
        // row that takes the tap.
        while (!found.hasOnClickListeners()) {
            found = (View) found.getParent();
        }
        found.performClick();
    }

    private static View find(View view, String label) {
        // The looper is idled at every view visited, so pending binds are done before texts are
        // compared.
        shadowOf(Looper.getMainLooper()).idle();
        // Matches only a TextView whose whole text equals the label, taking the first one in
        // depth-first order.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
