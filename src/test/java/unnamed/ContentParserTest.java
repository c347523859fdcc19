/*
 * Checks ContentParser's two parse modes on one sample. Line by line, editing the image item's
 * value and serializing gives back the sample with only the image path changed. Merged, the text
 * lines join into blocks that are split at the image.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentParserTest {
    private static final String CONTENT = "a\n**b**\n![image](assets/x.png)\nc\n";

    @Test
    public void lineBlocksSerializeBackUnchanged() {
        List<ContentItem> items = ContentParser.parse(CONTENT, false);
        // Index 2 is the image, because the sample's lines are "a", "**b**", the image and "c".
        assertEquals("Img", items.get(2).type);
        items.get(2).value = "![image](assets/y.png)";
        assertEquals(CONTENT.replace("x.png", "y.png"), ContentParser.serialize(items, false, true));
    }

    @Test
    public void mergedBlocksSplitAtImages() {
        List<ContentItem> items = ContentParser.parse(CONTENT, true);
        assertEquals(3, items.size());
        assertEquals("a\n**b**", items.get(0).text);
        assertEquals("c", items.get(2).content);
        assertEquals(1, ContentParser.countImages(CONTENT));
        assertEquals("a\nb\nc\n", ContentParser.parseContent(CONTENT));
    }
}
