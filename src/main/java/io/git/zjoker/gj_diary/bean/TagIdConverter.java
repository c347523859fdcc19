/*
 * RxJava mapping function that casts its input to a Long, passes it to Tag.getTagEntry, and
 * returns the same id unchanged, so it can sit in a stream without altering the values. A single
 * shared instance is exposed because the constructor is private; any input that is not a Long
 * fails with a ClassCastException.
 */
package io.git.zjoker.gj_diary.bean;

import io.reactivex.functions.Function;

public final class TagIdConverter implements Function {

    public static final TagIdConverter Instance = new TagIdConverter();

    @Override
    public final Object apply(Object o) {
        Long id = (Long) o;
        Tag.getTagEntry(id);
        return id;
    }

    private TagIdConverter(){}
}
