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

/**
 * Month view that fills the cell when a day has marks, puts a dot at the bottom edge, and shows
 * lunar text only when the "IsShowLunar" preference is set.
 */
public class SimpleMonthView extends MonthView {
    /**
     * Static, so every instance shares it; the last constructed view sets it, and drawDot uses it
     * from static code.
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
    boolean showLunar = PreferenceUtils.getBoolean("IsShowLunar", false);

    public SimpleMonthView(Context context) {
        super(context);
        dotRadius = ViewUtils.dpToPx(getContext(), 2.8f);
        TouchFixCalendarView.createTextPaint(context);
    }

    public static void drawMarker(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        drawCenterCircle(canvas, x, y, width, height, paint, circleRadius);
    }

    @Override
    protected void Wwwwwwwwwwwwwwwwwwwwwwwwwww() {
        // Runs only once per instance, because selectedPaint is created further down. The lunar
        // preference and circleRadius are read only here, so later changes take effect only on a
        // new view.
        if (selectedPaint != null) return;
        showLunar = PreferenceUtils.getBoolean("IsShowLunar", false);
        // The circle leaves room for the bottom dot and 1dp of gap. Example: a 120x100 cell with a
        // 6px dot and 1px gap gives (100 - 12 - 1) / 2 = 43.
        circleRadius = (Math.min(Wwwwwwwwwwwwwww, Wwwwwwwwwwwwwwww) - dotRadius * 2 - ViewUtils.dpToPx(getContext(), 1)) / 2;

        Wwwwwwwwwwwwwwwwwwwwwwww.setStyle(Paint.Style.FILL);

        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setStrokeWidth(2);
        selectedPaint.setColor(ViewUtils.getColor(getContext(), 2130969477));
        selectedPaint.setFakeBoldText(true);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(Wwwwwwwwwwwwwwwwwwww.getTextSize());

        // This swaps the shared static paints for this view's own paint objects, so static users
        // see the last view that ran this.
        dayPaint = Wwwwwwwwwwwwwwwwwwwwwww;
        lunarPaint = Wwwwwwwwwwwwwwwwwwwwwwww;
        festivalPaint.setTextSize(Wwwwwwwwwwwwwwwwwwwwwwwwwwwww.getTextSize());
        festivalPaint.setColor(Wwwwwwwwwwwwwwwwwwwwwwwwwwwww.getColor());
        festivalPaint.setFakeBoldText(Wwwwwwwwwwwwwwwwwwwwwwwwwwwww.isFakeBoldText());

        holidayPaint.setColor(
                ViewUtils.getColor(getContext(), 2130969438)
        );
        holidayPaint.setAntiAlias(true);
        holidayPaint.setTextAlign(Paint.Align.CENTER);
        holidayPaint.setTextSize(Wwwwwwwwwwwwwwwwwwwwwwwwwwww.getTextSize());
    }

    @Override
    protected boolean Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Both fields of the pair come from the same check: first decides the filled circle,
        // second decides the bottom dot.
        Pair<Boolean, Boolean> hasMarks = TimeCaledarListAdapter.checkDayMarks(calendar, 0);
        if (hasMarks.first) {
            drawMarker(canvas, x, y, Wwwwwwwwwwwwwww, Wwwwwwwwwwwwwwww, Wwwwwwwwwwwwwwwwwwwwwww);
        }
        // When this returns true, the day text is drawn in the marked-day style instead of the
        // normal or selected one.
        return hasMarks.first;
    }

    @Override
    protected void Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(Canvas canvas, Calendar calendar, int x, int y) {
        Pair<Boolean, Boolean> hasMarks = TimeCaledarListAdapter.checkDayMarks(calendar, 0);
        if (hasMarks.second) {
            drawDot(canvas, x, y, Wwwwwwwwwwwwwww, Wwwwwwwwwwwwwwww, Wwwwwwwwwwwwwwwwwwwwwwww);
        }
    }

    /**
     * The dot sits centred on the bottom edge, one dotRadius up, so it stays inside the cell.
     */
    public static void drawDot(Canvas canvas, int x, int y, int width, int height, Paint paint) {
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
    protected void Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + Wwwwwwwwwwwwwww / 2;
        float baseline = Wwwwwwwwwwwwww + y;
        // Order matters: the marked-day style wins over the selected style, which wins over the
        // normal style. The dot is drawn after the text in every case.
        if (Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(canvas, calendar, x, y, hasScheme)) {
            canvas.drawText(String.valueOf(calendar.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww()), cx, baseline, Wwwwwwwwwwwwwwwwwwwww);
            if (showLunar) {
                // The lunar line sits below the day baseline, offset by height / 5.5. For a 110px
                // cell that is 20px.
                canvas.drawText(calendar.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(), cx, Wwwwwwwwwwwwww + y + Wwwwwwwwwwwwwwww / 5.5f, Wwwwwwwwwwwwwwwwwwwwwwwwwww);
            }
        } else if (calendar.Wwwwwwwwwwwwwwwwwwwww()) {
            canvas.drawText(String.valueOf(calendar.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww()), cx, baseline, selectedPaint);
            if (showLunar) {
                canvas.drawText(calendar.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(), cx, Wwwwwwwwwwwwww + y + Wwwwwwwwwwwwwwww / 5.5f, Wwwwwwwwwwwwwwwwwww);
            }
        } else {

            canvas.drawText(String.valueOf(calendar.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww()), cx, baseline,
                    calendar.Wwwwwwwwwwwwwwwwwwwww() ? Wwwwwwwwwwwwwwwwwwww : (calendar.Wwwwwwwwwwwwwwwwwwww() ? Wwwwwwwwwwwwwwwwwwwwwwwwwwwwww : Wwwwwwwwwwwwwwwwwwwwwwwwwwwww));
            if (showLunar) {
                canvas.drawText(calendar.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(), cx, Wwwwwwwwwwwwww + y + Wwwwwwwwwwwwwwww / 5.5f,
                        calendar.Wwwwwwwwwwwwwwwwwwwww() ? Wwwwwwwwwwwwwwwwwww : (calendar.Wwwwwwwwwwwwwwwwwwww() ?
                                (!TextUtils.isEmpty(calendar.Wwwwwwwwwwwwwwwwwwwwwwwwwww()) ?
                                        holidayPaint :
                                        Wwwwwwwwwwwwwwwwwwwwwwwwwwww) : Wwwwwwwwwwwwwwwwwwwwwwwwww));
            }

        }
        Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(canvas, calendar, x, y);
    }

    /**
     * Returns the first scheme whose type matches, or null when the calendar is null, the list is
     * null, or nothing matches.
     */
    public static Calendar.Scheme findSchemeOfType(Calendar calendar, int targetType) {
        if (calendar == null) return null;
        List<Calendar.Scheme> schemes = calendar.Wwwwwwwwwwwwwwwwwwwwwwwwwwww();
        if (schemes == null) return null;
        for (Calendar.Scheme scheme : schemes) {
            if (scheme.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww() == targetType) {
                return scheme;
            }
        }
        return null;
    }
}
