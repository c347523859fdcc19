package io.git.zjoker.gj_diary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.RangeMonthView;
import com.luck.picture.lib.R;

import io.git.zjoker.gj_diary.utils.ViewUtils;

/**
 * Range picker view. Range ends are drawn as a circle joined to a half-cell bar, and the middle
 * days as a full-width bar.
 */
public class SimpleRangeMonthView extends RangeMonthView {

    private int rangeRadius;
    /**
     * Field initialisers run after the super constructor, so getContext() is already set here.
     */
    private int markerRadius = ViewUtils.dpToPx(getContext(), 4);

    public SimpleRangeMonthView(Context context) {
        super(context);
    }

    @Override
    protected void Wwwwwwwwwwwwwwwwwwwwwwwwwww() {
        // Integer division comes first: for a 100px side, 100 / 5 * 2 = 40, not 40.0. A small side
        // loses precision.
        rangeRadius = Math.min(Wwwwwwwwwwwwwww, Wwwwwwwwwwwwwwww) / 5 * 2;
        Wwwwwwwwwwwwwwwwwwwwwwww.setStyle(Paint.Style.FILL);
        Wwwwwwwwwwwwwwwwwwwwwwww.setColor(ViewUtils.getColor(getContext(), R.attr.colorAccent));
    }

    @Override
    protected boolean Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected, boolean isRangeEnd) {
        int cx = x + Wwwwwwwwwwwwwww / 2;
        int cy = y + Wwwwwwwwwwwwwwww / 2;
        if (isSelected) {
            // The bar spans the full cell width so that neighbouring days join into one continuous
            // band.
            if (isRangeEnd) {
                canvas.drawRect(x, cy - rangeRadius, x + Wwwwwwwwwwwwwww, cy + rangeRadius, Wwwwwwwwwwwwwwwwwwwwwww);
            } else {//右侧圆角
                // The left half is a rectangle and the right end is rounded by the circle, which
                // closes the range on the right.
                canvas.drawRect(x, cy - rangeRadius, cx, cy + rangeRadius, Wwwwwwwwwwwwwwwwwwwwwww);
                canvas.drawCircle(cx, cy, rangeRadius, Wwwwwwwwwwwwwwwwwwwwwww);
            }
        } else {
            if (isRangeEnd)
                canvas.drawRect(cx, cy - rangeRadius, x + Wwwwwwwwwwwwwww, cy + rangeRadius, Wwwwwwwwwwwwwwwwwwwwwww);
            canvas.drawCircle(cx, cy, rangeRadius, Wwwwwwwwwwwwwwwwwwwwwww);
        }
        // Returning false means the scheme marker pass is not skipped on that basis.
        return false;
    }

    @Override
    protected void Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        int cx = x + Wwwwwwwwwwwwwww / 2;
        // The marker sits on the bottom edge, lifted by markerRadius so the whole circle stays in
        // the cell.
        int cy = y + Wwwwwwwwwwwwwwww;
        canvas.drawCircle(cx, cy - markerRadius, markerRadius, Wwwwwwwwwwwwwwwwwwwwwwww);
    }

    @Override
    protected void Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + Wwwwwwwwwwwwwww / 2;
        float top = Wwwwwwwwwwwwww + y;

        boolean isRangeStart = Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(calendar);
        boolean canRangeStart = !Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(calendar);

        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww()), cx, top, Wwwwwwwwwwwwwwwwwwwww);
        } else {
            canvas.drawText(String.valueOf(calendar.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww()), cx, top,
                    calendar.Wwwwwwwwwwwwwwwwwwwww() ? Wwwwwwwwwwwwwwwwwwww :
                            (calendar.Wwwwwwwwwwwwwwwwwwww() && isRangeStart && canRangeStart ? Wwwwwwwwwwwwwwwwwwwwwwwwwwwwww : Wwwwwwwwwwwwwwwwwwwwwwwwwwwww));
        }
    }

}
