/*
 * Draws a side column to the left of the month grid. The column holds a month label above a dashed
 * divider, a week-number header, and a week number for each visible week row, each with marker and
 * dot decorations chosen by TimeCaledarListAdapter.checkDayMarks. dispatchDraw rebuilds the hit
 * rectangles weekBarRect and weekRowRects on every frame. dispatchTouchEvent and the gesture
 * detector read those rectangles to turn taps into onDayClickAt calls: type 2 for the month label
 * and type 1 for a week row. Day clicks arrive as type 0 through the select listener installed by
 * init, which both constructors call last.
 */
package io.git.zjoker.gj_diary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.WeekBar;
import com.haibin.calendarview.Calendar;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;
import io.git.zjoker.gj_diary.time_line.TimeCaledarListAdapter;
import io.git.zjoker.gj_diary.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.PreferenceUtils;

public class TouchFixCalendarView extends CalendarView {
    /**
     * Static and shared by all instances. It is computed once when the class loads, from 41dp
     * through App.instance, so App.instance must already be set by then; onMeasure applies it on
     * every measure pass.
     */
    public static int itemHeight = ViewUtils.dpToPx(App.instance, 41);

    private Paint monthTextPaint, weekNumberPaint, dividerPaint;
    private List<OnMonthChangeListener> monthChangeListeners;
    private List<OnCalendarSelectListener> selectListeners;

    private RectF weekBarRect = new RectF();
    /**
     * Maps each week row's hit rectangle to that week's start time. Insertion order follows the
     * drawing order top to bottom, so getWeekRowRectAt returns the first row that matches.
     */
    private Map<RectF, Long> weekRowRects = new LinkedHashMap<>();
    private OnCalendarClickListener clickListener;

    /**
     * The same map that is handed to setSchemeDate, looked up by a week's first day toString(); it
     * stays null until setSchemes is called, and while null no week-row decorations are drawn.
     */
    private Map<String, Calendar> schemes;
    private String weekNumberLabel;
    private GestureDetector gestureDetector;

    public TouchFixCalendarView(@NonNull Context context) {
        super(context);
        monthTextPaint = new Paint();
        weekNumberPaint = new Paint();
        dividerPaint = new Paint();
        // This constructor leaves all three paints at default Paint settings, unlike the attribute
        // constructor, which sizes and colors them.
        weekNumberLabel = App.getResString(2131755187);
        init();
    }

    private void init() {
        selectListeners = new ArrayList<>();
        monthChangeListeners = new ArrayList<>();

        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The month label is checked first. A tap there reports the last day of the
                // current month with type 2, and that day is null when getLastDayInMonth finds
                // none.
                if (weekBarRect.contains(e.getX(), e.getY())) {
                    Calendar lastDayInMonth = getLastDayInMonth();
                    if (clickListener != null) {
                        clickListener.onDayClickAt(lastDayInMonth, 2);
                    }
                } else {
                    RectF weekRowRect = getWeekRowRectAt(e.getX(), e.getY());
                    if (weekRowRect != null) {
                        // The key comes from weekRowRects itself, so the lookup finds the stored
                        // week start time before it is unboxed.
                        long timeInMillis = weekRowRects.get(weekRowRect);
                        Calendar calendar = ViewUtils.toCalendar(timeInMillis);
                        if (clickListener != null) {
                            clickListener.onDayClickAt(calendar, 1);
                        }
                    }
                }
                return super.onSingleTapUp(e);
            }
        });

        // Forwards the change to every registered month listener, then invalidates so dispatchDraw
        // repaints the side column for the new month.
        setOnMonthChangeListener((year, month) -> {
            for (OnMonthChangeListener listener : monthChangeListeners) {
                listener.onMonthChange(year, month);
            }
            invalidate();
        });

        setOnCalendarSelectListener(new OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {
                for (OnCalendarSelectListener listener : selectListeners) {
                    listener.onCalendarOutOfRange(calendar);
                }
            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                // Only user clicks are forwarded; selections with isClick false reach neither the
                // select listeners nor the click listener.
                if (isClick) {
                    for (OnCalendarSelectListener listener : selectListeners) {
                        listener.onCalendarSelect(calendar, isClick);
                    }
                    if (clickListener != null) {
                        clickListener.onDayClickAt(calendar,0);
                    }
                }
            }
        });
    }

    /**
     * Copies the list before reversing it, so the list returned by getCurrentMonthCalendars keeps
     * its order. Scanning backwards skips trailing cells from the next month and returns the last
     * cell flagged as current month, or null if there is none.
     */
    private Calendar getLastDayInMonth() {
        List<Calendar> currentMonthCalendars = this.getCurrentMonthCalendars();
        if (currentMonthCalendars == null) {
            return null;
        } else {
            List<Calendar> calendars = new ArrayList<>(currentMonthCalendars);
            Collections.reverse(calendars);
            for (Calendar calendar : calendars) {
                if (calendar.isCurrentMonth()) {
                    return calendar;
                }
            }
        }
        return null;
    }

    public static int getWeekEnd() {
        return computeWeekEnd(getWeekStart());
    }

    public static int getWeekStart() {
        // The stored preference, using java.util.Calendar constants, with Monday when nothing is
        // stored.
        return PreferenceUtils.get("WeekStart", java.util.Calendar.MONDAY);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The superclass draws the grid first, so the side column is painted over it.
        super.dispatchDraw(canvas);

        WeekBar weekbar = getWeekbar();
        // Reset on each draw; if no week bar is found, the empty rectangle matches no tap.
        weekBarRect = new RectF();

        if (weekbar != null) {
            int paddingTop = getPaddingTop();

            int weekbarLeft = getPaddingLeft() + weekbar.getLeft();

            Calendar lastDayInMonth = getLastDayInMonth();
            // Type 2 matches the month-label click type. The first flag draws the marker and the
            // second draws the dot, both inside the label cell of width weekbar.getPaddingLeft()
            // and height paddingTop.
            Pair<Boolean, Boolean> dayTypes = TimeCaledarListAdapter.checkDayMarks(lastDayInMonth, 2);
            if (dayTypes.first) {
                SimpleMonthView.drawMarker(canvas, weekbarLeft, 0, weekbar.getPaddingLeft(), paddingTop, SimpleMonthView.dayPaint);
            }

            if (dayTypes.second) {
                SimpleMonthView.drawDot(canvas, weekbarLeft, 0, weekbar.getPaddingLeft(), paddingTop, SimpleMonthView.lunarPaint);
            }

            //绘制月份标签
            int currentMonth = this.getCurrentMonth();
            String monthStr = ViewUtils.formatMonth(currentMonth, false);

            // Vertically centers the month label in the top padding band above the week bar.
            int baseline = getTextBaseline(monthTextPaint, paddingTop);
            // Horizontally centers the label in the side column, whose width is the week bar's
            // left padding.
            canvas.drawText(monthStr,
                    weekbarLeft + (weekbar.getPaddingLeft() - monthTextPaint.measureText(monthStr)) / 2,
                    baseline, monthTextPaint);

            // The right edge is weekbarLeft plus the week bar's left padding,
            // so the hit area matches the label column.
            weekBarRect.set(weekbarLeft, 0, weekbarLeft + weekbar.getPaddingLeft(), paddingTop);

            //绘制分割线
            float dividerX = weekbarLeft + weekbar.getPaddingLeft();
            // A dashed vertical line at the column's right edge, running from 10dp down to the
            // bottom padding.
            canvas.drawLine(dividerX, ViewUtils.dpToPx(getContext(), 10), dividerX, this.getHeight() - this.getPaddingBottom(), dividerPaint);

            //绘制周数
            int tx = (int) ((weekbar.getPaddingLeft() - weekNumberPaint.measureText(weekNumberLabel)) / 2 + weekbarLeft);
            // Centers the week-number header vertically within the week bar's height, shifted down
            // by the top padding.
            int ty = weekbar.getTop() + paddingTop + getTextBaseline(weekNumberPaint, weekbar.getHeight());
            canvas.drawText(weekNumberLabel, tx, ty, weekNumberPaint);

            //绘制周标识
            List<Calendar> calendars = getCalendars();
            java.util.Calendar cal = ViewUtils.getCalendar();
            Set<Long> weekStartDays = new LinkedHashSet<>();

            // Records one entry per visible week: a day counts when it falls on the configured
            // week-end day, or when it is the last cell, so a partial final week still gets a row.
            // For example, with a Monday start and a list ending on a Wednesday, each Sunday plus
            // that Wednesday maps to its week's start at start of day. The LinkedHashSet drops
            // duplicates and keeps the order.
            for (int i = 0; i < calendars.size(); i++) {
                Calendar calendar = calendars.get(i);

                cal.setTimeInMillis(calendar.getTimeInMillis());
                cal.setFirstDayOfWeek(getWeekStart());
                int dayOfWeek = cal.get(java.util.Calendar.DAY_OF_WEEK);
                if (dayOfWeek == getWeekEnd() || i == calendars.size() - 1) {
                    weekStartDays.add(ViewUtils.getStartOfDay(TimeCaledarListAdapter.getWeekStartTime(cal.getTimeInMillis())));
                }
            }
            // Splits the month pager's height evenly across the weeks found. For example, a 246px
            // pager with 6 weeks gives 41px per row.
            float perHeight = getMonthViewPager().getHeight() * 1.0f / weekStartDays.size();
            int weekMarkTop = getMonthViewPager().getTop() + paddingTop;
            List<Long> weekStartList = new ArrayList<>(weekStartDays);

            // Cleared before refilling, so rectangles from the previous month or layout cannot
            // catch taps.
            weekRowRects.clear();
            for (int i = 0; i < weekStartList.size(); i++) {
                long weekStartDay = weekStartList.get(i);
                int top = (int) (weekMarkTop + perHeight * i);
                long weekStartTime = TimeCaledarListAdapter.getWeekStartTime(weekStartDay);
                java.util.Calendar weekCal = ViewUtils.getCalendar();
                weekCal.setTimeInMillis(weekStartTime);
                // The first day of the week decides how WEEK_OF_YEAR is counted, so week numbers
                // follow the stored preference.
                weekCal.setFirstDayOfWeek(getWeekStart());
                String weekNumber = String.valueOf(weekCal.get(java.util.Calendar.WEEK_OF_YEAR));

                int weekMarkLeft = (int) ((weekbar.getPaddingLeft() - SimpleMonthView.festivalPaint.measureText(weekNumber)) / 2 + weekbarLeft);
                // The hit area spans the column width and one row height, and stores the week
                // start time that onDayClickAt later receives.
                weekRowRects.put(new RectF(weekbarLeft, top,
                        weekbarLeft + weekbar.getPaddingLeft(),
                        top + perHeight), weekStartTime);

                Calendar firstDay = ViewUtils.toCalendar(weekStartTime);
                if (schemes != null) {
                    // A week with no matching scheme key yields null, which is passed on to
                    // checkDayMarks with type 1.
                    Calendar calendar = schemes.get(firstDay.toString());
                    Pair<Boolean, Boolean> weekMarkTypes = TimeCaledarListAdapter.checkDayMarks(calendar, 1);
                    if (weekMarkTypes.first) {
                        SimpleMonthView.drawMarker(canvas, 0, top, weekbar.getPaddingLeft(), (int) perHeight, SimpleMonthView.dayPaint);
                    }

                    if (weekMarkTypes.second) {
                        SimpleMonthView.drawDot(canvas, 0, top, weekbar.getPaddingLeft(), (int) perHeight, SimpleMonthView.lunarPaint);
                    }
                }

                canvas.drawText(weekNumber, weekMarkLeft,
                        top + getTextBaseline(SimpleMonthView.festivalPaint, (int) perHeight),
                        SimpleMonthView.festivalPaint);
            }

        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch inside the month label or a week row goes to the gesture detector, and
        // ACTION_DOWN there is always consumed so this view keeps receiving the gesture. Touches
        // elsewhere, and events the detector does not consume, fall through to the normal
        // CalendarView dispatch.
        boolean trigger = weekBarRect.contains(ev.getX(), ev.getY())
                || getWeekRowRectAt(ev.getX(), ev.getY()) != null;
        if (trigger && (gestureDetector.onTouchEvent(ev) || ev.getAction() == MotionEvent.ACTION_DOWN))
            return true;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Linear search in insertion order; returns null when no row contains the point, which
     * includes any time before the first draw.
     */
    private RectF getWeekRowRectAt(float x, float y) {
        for (RectF rect : weekRowRects.keySet()) {
            if (rect.contains(x, y)) return rect;
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Forces a fresh measure after attaching, so onMeasure applies the item height.
        this.requestLayout();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The item height is set after the superclass measurement on every measure pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //设置日历方块的尺寸
        this.setCalendarItemHeight(itemHeight);
    }


    /**
     * In month mode every visible cell is kept, including padding days from adjacent months; in
     * week mode only cells flagged as current month are kept.
     */
    public List<Calendar> getCalendars() {
        List<Calendar> currentMonthCalendars = this.getCurrentMonthCalendars();
        List<Calendar> calendarList = new ArrayList<>();
        for (Calendar calendar : currentMonthCalendars) {
            if (filterMode == Filter_Mode_All || calendar.isCurrentMonth()) {
                calendarList.add(calendar);
            }
        }
        return calendarList;
    }

    /**
     * Takes the month of the first cell flagged as current month; returns 0 when the list is null
     * or empty, or when no cell is flagged.
     */
    public int getCurrentMonth() {
        List<Calendar> currentMonthCalendars = this.getCurrentMonthCalendars();
        int currentMonth = 0;

        if (currentMonthCalendars != null && !currentMonthCalendars.isEmpty()) {
            for (Calendar calendar : currentMonthCalendars) {
                if (calendar.isCurrentMonth()) {
                    currentMonth = calendar.getMonth();
                    break;
                }
            }
        }
        return currentMonth;
    }

    /**
     * Finds the wrapper by id and returns its first WeekBar child. Returns null when the wrapper
     * is not a ViewGroup or has no WeekBar, and dispatchDraw then skips the whole side column.
     */
    public WeekBar getWeekbar() {
        View mWeekBarWrapper = this.findViewById(R.id.mWeekBarWrapper);
        if (mWeekBarWrapper instanceof ViewGroup) {
            ViewGroup weekBarWrapper = (ViewGroup) mWeekBarWrapper;
            for (int i = 0; i < weekBarWrapper.getChildCount(); i++) {
                View child = weekBarWrapper.getChildAt(i);
                if (child instanceof WeekBar) return (WeekBar) child;
            }
        }
        return null;
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Sends the map to the library for the day cells and keeps a reference for the week-row lookup
     * in dispatchDraw.
     */
    public void setSchemes(Map<String, Calendar> schemes) {
        this.setSchemeDate(schemes);
        this.schemes = schemes;
    }


    /**
     * In this class only onDayClickAt is invoked; the type codes are listed below.
     */
    public interface OnCalendarClickListener {
        void onBlankClick();

        void onDayClick(Calendar calendar);

        // type：0 选中日期，1 点击周标识，2 点击月份标签
        void onDayClickAt(Calendar calendar, int type);
    }

    /**
     * Adds six days and wraps past 7 to get the last day of the week. For example, MONDAY (2)
     * gives 8, which wraps to 1 (SUNDAY); SUNDAY (1) gives 7 (SATURDAY), which needs no wrap.
     */
    public static int computeWeekEnd(int firstDayOfWeek) {
        int code;
        if ((code = firstDayOfWeek + 6) > 7)
            code = code % 7;
        return code;
    }

    private static final int Filter_Mode_All = 0;
    private static final int Filter_Mode_Week = 1;
    /**
     * Set by switchToWeekMode and switchToMonthMode before they call the superclass; getCalendars
     * reads it.
     */
    private int filterMode = Filter_Mode_All;


    @Override
    public void switchToWeekMode() {
        filterMode = Filter_Mode_Week;
        super.switchToWeekMode();
    }

    public TouchFixCalendarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        // One color, defaulting to light gray, is shared by the month label, the week-number
        // header and the divider.
        int sideColumnColor = a.getColor(25, 0xffe1e1e1);
        weekNumberPaint = new Paint();
        weekNumberPaint.setTextSize(a.getDimensionPixelSize(42, ViewUtils.dpToPx(context, 12)));
        weekNumberPaint.setColor(sideColumnColor);
        monthTextPaint = new Paint();
        monthTextPaint.setTextSize(ViewUtils.dpToPx(context, 14));
        monthTextPaint.setColor(sideColumnColor);
        monthTextPaint.setFakeBoldText(true);

        dividerPaint = new Paint();
        dividerPaint.setColor(sideColumnColor);
        dividerPaint.setFakeBoldText(true);
        dividerPaint.setTextSize(weekNumberPaint.getTextSize());
        // Dashes 4dp long with 2dp gaps give the divider its dashed look.
        dividerPaint.setPathEffect(new DashPathEffect(new float[]{ViewUtils.dpToPx(context, 4), ViewUtils.dpToPx(context, 2)}, 0));

        weekNumberLabel = App.getResString(2131755187);

        // Recycled only after every attribute value has been read.
        a.recycle();
        init();
    }

    /**
     * Builds an anti-aliased paint whose size and color come from the context's dimension and
     * theme color lookups.
     */
    public static Paint createTextPaint(Context context) {
        Paint paint = new Paint();
        paint.setTextSize(ViewUtils.getDimen(context, 2131165337));
        paint.setColor(ViewUtils.getThemeColor(context, 2130969047));
        paint.setAntiAlias(true);
        return paint;
    }

    /**
     * Centers the text's full height (top to bottom) within viewHeight. For example, height 40
     * with top -30, bottom 8 and descent 7 gives 20 - 7 + 19 = 32.
     */
    public static int getTextBaseline(Paint textPaint, int viewHeight) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        return (int) (viewHeight / 2 - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2);
    }

    /**
     * Adds one pixel to the static item height when extra is true, then requests layout so the
     * change is measured.
     */
    public void setItemHeightExtra(boolean extra) {
        int height = extra ? itemHeight + 1 : itemHeight;
        this.setCalendarItemHeight(height);
        this.requestLayout();
    }

    @Override
    public void switchToMonthMode() {
        // Returning to month mode makes getCalendars keep all visible cells again.
        filterMode = Filter_Mode_All;
        super.switchToMonthMode();
    }
}
