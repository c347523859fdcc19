package io.git.zjoker.gj_diary.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.widget.TextView;

import com.yydcdut.markdown.syntax.text.TodoDoneSyntax;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.calendar.widget.digits.utils.UiUtils;
import unnamed.ContentParser;

@RunWith(RobolectricTestRunner.class)
public class ContentBlockEditTextTest {
    @Test
    public void clickOnTodoMarkTogglesDoneAndBack() {
        ContentBlockEditText text = new ContentBlockEditText(RuntimeEnvironment.getApplication());
        text.setText(ContentParser.parse("a\n- [ ] b", true, true), TextView.BufferType.EDITABLE);
        assertFalse(text.clickSpanAt(0, 0));
        assertTrue(text.clickSpanAt(2, 2));
        Editable e = text.getEditableText();
        assertEquals("a\n- [x] b", e.toString());
        assertEquals(1, e.getSpans(0, e.length(), TodoDoneSyntax.MDToDoneStrikeSpan.class).length);
        assertTrue(text.clickSpanAt(2, 2));
        assertEquals("a\n- [ ] b", e.toString());
        assertEquals(0, e.getSpans(0, e.length(), TodoDoneSyntax.MDToDoneStrikeSpan.class).length);
    }

    @Test
    public void noFingerprintReaderMeansNoFingerprintLock() {
        assertFalse(UiUtils.isFingerprintAvailable());
    }
}
