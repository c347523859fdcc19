package unnamed;

import java.util.List;

/**
 * ContentParser under the names the time line uses.
 */
public class GridContentUtils extends ContentParser {
    public static List<String> extractImageUrls(String content, int max) {
        return extractImages(content, max);
    }

    public static String stripMarkdown(String content, boolean images) {
        return parseContent(content, images);
    }

    public static CharSequence toPlainString(StringBuilder sb) {
        return format(sb);
    }
}
