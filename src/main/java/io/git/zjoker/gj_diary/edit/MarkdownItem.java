package io.git.zjoker.gj_diary.edit;

/**
 * An entry of the editor's "add more" list: the title shown, the value inserted and a
 * description.
 */
public class MarkdownItem {
    public String title;
    public String value;
    public String desc;

    public MarkdownItem(String title, String value, String desc) {
        this.title = title;
        this.value = value;
        this.desc = desc;
    }
}
