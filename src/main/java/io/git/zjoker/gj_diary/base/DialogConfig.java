package io.git.zjoker.gj_diary.base;

/**
 * An item of a list popup menu or filter: a plain holder with mutable public fields; only tag (the
 * key handed back to the caller), label and icon are set by the constructor, and the rest start at
 * Java defaults.
 */
public class DialogConfig {

    public DialogConfig(String tag, String label, int icon) {
        this.tag = tag;
        this.label = label;
        this.icon = icon;
    }

    public String tag;
    public String label;
    public int icon;
    /** text colour of the label; 0 keeps the default colour */
    public int textColor;
    /** colour of the notice dot; 0 hides it */
    public int dotColor;
    /** shows a check mark that a click toggles */
    public boolean checkable;
    public boolean selected;
    /** the object the item stands for */
    public Object data;
}
