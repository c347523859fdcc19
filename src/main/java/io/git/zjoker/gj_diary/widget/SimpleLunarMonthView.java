/*
 * Renders month cells for the haibin CalendarView. Each day shows its number, plus a lunar or
 * solar-term line unless the day is selected or today. Selected days get a filled circle behind
 * them, and days with a scheme get a small dot at the bottom. onPreviewHook sets the dot and
 * circle radii from the cell size and prepares the paints that the draw hooks then read.
 */
package io.git.zjoker.gj_diary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.haibin.calendarview.MonthView;
import com.haibin.calendarview.Calendar;
import com.luck.picture.lib.R;

import io.git.zjoker.gj_diary.utils.ViewUtils;

public class SimpleLunarMonthView extends MonthView
{

    public SimpleLunarMonthView(Context context)
    {
        super(context);
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
    }

    private int dotRadius;
    private int circleRadius;

    @Override
    protected void onPreviewHook()
    {
        dotRadius = ViewUtils.dpToPx(getContext(), 2f);
        // Example: a 60 by 50 px cell with 1 dp = 3 px gives (50 - 3) / 2 = 23 px, so the circle
        // stays inside the shorter side.
        circleRadius = (Math.min(mItemWidth, mItemHeight) - ViewUtils.dpToPx(getContext(), 1f)) / 2;

        mSchemePaint.setStyle(Paint.Style.FILL);
        mSchemePaint.setColor(ViewUtils.getThemeColor(getContext(), R.attr.colorAccent));

        // Paint for today's number, made again on each hook call: bold, centered, and the same
        // size as the current-day text.
        schemeTextPaint = new Paint();
        schemeTextPaint.setAntiAlias(true);
        schemeTextPaint.setStyle(Paint.Style.FILL);
        schemeTextPaint.setStrokeWidth(2);
        schemeTextPaint.setColor(ViewUtils.getThemeColor(getContext(), 2130969477));
        schemeTextPaint.setFakeBoldText(true);
        schemeTextPaint.setTextAlign(Paint.Align.CENTER);
        schemeTextPaint.setTextSize(mCurDayTextPaint.getTextSize());


        // Paint for solar-term names under current-month dates, at the same size as the regular
        // lunar text.
        lunarTextPaint.setColor(ViewUtils.getThemeColor(getContext(), 2130969438));
        lunarTextPaint.setAntiAlias(true);
        lunarTextPaint.setTextAlign(Paint.Align.CENTER);
        lunarTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
    }

    private Paint lunarTextPaint = new Paint();
    private Paint schemeTextPaint;

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme)
    {
        //选中背景圆
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, circleRadius, mSelectedPaint);
        return false;
    }

    /**
     * The dot's centre sits one radius above the cell bottom, so the dot touches the bottom edge.
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y)
    {
        //下面标记小圆点
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - dotRadius, dotRadius, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected)
    {
        // Every label in the cell is drawn at this horizontal centre.
        int cx = x + mItemWidth / 2;
        // Shifts the text baseline up by a sixth of mItemHeight, leaving room for the line
        // drawn under the date.
        int top = y - mItemHeight / 6;
        // Selected days and today show only the number. In the last branch, the line under the
        // date uses lunarTextPaint for solar terms in the current month, mCurMonthLunarTextPaint
        // for other days of the current month, and mOtherMonthLunarTextPaint for days of other
        // months.
        if(isSelected)
        {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + top,
                    mSelectTextPaint);
        } else if(calendar.isCurrentDay())
        {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + top,
                    schemeTextPaint);
        } else
        {
            //日期
            canvas.drawText(String.valueOf(calendar.getDay()), cx,
                    mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);

            //日期下方的文字
            canvas.drawText(calendar.getLunar(), cx,
                    mTextBaseLine + y + mItemHeight / 10,
                    calendar.isCurrentDay() ? mCurDayLunarTextPaint : calendar.isCurrentMonth() ? !TextUtils.isEmpty(calendar.getSolarTerm()) ? lunarTextPaint : mCurMonthLunarTextPaint :
                            mOtherMonthLunarTextPaint);
        }
    }
}
