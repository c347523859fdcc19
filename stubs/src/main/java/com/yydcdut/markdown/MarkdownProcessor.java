// Stand-in for com.yydcdut:markdown-processor (yydcdut markdown, served by no registry):
// MarkdownProcessor, markdown source turned into styled text as an editor shows it: the syntax
// characters stay in the text and spans draw each syntax.
package com.yydcdut.markdown;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;

import com.yydcdut.markdown.span.MDHorizontalRulesSpan;
import com.yydcdut.markdown.span.MDUnOrderListSpan;
import com.yydcdut.markdown.syntax.text.TodoSyntax;
import com.yydcdut.markdown.utils.SyntaxUtils;
import com.yydcdut.markdown.utils.TextHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MarkdownProcessor {
    /**
     * Header sizes are fixed here, while the library's configuration lets the relative size of
     * each level be set.
     */
    private static final float[] HEADER_SIZES = {1.6f, 1.45f, 1.3f, 1.2f, 1.1f, 1.0f};
    private static final Pattern HEADER = Pattern.compile("^(#{1,6}) ");
    private static final Pattern RULE = Pattern.compile("^ {0,3}([-*_])( *\\1){2,} *$");
    private static final Pattern BOLD = Pattern.compile("\\*\\*(.+?)\\*\\*");
    private static final Pattern ITALIC = Pattern.compile("(?<!\\*)\\*(?!\\*)(.+?)(?<!\\*)\\*(?!\\*)");
    private static final Pattern STRIKE = Pattern.compile("~~(.+?)~~");
    private static final Pattern CODE = Pattern.compile("`([^`\n]+)`");
    private static final Pattern LINK = Pattern.compile("(?<!!)\\[([^\\]\n]*)\\]\\(([^)\n]+)\\)");

    /**
     * Quote, code and rule colours are fixed in this stub, while the library's configuration lets
     * each one be set.
     */
    private static final int QUOTE_COLOR = Color.LTGRAY;
    private static final int CODE_BACKGROUND = 0x22000000;
    private static final int RULE_COLOR = Color.LTGRAY;

    private MarkdownConfiguration configuration = new MarkdownConfiguration.Builder().build();

    public MarkdownProcessor(Context context) {
    }

    public MarkdownProcessor config(MarkdownConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    /**
     * Headers ("# " to "###### "), quotes ("> "), horizontal rules, to-do lines ("- [ ] ",
     * "- [x] "), list lines ("* ", "- ", "+ ") and code blocks between "```" lines; inside the
     * lines bold, italic, strike, code and links.
     */
    public CharSequence parse(CharSequence markdown) {
        SpannableStringBuilder sb = new SpannableStringBuilder(markdown);
        boolean inCode = false;
        int codeStart = 0;
        for (int start = 0; start <= sb.length(); ) {
            int end = TextHelper.findNextNewLineCharCompat(sb, start);
            String line = sb.subSequence(start, end).toString();
            if (line.startsWith("```")) {
                if (inCode) {
                    code(sb, codeStart, end);
                } else {
                    codeStart = start;
                }
                inCode = !inCode;
            } else if (!inCode) {
                line(sb, line, start, end);
            }
            if (end >= sb.length()) {
                break;
            }
            start = end + 1;
        }
        inline(sb, BOLD, new StyleSpanFactory(Typeface.BOLD));
        inline(sb, STRIKE, StrikethroughSpan::new);
        inline(sb, ITALIC, new StyleSpanFactory(Typeface.ITALIC));
        inline(sb, CODE, () -> new TypefaceSpan("monospace"));
        inline(sb, CODE, () -> new BackgroundColorSpan(CODE_BACKGROUND));
        Matcher link = LINK.matcher(sb);
        while (link.find()) {
            sb.setSpan(new URLSpan(link.group(2)), link.start(), link.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    /**
     * Ordered lists, images and footnotes, which the library also draws, get no span in this stub,
     * and each line takes at most one of the spans below.
     */
    private void line(SpannableStringBuilder sb, String line, int start, int end) {
        Matcher header = HEADER.matcher(line);
        if (header.find()) {
            int level = header.group(1).length();
            sb.setSpan(new RelativeSizeSpan(HEADER_SIZES[level - 1]), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (RULE.matcher(line).matches()) {
            sb.setSpan(new MDHorizontalRulesSpan(RULE_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (line.startsWith("> ")) {
            sb.setSpan(new QuoteSpan(QUOTE_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (TodoSyntax.isTodo(sb, start)) {
            TodoSyntax.format(sb, start, end, configuration.getTodoColor(), configuration.getTodoDoneColor());
        } else if (line.length() >= 2 && "*-+".indexOf(line.charAt(0)) >= 0 && line.charAt(1) == ' ') {
            sb.setSpan(new MDUnOrderListSpan(12, configuration.getUnOrderListColor()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new SyntaxUtils.HiddenSyntaxSpan(), start, start + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static void code(SpannableStringBuilder sb, int start, int end) {
        sb.setSpan(new TypefaceSpan("monospace"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new BackgroundColorSpan(CODE_BACKGROUND), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private interface SpanFactory {
        Object create();
    }

    private static class StyleSpanFactory implements SpanFactory {
        private final int style;

        StyleSpanFactory(int style) {
            this.style = style;
        }

        @Override
        public Object create() {
            return new StyleSpan(style);
        }
    }

    private static void inline(SpannableStringBuilder sb, Pattern pattern, SpanFactory spans) {
        Matcher m = pattern.matcher(sb);
        while (m.find()) {
            if (sb.getSpans(m.start(), m.end(), MDHorizontalRulesSpan.class).length == 0) {
                sb.setSpan(spans.create(), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
