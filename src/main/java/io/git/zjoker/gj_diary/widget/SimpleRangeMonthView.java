/*
 * Draws day cells for a range-selection calendar. onPreviewHook sizes the selection band and sets
 * the scheme paint, onDrawSelected joins consecutive selected days into one rounded band,
 * onDrawScheme adds a small dot at each cell's bottom, and onDrawText dims days that are outside
 * the range or blocked by the intercept check.
 */
package io.git.zjoker.gj_diary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.RangeMonthView;
import com.luck.picture.lib.R;

import io.git.zjoker.gj_diary.utils.ViewUtils;

public class SimpleRangeMonthView extends RangeMonthView {

    private int rangeRadius;
    /**
     * Field initializers run after the super constructor, so getContext() is already available
     * here.
     */
    private int markerRadius = ViewUtils.dpToPx(getContext(), 4);

    public SimpleRangeMonthView(Context context) {
        super(context);
    }

    @Override
    protected void onPreviewHook() {
        // Integer division happens before the multiply: a 48 px shorter side gives 48 / 5 = 9,
        // then 18, not 19.2.
        rangeRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSchemePaint.setColor(ViewUtils.getThemeColor(getContext(), R.attr.colorAccent));
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelectedPre, boolean isSelectedNext) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // The neighbour flags pick the shape: with both set, the band spans the full cell width.
        // With only the previous day set, the left half plus a circle rounds the right end; with
        // only the next day set, the mirror image is drawn. With neither set, a lone circle is
        // drawn.
        if (isSelectedPre) {
            if (isSelectedNext) {
                canvas.drawRect(x, cy - rangeRadius, x + mItemWidth, cy + rangeRadius, mSelectedPaint);
            } else {//右侧圆角
                canvas.drawRect(x, cy - rangeRadius, cx, cy + rangeRadius, mSelectedPaint);
                canvas.drawCircle(cx, cy, rangeRadius, mSelectedPaint);
            }
        } else {
            if (isSelectedNext)
                canvas.drawRect(cx, cy - rangeRadius, x + mItemWidth, cy + rangeRadius, mSelectedPaint);
            canvas.drawCircle(cx, cy, rangeRadius, mSelectedPaint);
        }
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight;
        // Lifting the center by markerRadius keeps the dot inside the cell, touching its bottom
        // edge.
        canvas.drawCircle(cx, cy - markerRadius, markerRadius, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        float top = mTextBaseLine + y;

        boolean inRange = isInRange(calendar);
        boolean selectable = !onCalendarIntercept(calendar);

        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top, mSelectTextPaint);
        } else {
            // Unless it is today, a day gets the current-month paint only when it is in the shown
            // month, inside the range and not intercepted; otherwise the other-month paint dims
            // it.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            (calendar.isCurrentMonth() && inRange && selectable ? mCurMonthTextPaint : mOtherMonthTextPaint));
        }
    }

}
