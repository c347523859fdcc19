// Stand-in for com.yydcdut:markdown-processor (yydcdut markdown, served by no registry):
// MarkdownTextView, a TextView that shows the markdown text it is given.
package com.yydcdut.markdown;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarkdownTextView extends TextView {
    public MarkdownTextView(Context context) {
        super(context);
    }

    public MarkdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarkdownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
