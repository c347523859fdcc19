package unnamed;

/**
 * One block of a grid's stored content: a "Text" block or an "Img" block (an image line such as
 * "![image](assets/a.png)"). content, text and value hold the same source; ContentParser.serialize
 * writes value. key identifies the block across two parses: an image by its source, a text by its
 * position.
 */
public class ContentItem {
    public static final String TEXT = "Text";
    public static final String IMG = "Img";

    public String type;
    public String key;
    public String content;
    public String text;
    public String value;

    public ContentItem(int index, String type, String content) {
        this.type = IMG.equals(type) ? IMG : TEXT;
        this.key = IMG.equals(type) ? content : TEXT + index;
        this.content = content;
        this.text = content;
        this.value = content;
    }
}
