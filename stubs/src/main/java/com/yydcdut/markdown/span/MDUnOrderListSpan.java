// Stand-in for com.yydcdut:markdown-processor (yydcdut markdown, served by no registry):
// MDUnOrderListSpan, the span of an unordered list line ("* "): a bullet before the line.
package com.yydcdut.markdown.span;

import android.text.style.BulletSpan;

public class MDUnOrderListSpan extends BulletSpan {
    public MDUnOrderListSpan(int gapWidth, int color) {
        super(gapWidth, color);
    }
}
