/*
 * Read-only markdown text block: enabling the block maps to setEnabled, and its source is the
 * current text. getSrcText copies that text through SpannableStringBuilder and returns the plain
 * characters, so callers get a String without spans.
 */
package io.git.zjoker.gj_diary.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import com.yydcdut.markdown.MarkdownTextView;

import io.git.zjoker.gj_diary.edit.ContentBlock;

public class GJMarkdownTextView extends MarkdownTextView implements ContentBlock<CharSequence> {
    public GJMarkdownTextView(Context context) {
        super(context);
    }

    public GJMarkdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GJMarkdownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setBlockEnable(boolean enable) {
        setEnabled(enable);
    }

    @Override
    public CharSequence getSrc() {
        return getText();
    }
    public String getSrcText(){
        return SpannableStringBuilder.valueOf(getSrc()).toString();
    }
}
