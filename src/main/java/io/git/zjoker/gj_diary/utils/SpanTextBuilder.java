package io.git.zjoker.gj_diary.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Fluent builder of styled text: each appended piece carries its own spans.
 */
public class SpanTextBuilder {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    public static SpanTextBuilder create() {
        return new SpanTextBuilder();
    }

    /**
     * Appends the text and applies every given span to exactly that text.
     */
    public SpanTextBuilder append(CharSequence text, Object... spans) {
        int start = builder.length();
        builder.append(text);
        for (Object span : spans) {
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public CharSequence build() {
        return builder;
    }
}
