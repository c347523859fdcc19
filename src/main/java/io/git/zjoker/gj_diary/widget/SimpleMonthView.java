/*
 * Draws each day cell of a month calendar: onDrawText paints the day number and, when the lunar
 * preference is on, a lunar line below it, then calls onDrawSelected for a centered filled circle
 * and onDrawScheme for a bottom dot. Both shapes are decided by the flag pair returned from
 * TimeCaledarListAdapter.checkDayMarks. onPreviewHook builds the extra paints once per instance
 * and fills the static radii and paints, so the static helpers drawMarker, drawDot and
 * findSchemeOfType can be reused elsewhere with the same sizes. dotRadius is set in the
 * constructor, before onPreviewHook derives circleRadius from it.
 */
package io.git.zjoker.gj_diary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Pair;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

import io.git.zjoker.gj_diary.time_line.TimeCaledarListAdapter;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import java.util.List;

import unnamed.PreferenceUtils;

public class SimpleMonthView extends MonthView {
    /**
     * Static, so all instances and the static helpers share these radii; each constructor resets
     * dotRadius and each first onPreviewHook resets circleRadius.
     */
    public static int dotRadius;
    public static int circleRadius;
    private Paint selectedPaint;
    private Paint holidayPaint = new Paint();

    /**
     * 日历上各个字体的绘制
     */
    public static Paint dayPaint = new Paint();
    public static Paint lunarPaint = new Paint();
    public static Paint festivalPaint = new Paint();
    /**
     * Read at construction and again on the first onPreviewHook; later preference changes are not
     * picked up by this instance.
     */
    boolean showLunar = PreferenceUtils.get("IsShowLunar", false);

    public SimpleMonthView(Context context) {
        super(context);
        dotRadius = ViewUtils.dpToPx(getContext(), 2.8f);
        TouchFixCalendarView.createTextPaint(context);
    }

    public static void drawMarker(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        drawCenterCircle(canvas, x, y, width, height, paint, circleRadius);
    }

    @Override
    protected void onPreviewHook() {
        // selectedPaint doubles as a done flag: it is null only before the first call, so the
        // setup below runs once per instance.
        if (selectedPaint != null) return;
        showLunar = PreferenceUtils.get("IsShowLunar", false);
        // Subtracts one dot diameter and 1dp from the shorter cell side before halving; e.g. a
        // 120x140 px cell with dotRadius 8 and 1dp = 3 px gives (120 - 16 - 3) / 2 = 50 after
        // integer division.
        circleRadius = (Math.min(mItemWidth, mItemHeight) - dotRadius * 2 - ViewUtils.dpToPx(getContext(), 1)) / 2;

        mSchemePaint.setStyle(Paint.Style.FILL);

        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setStrokeWidth(2);
        selectedPaint.setColor(ViewUtils.getThemeColor(getContext(), 2130969477));
        selectedPaint.setFakeBoldText(true);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(mCurDayTextPaint.getTextSize());

        // Reference assignments: the static fields alias the base-class paints, so changing them
        // through the statics changes this view's selected and scheme drawing too.
        dayPaint = mSelectedPaint;
        lunarPaint = mSchemePaint;
        // festivalPaint copies size, color and boldness from the other-month day paint.
        festivalPaint.setTextSize(mOtherMonthTextPaint.getTextSize());
        festivalPaint.setColor(mOtherMonthTextPaint.getColor());
        festivalPaint.setFakeBoldText(mOtherMonthTextPaint.isFakeBoldText());

        holidayPaint.setColor(
                ViewUtils.getThemeColor(getContext(), 2130969438)
        );
        holidayPaint.setAntiAlias(true);
        holidayPaint.setTextAlign(Paint.Align.CENTER);
        holidayPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Only the first flag is used here; onDrawText calls this for every cell, so any day whose
        // first flag is true gets the circle, and the true return switches onDrawText to the
        // selected text paints.
        Pair<Boolean, Boolean> hasMarks = TimeCaledarListAdapter.checkDayMarks(calendar, 0);
        if (hasMarks.first) {
            drawMarker(canvas, x, y, mItemWidth, mItemHeight, mSelectedPaint);
        }
        return hasMarks.first;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // Only the second flag is used; onDrawText calls this last, so the dot is painted over the
        // text.
        Pair<Boolean, Boolean> hasMarks = TimeCaledarListAdapter.checkDayMarks(calendar, 0);
        if (hasMarks.second) {
            drawDot(canvas, x, y, mItemWidth, mItemHeight, mSchemePaint);
        }
    }

    public static void drawDot(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        // The center is lifted by the radius so the dot touches the cell's bottom edge; e.g. a
        // cell at y = 200 with height 140 and dotRadius 8 gives a center at y = 332.
        int x2 = x + width / 2;
        int y2 = y + height - dotRadius;
        canvas.drawCircle(x2, y2, dotRadius, paint);
    }

    public static void drawCenterCircle(Canvas canvas, int x, int y, int width, int height, Paint paint, int radius) {
        int x2 = x + width / 2;
        int y2 = y + height / 2;
        canvas.drawCircle(x2, y2, radius, paint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        float baseline = mTextBaseLine + y;
        if (onDrawSelected(canvas, calendar, x, y, hasScheme)) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baseline, mSelectTextPaint);
            if (showLunar) {
                // The lunar line sits mItemHeight / 5.5 below the day baseline, e.g. 20 px lower
                // in a 110 px cell.
                canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 5.5f, mSelectedLunarTextPaint);
            }
        } else if (calendar.isCurrentDay()) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baseline, selectedPaint);
            if (showLunar) {
                canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 5.5f, mCurDayLunarTextPaint);
            }
        } else {

            // Unmarked cells that are not today: days of the shown month use the current-month
            // paints and others are dimmed, and a current-month day with a non-empty solar term
            // gets holidayPaint for its lunar text.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baseline,
                    calendar.isCurrentDay() ? mCurDayTextPaint : (calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint));
            if (showLunar) {
                canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 5.5f,
                        calendar.isCurrentDay() ? mCurDayLunarTextPaint : (calendar.isCurrentMonth() ?
                                (!TextUtils.isEmpty(calendar.getSolarTerm()) ?
                                        holidayPaint :
                                        mCurMonthLunarTextPaint) : mOtherMonthLunarTextPaint));
            }

        }
        onDrawScheme(canvas, calendar, x, y);
    }

    /**
     * Linear scan that returns the first scheme with a matching type; it returns null for a null
     * calendar, a null scheme list or no match, so callers must check for null.
     */
    public static Calendar.Scheme findSchemeOfType(Calendar calendar, int targetType) {
        if (calendar == null) return null;
        List<Calendar.Scheme> schemes = calendar.getSchemes();
        if (schemes == null) return null;
        for (Calendar.Scheme scheme : schemes) {
            if (scheme.getType() == targetType) {
                return scheme;
            }
        }
        return null;
    }
}
