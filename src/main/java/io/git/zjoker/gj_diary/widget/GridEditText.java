/*
 * An EditText that passes every selection change on to a single optional callback, set with
 * setOnSelectionChangeCallback; other behavior is the base class's.
 */
package io.git.zjoker.gj_diary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that reports selection changes to a callback.
 */

public class GridEditText extends AppCompatEditText {

    public SelectionChangeCallback selectionCallback;

    public GridEditText(Context context) {
        super(context);
    }

    public GridEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onSelectionChanged(int start, int end) {
        super.onSelectionChanged(start, end);
        // The base class runs first, so the callback sees the already updated selection; with no
        // callback set, nothing extra happens.
        if (selectionCallback != null) {
            selectionCallback.onSelectionChanged(start, end);
        }
    }

    public void setOnSelectionChangeCallback(SelectionChangeCallback callback) {
        this.selectionCallback = callback;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * start and end are the new selection bounds and are equal when only a cursor is placed.
     */
    public interface SelectionChangeCallback {
        void onSelectionChanged(int start, int end);
    }


}
