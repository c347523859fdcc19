/*
 * Tests the grid editor's undo and redo and the markdown buttons of the tool panel. It also checks
 * how read-only mode renders that markdown, and how a picked image is added and deleted, plus the
 * pro prompt when too many images exist. Each test reopens the database and manager first, then
 * opens today's first grid with text appended to its last block through openWithText. Screens are
 * closed afterwards. Results are read from the grid text the activity holds, or from the spans of
 * the last block.
 */
package io.git.zjoker.gj_diary.edit;

import static io.git.zjoker.gj_diary.edit.GridEditorTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;

import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.yydcdut.markdown.span.MDHorizontalRulesSpan;
import com.yydcdut.markdown.span.MDTodoDoneSpan;
import com.yydcdut.markdown.span.MDTodoSpan;
import com.yydcdut.markdown.span.MDUnOrderListSpan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.Constants;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.bean.Diary;
import io.git.zjoker.gj_diary.db.AppDataDB;
import io.git.zjoker.gj_diary.db.DiaryDataManager;
import io.git.zjoker.gj_diary.widget.ContentBlockEditText;
import io.git.zjoker.gj_diary.widget.ContentBlockImage;
import io.git.zjoker.gj_diary.widget.MDPreivewTip;

/** Undo and redo, the tool panel's formatting and the image blocks of the grid editor. */
@RunWith(RobolectricTestRunner.class)
public class GridEditToolsTest {

    @Before
    public void closeDb() {
        AppDataDB.getInstance().close();
        AppDataDB.destroyInstance();
        DiaryDataManager.init();
    }

    @After
    public void closeScreens() {
        EditorScreen.closeAll();
    }

    private EditorScreen openWithText(String text) {
        EditorScreen editor = EditorScreen.open(DiaryDataManager.getTodayDiary(0, true), 0);
        ContentBlockEditText block = editor.lastBlock();
        block.requestFocus();
        // Appending to the block's existing text, rather than replacing it, is what the undo test
        // later reverses.
        block.getText().append(text);
        idle(500);
        return editor;
    }

    @Test
    public void undoAndRedoStepThroughTheEdits() {
        EditorScreen editor = openWithText("Rain");
        editor.lastBlock().getText().append(" all day");
        idle(500);
        assertEquals("Rain all day", editor.content().trim());

        // The append is undone in one step, and both the grid text and the block's text go back.
        editor.activity.undoV.performClick();
        idle(500);
        assertEquals("Rain", editor.content().trim());
        assertEquals("Rain", editor.lastBlock().getText().toString());
        editor.activity.redoV.performClick();
        idle(500);
        assertEquals("Rain all day", editor.content().trim());
    }

    @Test
    public void panelButtonsWriteTheirMarkdownWhichReadOnlyModeRenders() throws Exception {
        // rest begins with a newline, so "Hello" is alone on the first line and the selection 0 to
        // 5 covers exactly it.
        String rest = "\n# Plan\n> quoted\n`code` [site](https://example.org) *it* ~~gone~~\n* item\n- [x] done\n---";
        EditorScreen editor = openWithText("Hello" + rest);
        editor.lastBlock().setSelection(0, 5);
        Field tipOnce = EditorToolsPanel.class.getDeclaredField("showMdTip");
        tipOnce.setAccessible(true);
        // showMdTip is private and static. Setting it to true makes the bold click show the
        // markdown preview popup.
        tipOnce.set(null, true);
        // Bold wraps the selected text in ** markers.
        editor.activity.findViewById(R.id.markdown_bold_btn).performClick();
        idle(500);
        assertEquals("**Hello**" + rest, editor.content().trim());
        // the trial is over: the markdown preview is offered with pro
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof MDPreivewTip);
        // This button prefixes the current line with "- [ ] ".
        editor.activity.findViewById(R.id.markdown_tool_v).performClick();
        idle(500);
        assertEquals("- [ ] **Hello**" + rest, editor.content().trim());

        // without pro the markdown shows as spans only in read-only mode
        assertEquals(0, editor.lastBlock().getText().getSpans(0, rest.length(), StyleSpan.class).length);
        // Switching to read-only mode renders the markdown as spans.
        editor.activity.editBtn.performClick();
        idle(500);
        Spanned shown = editor.lastBlock().getText();
        String text = shown.toString();
        assertEquals(Typeface.BOLD, spanAt(shown, text.indexOf("Hello"), StyleSpan.class).getStyle());
        assertNotNull(spanAt(shown, 0, MDTodoSpan.class));
        assertNotNull(spanAt(shown, text.indexOf("Plan"), RelativeSizeSpan.class));
        assertNotNull(spanAt(shown, text.indexOf("quoted"), QuoteSpan.class));
        assertNotNull(spanAt(shown, text.indexOf("code"), TypefaceSpan.class));
        assertEquals("https://example.org", spanAt(shown, text.indexOf("site"), URLSpan.class).getURL());
        assertNotNull(spanAt(shown, text.indexOf("---"), MDHorizontalRulesSpan.class));
        // The italic span starts at the opening asterisk, so the marker position is looked up.
        assertEquals(Typeface.ITALIC, spanAt(shown, text.indexOf("*it*"), StyleSpan.class).getStyle());
        assertNotNull(spanAt(shown, text.indexOf("gone"), StrikethroughSpan.class));
        assertNotNull(spanAt(shown, text.indexOf("item"), MDUnOrderListSpan.class));
        assertNotNull(spanAt(shown, text.indexOf("done"), MDTodoDoneSpan.class));
    }

    private static <T> T spanAt(Spanned text, int position, Class<T> type) {
        // Asks for spans covering the single character at position and returns the first, or null.
        T[] spans = text.getSpans(position, position + 1, type);
        return spans.length > 0 ? spans[0] : null;
    }

    @Test
    public void aPickedImageBecomesAnImageBlockAndCanBeDeleted() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A small real PNG is written so that the copy's size can be compared with it.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EditorScreen editor = openWithText("Before the image");
        // the picker's double-tap guard keeps the last tap's time across tests in this JVM
        Field lastTap = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        // Setting the stored time 600 ms back means the picker's guard sees no recent tap and
        // accepts the click.
        lastTap.setLong(null, SystemClock.elapsedRealtime() - 600);
        editor.activity.findViewById(R.id.editor_add_image_btn).performClick();
        idle(500);
        LocalMedia media = new LocalMedia();
        media.setPath(Uri.fromFile(picked).toString());
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(media);
        // The picker's result listener is called directly, as the picker does after a choice.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);
        idle(500);

        String content = editor.content();
        assertTrue(content, content.startsWith("Before the image\n![image](assets/"));
        GridContentEditFragment fragment = editor.fragment();
        ContentBlockImage image = (ContentBlockImage) fragment.contentLayout.getChildAt(2);
        // The regex strips everything up to "assets/" and the closing parenthesis, leaving the
        // file name inside Constants.IMG_DIR; equal lengths show the file was copied.
        File copied = new File(Constants.IMG_DIR, image.getSrc().replaceAll(".*assets/(.*)\\)", "$1"));
        assertEquals(picked.length(), copied.length());

        image.performClick();
        idle(300);
        // Tapping the image offers a dialog whose delete button removes the block and its markdown
        // line.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        idle(500);
        assertEquals("Before the image", editor.content().trim());
    }

    @Test
    public void moreImagesThanTheFreeNumberAskForPro() {
        Diary diary = DiaryDataManager.getTodayDiary(0, true);
        // Grids 0 to 3 each get one image line, so the diary already holds four images before grid
        // 5 is opened.
        for (int i = 0; i < 4; i++) {
            diary.grids.get(i).content = ContentBlockImage.buildImageMarkdown("old" + i + ".jpg") + "\n";
        }
        EditorScreen editor = EditorScreen.open(diary, 5);
        editor.activity.findViewById(R.id.editor_add_image_btn).performClick();
        idle(500);
        assertEquals(App.getResString(R.string.pro_tip, App.getResString(R.string.vip)), ShadowToast.getTextOfLatestToast());
        // The pro toast shows, and no picker activity is started.
        assertNull(shadowOf(editor.activity).getNextStartedActivity());
    }
}
