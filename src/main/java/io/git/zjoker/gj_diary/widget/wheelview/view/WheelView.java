/*
 * The adapter, currentItem and dragOffset are the state every method works on. The setters clamp
 * currentItem to the adapter's range, onTouchEvent shifts it each time a drag passes half an item
 * height, and onDraw renders from both. Item height is the text size times the line spacing, and
 * the measured height is that times the visible count. So sizing setters request layout, while
 * colour, label and typeface setters only redraw. Without an adapter, only the divider lines are
 * drawn and touches are ignored.
 */
package io.git.zjoker.gj_diary.widget.wheelview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import unnamed.WheelAdapter;

/**
 * A vertical picker wheel: shows itemsVisibleCount items of its adapter around the current one, the
 * current item between two divider lines in the centre colour (followed by the label), the others in
 * the outer colour; dragging up or down moves the current item, which snaps to the nearest on release.
 */
public class WheelView extends View {
    /**
     * Null until setAdapter; onDraw and onTouchEvent check for it.
     */
    private WheelAdapter adapter;
    private int currentItem;
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintOut = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintDivider = new Paint();
    /**
     * Odd once set through setItemsVisibleCount; the default 7 shows three rows above and three
     * below the current item.
     */
    private int itemsVisibleCount = 7;
    private float lineSpacingMultiplier = 1.6f;
    private String label;
    private int gravity = Gravity.CENTER;
    private boolean isOptions;
    /**
     * Pixels the rows are moved by the finger. Set back to zero on release, which is what snaps
     * the wheel.
     */
    private float dragOffset;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set in the constructor, so the paints have a size before the first measure.
        setTextSize(16);
        paintCenter.setColor(0xFF2A2A2A);
        paintOut.setColor(0xFFA8A8A8);
        paintDivider.setColor(0xFFD5D5D5);
    }

    /**
     * A current item set before the adapter is kept, as far as the adapter's items reach.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // For example, current 10 with 5 items becomes 4. With an empty adapter, min gives -1 and
        // max raises it to 0.
        currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int currentItem) {
        // Without an adapter, only negatives are clamped; setAdapter applies the upper bound
        // later.
        int count = adapter == null ? Integer.MAX_VALUE : adapter.getItemsCount();
        this.currentItem = Math.max(0, Math.min(currentItem, count - 1));
        invalidate();
    }

    public void setDividerColor(int color) {
        paintDivider.setColor(color);
        invalidate();
    }

    public void setDividerWidth(int width) {
        paintDivider.setStrokeWidth(width);
        invalidate();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    /** Options wheels show the label only beside the wheel's centre, not after every item. */
    public void setIsOptions(boolean isOptions) {
        this.isOptions = isOptions;
    }

    public void setItemsVisibleCount(int count) {
        // an odd count keeps the current item in the middle
        itemsVisibleCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        requestLayout();
    }

    public void setTextColorCenter(int color) {
        paintCenter.setColor(color);
        invalidate();
    }

    public void setTextColorOut(int color) {
        paintOut.setColor(color);
        invalidate();
    }

    public void setTextSize(float sizeSp) {
        // scaledDensity makes the size follow the user's font scale.
        float px = sizeSp * getResources().getDisplayMetrics().scaledDensity;
        paintCenter.setTextSize(px);
        paintOut.setTextSize(px);
        requestLayout();
    }

    public void setTypeface(Typeface typeface) {
        paintCenter.setTypeface(typeface);
        paintOut.setTypeface(typeface);
        invalidate();
    }

    private float itemHeight() {
        return paintCenter.getTextSize() * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 16 sp at scaled density 3 is 48 px text, times 1.6 gives 76.8, and times 7
        // gives 537 px after truncation. The parent's spec can still cap it.
        int height = (int) (itemHeight() * itemsVisibleCount);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        // The dividers sit half an item above and below the centre, framing the current row.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paintDivider);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paintDivider);
        if (adapter == null) {
            return;
        }
        int half = itemsVisibleCount / 2;
        // One extra row on each side, so items sliding in during a drag are already drawn at the
        // edges.
        for (int i = -half - 1; i <= half + 1; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= adapter.getItemsCount()) {
                continue;
            }
            Paint paint = i == 0 ? paintCenter : paintOut;
            String text = String.valueOf(adapter.getItem(index));
            // The current item always gets the label; the others get it only when the wheel is not
            // an options wheel.
            if (label != null && (i == 0 || !isOptions)) {
                text = text + label;
            }
            float textWidth = paint.measureText(text);
            float x;
            int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (horizontal == Gravity.START || horizontal == Gravity.LEFT) {
                x = getPaddingLeft();
            } else if (horizontal == Gravity.END || horizontal == Gravity.RIGHT) {
                x = getWidth() - getPaddingRight() - textWidth;
            } else {
                x = (getWidth() - textWidth) / 2f;
            }
            // Subtracting half of descent plus ascent puts the text's vertical middle on the row
            // centre; dragOffset moves all rows together.
            float y = centerY + i * itemHeight + dragOffset - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text, x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps parents from taking the vertical drag away from the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                float itemHeight = itemHeight();
                // With item height 50 and offset 60, one step back leaves offset 10. At the first
                // or last item the loops stop, so the offset keeps growing and the text follows
                // the finger past the end until release.
                while (dragOffset > itemHeight / 2 && currentItem > 0) {
                    currentItem--;
                    dragOffset -= itemHeight;
                }
                while (dragOffset < -itemHeight / 2 && currentItem < adapter.getItemsCount() - 1) {
                    currentItem++;
                    dragOffset += itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dropping the leftover offset puts the current item back in the centre at once,
                // without animation.
                dragOffset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
