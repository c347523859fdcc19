package io.git.zjoker.gj_diary.edit;

/**
 * A block of the grid editor's content (a text or an image view): its source, T being the text
 * of a text block or the image reference of an image block, and whether it takes input.
 */
public interface ContentBlock<T> {
    T getSrc();

    void setBlockEnable(boolean enable);
}
