/*
 * Editable text block for the editor that hands its live Editable out as the block's source.
 * Outside listeners reach it only through wrappers: setTextChangedListener installs a single
 * TextWatcher wrapper that the ignoreTextWatcher flag can mute, and OptionCallback hears of
 * selection changes and of the select-all menu item. Every touch first goes through a
 * GestureDetector; a single tap is mapped to a text offset and, if a to-do click span sits there,
 * the span is clicked and the touch consumed, otherwise EditText handles it as usual. refreshSpans
 * removes and re-adds paragraph spans in place.
 */
package io.git.zjoker.gj_diary.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ParagraphStyle;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.yydcdut.markdown.utils.SyntaxUtils;

import io.git.zjoker.gj_diary.edit.ContentBlock;

public class ContentBlockEditText extends AppCompatEditText implements ContentBlock<CharSequence> {

    public ContentBlockEditText(Context context) {
        super(context);
        initGestureDetector();
    }

    public ContentBlockEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    public ContentBlockEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetector();
    }

    /**
     * onSelectionChanged is called for every selection change; onSelectAll runs after the
     * select-all menu item has been handled by super.
     */
    public interface OptionCallback {
        void onSelectionChanged(int selStart, int selEnd);

        void onSelectAll();
    }

    private GestureDetector gestureDetector;
    private TextWatcher internalWatcher;
    private OptionCallback optionCallback;
    /**
     * While true, the installed wrapper drops all three TextWatcher callbacks; the text itself
     * still changes, so callers can edit it without notifying their watcher.
     */
    private boolean ignoreTextWatcher;

    private void initGestureDetector() {
        this.gestureDetector =
                new GestureDetector(getContext(),
                        new GestureDetector.SimpleOnGestureListener() {
                            @Override
                            public boolean onSingleTapUp(MotionEvent e) {
                                // Turns view coordinates into layout coordinates, e.g. a tap at x
                                // 50 with 16 px total left padding and scrollX 0 gives 34.
                                float x = e.getX() - getTotalPaddingLeft() + getScrollX();
                                float y = e.getY() - getTotalPaddingTop() + getScrollY();

                                int line = getLayout().getLineForVertical((int) y);

                                int offset = getLayout().getOffsetForHorizontal(line, x);

                                // A zero-length range at the tapped offset selects spans at that
                                // character position.
                                if (clickSpanAt(offset, offset)) {
                                    return true;
                                }

                                // Let EditText handle the tap
                                return super.onSingleTapUp(e);
                            }
                        });

    }

    @Override
    public void setBlockEnable(boolean enable) {
        // Focus, tap and long-press are switched together, so a disabled block neither takes focus
        // nor reacts to taps or selection gestures.
        setFocusable(enable);
        setFocusableInTouchMode(enable);
        setClickable(enable);
        setLongClickable(enable);
    }

    public void setIgnoreTextWatcherListener(boolean ignoreTextWatcher) {
        this.ignoreTextWatcher = ignoreTextWatcher;
    }

    @Override
    public MovementMethod getDefaultMovementMethod() {
        return super.getDefaultMovementMethod();
    }

    @Override
    public CharSequence getSrc() {
        return getEditableText();
    }

    public void setOptionCallback(OptionCallback optionCallback) {
        this.optionCallback = optionCallback;
    }

    public void setTextChangedListener(TextWatcher watcher) {
        // Drops the previous wrapper first, so only one wrapper from this method is attached; a
        // null watcher still installs a wrapper that forwards nothing.
        removeTextWatcher();
        internalWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (watcher != null && !ignoreTextWatcher) {
                    watcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (watcher != null && !ignoreTextWatcher) {
                    watcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (watcher != null && !ignoreTextWatcher) {
                    watcher.afterTextChanged(editable);
                }
            }
        };

        addTextChangedListener(internalWatcher);

    }

    /**
     * Does nothing when no wrapper is installed, and only removes the wrapper added by
     * setTextChangedListener.
     */
    public void removeTextWatcher() {
        if (internalWatcher != null) {
            removeTextChangedListener(internalWatcher);
            internalWatcher = null;
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (optionCallback != null) {
            optionCallback.onSelectionChanged(selStart, selEnd);
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // super runs first, so onSelectAll sees the text already selected; the handled result is
        // passed back unchanged.
        boolean handled = super.onTextContextMenuItem(id);
        if (id == android.R.id.selectAll && optionCallback != null) {
            optionCallback.onSelectAll();
        }
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector reports true only when onSingleTapUp clicked a to-do span, and then
        // EditText never sees that event, so the cursor does not move.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }


    /**
     * Sets the paragraph spans (to-do boxes, list bullets) from start to end anew, so the layout
     * measures and draws them again.
     */
    public void refreshSpans(int start, int end) {
        Editable text = getEditableText();
        // Each paragraph span overlapping the range is put back with its full original bounds and
        // flags, even where it reaches past start or end.
        for (ParagraphStyle span : text.getSpans(start, end, ParagraphStyle.class)) {
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            int flags = text.getSpanFlags(span);
            text.removeSpan(span);
            text.setSpan(span, spanStart, spanEnd, flags);
        }
    }

    /**
     * Redirects click events to spans
     *
     * @param start Start position for click
     * @param end   End position for click
     * @return <code>true</code> if a span was found and clicked
     */
    public boolean clickSpanAt(int start, int end) {
        SyntaxUtils.TodoClickSpan[] spans = getEditableText().getSpans(start, end, SyntaxUtils.TodoClickSpan.class);
        if (spans.length > 0) {

            // Only click the last one
            spans[spans.length - 1].onClick(this);
            // True tells onSingleTapUp to consume the tap.
            return true;
        }
        return false;
    }
}
