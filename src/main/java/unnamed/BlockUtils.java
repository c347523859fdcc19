package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.yydcdut.markdown.MarkdownConfiguration;
import com.yydcdut.markdown.syntax.text.TodoDoneSyntax;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.git.zjoker.gj_diary.edit.ContentBlock;
import io.git.zjoker.gj_diary.widget.ContentBlockEditText;
import io.git.zjoker.gj_diary.widget.ContentBlockImage;

/**
 * ContentParser for the grid editor: blocks of a grid's content, the content built back from the
 * editor's block views, image blocks and the markdown of text blocks.
 */
public class BlockUtils {
    /** The colours the editor draws to-do and list lines with. */
    public static final MarkdownConfiguration markdownConfig = ContentParser.markdownConfig;

    /** Block type number of image blocks. */
    public static final int TYPE_IMAGE = 4;

    /**
     * The style at a selection of the editor.
     */
    public static class FocusState extends ContentParser.Style {
        public FocusState(int flags) {
            super(flags);
        }
    }

    /**
     * Renders markdown the way the editor shows it.
     */
    public static class MarkdownProcessor {
        private final boolean rich;
        private final boolean keepSyntax;

        MarkdownProcessor(boolean rich, boolean keepSyntax) {
            this.rich = rich;
            this.keepSyntax = keepSyntax;
        }

        public CharSequence parse(String markdown) {
            return ContentParser.parse(markdown, rich, keepSyntax);
        }
    }

    public static List<ContentItem> parseBlocks(String content, boolean merge) {
        return ContentParser.parse(content, merge);
    }

    /**
     * The content's blocks of one type (TYPE_IMAGE or else text).
     */
    public static List<ContentItem> parseBlocksOfType(String content, int type) {
        String name = type == TYPE_IMAGE ? ContentItem.IMG : ContentItem.TEXT;
        List<ContentItem> result = new ArrayList<>();
        for (ContentItem item : ContentParser.parse(content, true)) {
            if (name.equals(item.type)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * The content of the editor's block views, each block's source on its own line.
     */
    public static String buildContent(LinearLayout layout) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof ContentBlock) {
                builder.append(ContentParser.toMarkdown(String.valueOf(((ContentBlock) child).getSrc())));
                builder.append("\n");
            }
        }
        return builder.toString();
    }

    public static ContentBlockImage newImageBlock(Context context, String src) {
        return ContentParser.createImageBlock(context, src);
    }

    /**
     * Opens the image of an image block in the system viewer.
     */
    public static void previewImage(FragmentActivity activity, LinearLayout layout, ContentBlockImage image) {
        File file = new File(getAssetPath(getAssetName(image.getSrc())));
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    /**
     * The file name of an image reference or path.
     */
    public static String getAssetName(String src) {
        String path = ContentParser.extractPath(src);
        return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The file of an image in the assets folder.
     */
    public static String getAssetPath(String name) {
        return ContentParser.toFilePath("assets/" + name);
    }

    public static CharSequence renderMarkdown(CharSequence markdown, boolean rich, boolean keepSyntax) {
        return ContentParser.parse(String.valueOf(markdown), rich, keepSyntax);
    }

    /**
     * The markdown source of an edited text.
     */
    public static CharSequence toSource(Editable editable) {
        return editable.toString();
    }

    /**
     * Gives the text from start to end the style: a bold, italic, strike and color span as its
     * flags say. The spans of these kinds it had there are taken off that range first, so a flag
     * that is off takes the style away.
     */
    public static void applyMarkdown(Editable editable, int start, int end, ContentParser.Style style) {
        if (start >= end) {
            return;
        }
        for (CharacterStyle span : editable.getSpans(start, end, CharacterStyle.class)) {
            if (span instanceof TodoDoneSyntax.MDToDoneStrikeSpan || !(span instanceof StyleSpan
                    || span instanceof StrikethroughSpan || span instanceof ForegroundColorSpan)) {
                continue;
            }
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            int flags = editable.getSpanFlags(span);
            editable.removeSpan(span);
            if (spanStart < start) {
                editable.setSpan(span, spanStart, start, flags);
            }
            if (spanEnd > end) {
                editable.setSpan(spanStart < start ? copyOf(span) : span, end, spanEnd, flags);
            }
        }
        int flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        if ((style.flags & ContentParser.Style.BOLD) != 0) {
            editable.setSpan(new StyleSpan(Typeface.BOLD), start, end, flags);
        }
        if ((style.flags & ContentParser.Style.ITALIC) != 0) {
            editable.setSpan(new StyleSpan(Typeface.ITALIC), start, end, flags);
        }
        if ((style.flags & ContentParser.Style.STRIKE) != 0) {
            editable.setSpan(new StrikethroughSpan(), start, end, flags);
        }
        if ((style.flags & ContentParser.Style.COLOR) != 0) {
            editable.setSpan(new ForegroundColorSpan(style.color), start, end, flags);
        }
    }

    private static CharacterStyle copyOf(CharacterStyle span) {
        if (span instanceof StyleSpan) {
            return new StyleSpan(((StyleSpan) span).getStyle());
        } else if (span instanceof ForegroundColorSpan) {
            return new ForegroundColorSpan(((ForegroundColorSpan) span).getForegroundColor());
        }
        return new StrikethroughSpan();
    }

    public static MarkdownProcessor newMarkdownProcessor(boolean rich, boolean keepSyntax) {
        return new MarkdownProcessor(rich, keepSyntax);
    }

    public static void setOnSyntaxClickListener(ContentBlockEditText text, ViewTextFilter listener) {
        ContentParser.bindTodoClick(text, listener);
    }

    /**
     * The style of the text from start to end: bold, italic, strike and color spans over it.
     */
    public static FocusState getFocusState(Editable editable, int start, int end) {
        int flags = 0;
        int color = 0;
        for (StyleSpan span : editable.getSpans(start, end, StyleSpan.class)) {
            if (span.getStyle() == Typeface.BOLD) {
                flags |= ContentParser.Style.BOLD;
            } else if (span.getStyle() == Typeface.ITALIC) {
                flags |= ContentParser.Style.ITALIC;
            }
        }
        if (editable.getSpans(start, end, StrikethroughSpan.class).length > 0) {
            flags |= ContentParser.Style.STRIKE;
        }
        ForegroundColorSpan[] colors = editable.getSpans(start, end, ForegroundColorSpan.class);
        if (colors.length > 0) {
            flags |= ContentParser.Style.COLOR;
            color = colors[0].getForegroundColor();
        }
        FocusState state = new FocusState(flags);
        state.color = color;
        return state;
    }
}
