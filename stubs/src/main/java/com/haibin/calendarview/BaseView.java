// Stand-in for com.haibin.calendarview.BaseView of com.haibin:calendarview 3.7.x (served by no registry here):
// the base of the month views: the paints and cell sizes subclasses draw with, the day cells, and the tap that selects a day.
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View {
    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mCurMonthLunarTextPaint = new Paint();
    protected Paint mSelectedLunarTextPaint = new Paint();
    protected Paint mOtherMonthLunarTextPaint = new Paint();
    protected Paint mSchemePaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mCurDayLunarTextPaint = new Paint();

    protected int mItemHeight;
    protected int mItemWidth;
    protected float mTextBaseLine;

    CalendarView mCalendarView;
    List<Calendar> mItems = new ArrayList<>();
    private float mDownX, mDownY;

    public BaseView(Context context) {
        super(context);
        // The paints take the theme's accent and text colours here, with other-month text at
        // quarter alpha and the selected fill tinted from the accent; the library instead sets its
        // paint colours and sizes from the calendar's own attributes.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent,
                android.R.attr.textColorPrimary, android.R.attr.textColorSecondary});
        int accent = a.getColor(0, 0xFFE57373), primary = a.getColor(1, 0xFF111111), secondary = a.getColor(2, Color.GRAY);
        a.recycle();
        float daySize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        float lunarSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        int otherMonth = (primary & 0x00FFFFFF) | 0x40000000;
        initText(mCurMonthTextPaint, primary, daySize);
        initText(mOtherMonthTextPaint, otherMonth, daySize);
        initText(mCurDayTextPaint, accent, daySize);
        initText(mSelectTextPaint, primary, daySize);
        initText(mCurMonthLunarTextPaint, secondary, lunarSize);
        initText(mOtherMonthLunarTextPaint, otherMonth, lunarSize);
        initText(mCurDayLunarTextPaint, accent, lunarSize);
        initText(mSelectedLunarTextPaint, secondary, lunarSize);
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setColor(accent);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor((accent & 0x00FFFFFF) | 0x50000000);
    }

    private static void initText(Paint paint, int color, float size) {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setTextSize(size);
    }

    /** Called before each draw, after the cell sizes are known. */
    protected void onPreviewHook() {
    }

    /** Whether the host's intercept listener takes this day instead of selecting it. */
    protected final boolean onCalendarIntercept(Calendar calendar) {
        return mCalendarView != null && mCalendarView.mInterceptListener != null
                && mCalendarView.mInterceptListener.onCalendarIntercept(calendar);
    }

    /** Whether the day lies within the host's range. */
    protected final boolean isInRange(Calendar calendar) {
        return mCalendarView == null || mCalendarView.isInRange(calendar);
    }

    void setItems(List<Calendar> items) {
        mItems = items;
        requestLayout();
        invalidate();
    }

    /** Updates the cell sizes and the text baseline from the view width and the host's item height. */
    void measureCells() {
        int left = mCalendarView == null ? 0 : mCalendarView.mCalendarPaddingLeft;
        mItemWidth = (getWidth() - left) / 7;
        mItemHeight = mCalendarView == null ? 0 : mCalendarView.mCalendarItemHeight;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
    }

    int cellX(int index) {
        return (mCalendarView == null ? 0 : mCalendarView.mCalendarPaddingLeft) + index % 7 * mItemWidth;
    }

    int cellY(int index) {
        return index / 7 * mItemHeight;
    }

    /** Whether a cell is shown: days of other months are hidden in week mode. */
    boolean isVisibleDay(Calendar calendar) {
        return calendar.isCurrentMonth() || mCalendarView == null || !mCalendarView.mOnlyCurrentMonth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = mItems.size() / 7 * (mCalendarView == null ? 0 : mCalendarView.mCalendarItemHeight);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - mDownX) < slop && Math.abs(event.getY() - mDownY) < slop) {
                Calendar calendar = calendarAt(event.getX(), event.getY());
                if (calendar != null && mCalendarView != null) {
                    onDayClick(calendar);
                    performClick();
                }
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** A tap on a shown day: the month views select it, the range view extends its range. */
    void onDayClick(Calendar calendar) {
        mCalendarView.onDayClick(calendar);
    }

    private Calendar calendarAt(float x, float y) {
        measureCells();
        int left = mCalendarView == null ? 0 : mCalendarView.mCalendarPaddingLeft;
        if (x < left || mItemWidth <= 0 || mItemHeight <= 0) return null;
        int col = (int) ((x - left) / mItemWidth), row = (int) (y / mItemHeight);
        int index = row * 7 + col;
        if (col > 6 || index < 0 || index >= mItems.size()) return null;
        Calendar calendar = mItems.get(index);
        return isVisibleDay(calendar) ? calendar : null;
    }
}
