package io.git.zjoker.gj_diary.utils;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Measures the soft keyboard's height with an invisible full-height popup that resizes with the
 * keyboard: the keyboard height is the screen height minus the bottom of the popup's visible
 * frame. The observer hears every change (0 when the keyboard closes).
 */
public class KeyboardHeightProvider extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {
    /** Heights up to this many pixels are insets (e.g. the navigation bar), not a keyboard. */
    public static final int MIN_KEYBOARD_HEIGHT = 150;

    public interface KeyboardHeightObserver {
        void onKeyboardHeightChanged(int height);
    }

    private final Activity activity;
    private final View popupView;
    private KeyboardHeightObserver observer;
    private int currentHeight;
    private int keyboardHeight;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        popupView = new View(activity);
        setContentView(popupView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /** Call once the activity's window is attached (e.g. posted from onCreate). */
    public void start() {
        View parent = activity.getWindow().getDecorView();
        if (!isShowing() && parent.getWindowToken() != null) {
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void close() {
        observer = null;
        dismiss();
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    /** The last height measured while the keyboard was open. */
    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public boolean hasKeyboardHeight() {
        return keyboardHeight > MIN_KEYBOARD_HEIGHT;
    }

    public boolean isKeyboardShowing() {
        return currentHeight > MIN_KEYBOARD_HEIGHT;
    }

    @Override
    public void onGlobalLayout() {
        Rect frame = new Rect();
        popupView.getWindowVisibleDisplayFrame(frame);
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        int height = Math.max(0, screenSize.y - frame.bottom);
        if (height == currentHeight) {
            return;
        }
        currentHeight = height;
        if (height > MIN_KEYBOARD_HEIGHT) {
            keyboardHeight = height;
        }
        if (observer != null) {
            observer.onKeyboardHeightChanged(height > MIN_KEYBOARD_HEIGHT ? height : 0);
        }
    }
}
