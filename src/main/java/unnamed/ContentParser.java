package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.yydcdut.markdown.MarkdownConfiguration;
import com.yydcdut.markdown.MarkdownProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.widget.ContentBlockImage;
import io.git.zjoker.gj_diary.widget.GJMarkdownTextView;

/**
 * Parses a grid's stored content into the blocks the editor and the previews use, and renders it.
 * Content is lines of markdown; a line that is only an image reference ("![image](assets/a.png)",
 * the path relative to the app's external files directory) is an image block, other lines are
 * text. Text supports **bold**, *italic*, ~~strike~~ and to-do lines "- [ ] " / "- [x] ".
 */
public class ContentParser {
    private static final Pattern IMAGE_LINE = Pattern.compile("^\\s*!\\[[^\\]]*\\]\\(([^)]*)\\)\\s*$");
    private static final Pattern IMAGE = Pattern.compile("!\\[[^\\]]*\\]\\(([^)]*)\\)");
    private static final Pattern BOLD = Pattern.compile("\\*\\*(.+?)\\*\\*");
    private static final Pattern STRIKE = Pattern.compile("~~(.+?)~~");
    private static final Pattern ITALIC = Pattern.compile("(?<!\\*)\\*(?!\\*)(.+?)(?<!\\*)\\*(?!\\*)");
    private static final Pattern TODO = Pattern.compile("(?m)^- \\[( |x|X)\\] ");
    private static final Pattern LIST = Pattern.compile("(?m)^- (?!\\[( |x|X)\\] )");

    /** The colours of to-do boxes, done to-do text and list bullets. */
    public static final MarkdownConfiguration markdownConfig = new MarkdownConfiguration.Builder().build();

    /** Rendered markdown, kept while the main page lives. */
    private static final LruCache<String, CharSequence> renderCache = new LruCache<>(200);

    /**
     * The text style at the cursor: flags of BOLD, ITALIC, STRIKE and COLOR, and the color.
     */
    public static class Style {
        public static final int BOLD = 1;
        public static final int ITALIC = 1 << 1;
        public static final int STRIKE = 1 << 2;
        public static final int COLOR = 1 << 3;

        public int flags;
        public int color;

        public Style(int flags) {
            this.flags = flags;
        }
    }

    // ---- blocks ----

    /**
     * Splits content into blocks. With merge, consecutive text lines form one text block and the
     * newline ending the content is dropped; without, every line is one block, so serialize(items,
     * false, true) gives the content back unchanged.
     */
    public static List<ContentItem> parse(String content, boolean merge) {
        List<ContentItem> items = new ArrayList<>();
        if (content == null) {
            return items;
        }
        if (merge && content.endsWith("\n")) {
            content = content.substring(0, content.length() - 1);
        }
        if (merge && content.isEmpty()) {
            return items;
        }
        StringBuilder text = null;
        for (String line : content.split("\n", -1)) {
            if (IMAGE_LINE.matcher(line).matches()) {
                if (text != null) {
                    items.add(new ContentItem(items.size(), ContentItem.TEXT, text.toString()));
                    text = null;
                }
                items.add(new ContentItem(items.size(), ContentItem.IMG, merge ? line.trim() : line));
            } else if (!merge) {
                items.add(new ContentItem(items.size(), ContentItem.TEXT, line));
            } else if (text == null) {
                text = new StringBuilder(line);
            } else {
                text.append('\n').append(line);
            }
        }
        if (text != null) {
            items.add(new ContentItem(items.size(), ContentItem.TEXT, text.toString()));
        }
        return items;
    }

    /**
     * Joins the blocks' values, one per line; endWithNewline ends every block with a newline,
     * keepEmpty keeps blocks whose value is empty.
     */
    public static String serialize(List<ContentItem> items, boolean endWithNewline, boolean keepEmpty) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (ContentItem item : items) {
            if (!keepEmpty && TextUtils.isEmpty(item.value)) {
                continue;
            }
            if (!first && !endWithNewline) {
                sb.append('\n');
            }
            sb.append(item.value == null ? "" : item.value);
            if (endWithNewline) {
                sb.append('\n');
            }
            first = false;
        }
        return sb.toString();
    }

    // ---- images ----

    public static int countImages(String content) {
        return extractImages(content, -1).size();
    }

    /**
     * The paths of the content's images in order, at most max of them (all for a negative max).
     */
    public static List<String> extractImages(String content, int max) {
        List<String> images = new ArrayList<>();
        if (content == null) {
            return images;
        }
        for (String line : content.split("\n")) {
            if (max >= 0 && images.size() >= max) {
                break;
            }
            Matcher m = IMAGE.matcher(line);
            while (m.find() && (max < 0 || images.size() < max)) {
                images.add(m.group(1));
            }
        }
        return images;
    }

    /**
     * The path of an image reference; anything else is taken as a path already.
     */
    public static String extractPath(String src) {
        if (src == null) {
            return null;
        }
        Matcher m = IMAGE_LINE.matcher(src);
        return m.matches() ? m.group(1) : src;
    }

    /**
     * The file of a path relative to the app's external files directory; absolute paths and URLs
     * stay as they are.
     */
    public static String toFilePath(String path) {
        if (path == null || path.startsWith("/") || path.contains("://")) {
            return path;
        }
        File root = App.instance.getExternalFilesDir(null);
        return new File(root, unescapeSrc(path)).getAbsolutePath();
    }

    /**
     * What an image loader takes for an image reference or path.
     */
    public static String toImageUrl(String src) {
        return toFilePath(extractPath(src));
    }

    /**
     * Escapes the characters markdown cannot hold in an image path.
     */
    public static String escapeSrc(String src) {
        if (src == null) {
            return null;
        }
        return src.replace("%", "%25").replace(" ", "%20").replace("(", "%28").replace(")", "%29");
    }

    public static String unescapeSrc(String src) {
        if (src == null) {
            return null;
        }
        return src.replace("%20", " ").replace("%28", "(").replace("%29", ")").replace("%25", "%");
    }

    /**
     * The content without its image lines, trimmed if trim.
     */
    public static String stripImages(String content, boolean trim) {
        if (content == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String line : content.split("\n", -1)) {
            if (!IMAGE_LINE.matcher(line).matches()) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(line);
            }
        }
        return trim ? sb.toString().trim() : sb.toString();
    }

    // ---- text ----

    /**
     * With images, drops the image lines; without, drops the inline markdown marks.
     */
    public static String parseContent(String content, boolean images) {
        if (content == null) {
            return null;
        }
        if (images) {
            return stripImages(content, false);
        }
        return render(content, false).toString();
    }

    public static String parseContent(String content) {
        return parseContent(parseContent(content, true), false);
    }

    /**
     * Renders markdown to styled text when rich (marks kept if keepSyntax); else the source.
     */
    public static CharSequence parse(String markdown, boolean rich, boolean keepSyntax) {
        if (markdown == null) {
            return "";
        }
        if (!rich) {
            return markdown;
        }
        if (keepSyntax) {
            return renderKeep(markdown);
        }
        String key = markdown;
        CharSequence cached = renderCache.get(key);
        if (cached == null) {
            cached = render(markdown, true);
            renderCache.put(key, cached);
        }
        return new SpannableStringBuilder(cached);
    }

    /**
     * The markdown processor's rendering: marks kept, spans for headers, quotes, rules, to-do and
     * list lines, code, bold, italic, strike and links.
     */
    private static CharSequence renderKeep(String markdown) {
        return new MarkdownProcessor(App.instance).config(markdownConfig).parse(markdown);
    }

    /**
     * The markdown without its marks, styled if withSpans.
     */
    private static CharSequence render(String markdown, boolean withSpans) {
        SpannableStringBuilder sb = new SpannableStringBuilder(markdown);
        style(sb, BOLD, 2, false, withSpans ? new StyleSpanFactory(Typeface.BOLD) : null);
        style(sb, STRIKE, 2, false, withSpans ? StrikethroughSpan::new : null);
        style(sb, ITALIC, 1, false, withSpans ? new StyleSpanFactory(Typeface.ITALIC) : null);
        return sb;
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

    private static void style(SpannableStringBuilder sb, Pattern pattern, int markLength, boolean keep, SpanFactory spans) {
        int from = 0;
        Matcher m = pattern.matcher(sb);
        while (from <= sb.length() && m.find(from)) {
            int start = m.start();
            int end = m.end();
            if (keep) {
                if (spans != null) {
                    sb.setSpan(spans.create(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                from = end;
            } else {
                sb.delete(end - markLength, end);
                sb.delete(start, start + markLength);
                int innerEnd = end - 2 * markLength;
                if (spans != null) {
                    sb.setSpan(spans.create(), start, innerEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                from = innerEnd;
                m = pattern.matcher(sb);
            }
        }
    }

    /**
     * Shows to-do and list marks as symbols: "- [ ] " as "☐ ", "- [x] " as "☑ ", "- " as "• ".
     */
    public static CharSequence toDisplayText(CharSequence text) {
        if (text == null) {
            return null;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        Matcher m = TODO.matcher(sb);
        while (m.find()) {
            sb.replace(m.start(), m.end(), " ".equals(m.group(1)) ? "\u2610 " : "\u2611 ");
            m = TODO.matcher(sb);
        }
        m = LIST.matcher(sb);
        while (m.find()) {
            sb.replace(m.start(), m.end(), "\u2022 ");
            m = LIST.matcher(sb);
        }
        return sb;
    }

    /**
     * The markdown source of a block (its text without styling).
     */
    public static CharSequence toMarkdown(CharSequence src) {
        return src == null ? "" : src.toString();
    }

    /**
     * The text collected from a grid's text blocks, rendered for a list cell.
     */
    public static CharSequence format(StringBuilder sb) {
        String text = sb.toString();
        while (text.endsWith("\n")) {
            text = text.substring(0, text.length() - 1);
        }
        return toDisplayText(parse(text, true, false));
    }

    // ---- views ----

    public static TextView createTitleView(Context context, String title) {
        TextView titleV = new TextView(context);
        titleV.setText(title);
        return titleV;
    }

    /**
     * An image block showing the image of src (an image line); its source is src.
     */
    public static ContentBlockImage createImageBlock(Context context, String src) {
        ContentBlockImage block = new ContentBlockImage(context);
        block.setTag(R.id.tag_id, src);
        Glide.with(context).load(toImageUrl(src)).into(block.getImgV());
        return block;
    }

    /**
     * A text block showing markdown, rendered if rich; editable blocks react to clicks on to-do
     * marks.
     */
    public static GJMarkdownTextView createTextBlock(Context context, String markdown, boolean rich, boolean canEdit) {
        GJMarkdownTextView block = new GJMarkdownTextView(context);
        block.setText(rich ? parse(markdown, true, true) : markdown, TextView.BufferType.SPANNABLE);
        block.setBlockEnable(canEdit);
        return block;
    }

    public static void removeImageBlock(FragmentActivity activity, LinearLayout layout, ContentBlockImage image) {
        layout.removeView(image);
    }

    public static void forEachChild(LinearLayout layout, TagConsumer<View> consumer) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            consumer.accept(layout.getChildAt(i));
        }
    }

    /**
     * A tap on a to-do mark ("- [ ] " / "- [x] ") of the text view asks filter for the toggled
     * mark replacing the old one; the view shows the text filter returns.
     */
    public static void bindTodoClick(TextView textView, ViewTextFilter filter) {
        textView.setOnTouchListener((v, event) -> {
            if (event.getAction() != MotionEvent.ACTION_UP || !v.isEnabled() || textView.getLayout() == null) {
                return false;
            }
            int offset = textView.getOffsetForPosition(event.getX(), event.getY());
            CharSequence text = textView.getText();
            int lineStart = offset;
            while (lineStart > 0 && text.charAt(lineStart - 1) != '\n') {
                lineStart--;
            }
            Matcher m = TODO.matcher(text);
            if (!m.find(lineStart) || m.start() != lineStart || offset > m.end()) {
                return false;
            }
            String toggled = " ".equals(m.group(1)) ? "- [x] " : "- [ ] ";
            CharSequence result = filter.filter(textView, toggled, m.start(), m.end());
            if (result != null) {
                textView.setText(result, TextView.BufferType.SPANNABLE);
            }
            return true;
        });
    }

    /**
     * Keeps rendered markdown cached while the main page lives.
     */
    public static void attach(LifecycleOwner activity) {
        activity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                renderCache.evictAll();
            }
        });
    }
}
