package io.git.zjoker.gj_diary.base;

/**
 * A plain holder with mutable public fields; only hint, label and level are set by the
 * constructor, and the rest start at Java defaults.
 */
public class DialogConfig {

    public DialogConfig(String hint, String label, int level) {
        this.hint = hint;
        this.label = label;
        this.level = level;
    }

    public String hint;
    public String label;
    public int level;
    public int type;
    public boolean enabled;
    public boolean visible;
    public boolean selected;
    public Object tag;
}
