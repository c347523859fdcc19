/*
 * Checks under Robolectric how ContentBlockEditText toggles a markdown to-do item. A direct
 * clickSpanAt on the mark switches "- [ ]" to "- [x]" and back, and adds and then removes the done
 * strike span. A real down and up touch on an inflated, measured and laid-out view also toggles
 * the line. A last test checks that UiUtils.isFingerprintAvailable reports false on the
 * Robolectric device.
 */
package io.git.zjoker.gj_diary.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.text.Editable;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yydcdut.markdown.syntax.text.TodoDoneSyntax;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.calendar.widget.digits.utils.UiUtils;
import io.git.zjoker.gj_diary.R;
import unnamed.ContentParser;

@RunWith(RobolectricTestRunner.class)
public class ContentBlockEditTextTest {
    @Test
    public void clickOnTodoMarkTogglesDoneAndBack() {
        ContentBlockEditText text = new ContentBlockEditText(RuntimeEnvironment.getApplication());
        text.setText(ContentParser.parse("a\n- [ ] b", true, true), TextView.BufferType.EDITABLE);
        // Offset 0 is on the plain line "a", where there is nothing to toggle, so the call has to
        // report false and leave the text as it is.
        assertFalse(text.clickSpanAt(0, 0));
        // Offset 2 is the first character of "- [ ] b": "a" is offset 0 and the line break is
        // offset 1. That is where the to-do mark begins.
        assertTrue(text.clickSpanAt(2, 2));
        Editable e = text.getEditableText();
        assertEquals("a\n- [x] b", e.toString());
        // Checks the span as well as the text, so a toggle that only rewrites the brackets would
        // fail here.
        assertEquals(1, e.getSpans(0, e.length(), TodoDoneSyntax.MDToDoneStrikeSpan.class).length);
        // The second toggle at the same offset must undo both changes: the brackets go back to "[
        // ]" and the strike span added before is removed.
        assertTrue(text.clickSpanAt(2, 2));
        assertEquals("a\n- [ ] b", e.toString());
        assertEquals(0, e.getSpans(0, e.length(), TodoDoneSyntax.MDToDoneStrikeSpan.class).length);
    }

    @Test
    public void tapOnTheLowerPartOfATodoLineBelowThePaddingTogglesIt() {
        // The editor's text block layout gives the edit text a top padding of 4dp.
        ContentBlockEditText text = (ContentBlockEditText) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.editor_text_block, null);
        text.setText(ContentParser.parse("- [ ] a\nb", true, true), TextView.BufferType.EDITABLE);
        text.setLayoutParams(new ViewGroup.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An exact width of 400 with an unbounded height lets the text wrap to its natural height.
        // The next line then uses that height as the view's bottom, so getLayout returns a real
        // layout.
        text.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        text.layout(0, 0, 400, text.getMeasuredHeight());
        Layout layout = text.getLayout();
        // The padding sits above the first line, so a tap just above the first line's bottom
        // edge lies below that edge in the layout's own coordinates.
        float x = text.getTotalPaddingLeft() + 1;
        float y = text.getTotalPaddingTop() + layout.getLineBottom(0) - 2;
        // Both events share one time and one position, so the down and up form a tap with no
        // movement in between.
        long now = SystemClock.uptimeMillis();
        text.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        text.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // The touch path must reach the same toggle as clickSpanAt, which turns the first line's
        // mark to done and leaves line "b" alone.
        assertEquals("- [x] a\nb", text.getEditableText().toString());
    }

    @Test
    public void noFingerprintReaderMeansNoFingerprintLock() {
        assertFalse(UiUtils.isFingerprintAvailable());
    }
}
