/*
 * A RecyclerView that adds nothing of its own; each constructor passes straight to the base class,
 * so it behaves as a plain list.
 */
package io.git.zjoker.gj_diary.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The time line's list of diaries.
 */
public class TimeLineRecyclerView extends RecyclerView {
    public TimeLineRecyclerView(Context context) {
        super(context);
    }

    public TimeLineRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeLineRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
