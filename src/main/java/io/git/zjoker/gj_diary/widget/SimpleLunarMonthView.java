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
        // The software layer is set once here, before any drawing happens.
        setLayerType(View.LAYER_TYPE_SOFTWARE, Wwwwwwwwwwwwwwwwwwwwwww);
    }

    private int dotRadius;
    private int circleRadius;

    @Override
    protected void Wwwwwwwwwwwwwwwwwwwwwwwwwww()
    {
        dotRadius = ViewUtils.dpToPx(getContext(), 2f);
        // The radius fits the smaller of the two sizes, minus 1dp. With 48 and 40 px and 1dp =
        // 3px, it is (40-3)/2 = 18.
        circleRadius = (Math.min(Wwwwwwwwwwwwwww, Wwwwwwwwwwwwwwww) - ViewUtils.dpToPx(getContext(), 1f)) / 2;

        Wwwwwwwwwwwwwwwwwwwwwwww.setStyle(Paint.Style.FILL);
        Wwwwwwwwwwwwwwwwwwwwwwww.setColor(ViewUtils.getColor(getContext(), R.attr.colorAccent));

        // schemeTextPaint is created only here, so it stays null until this method has run.
        schemeTextPaint = new Paint();
        schemeTextPaint.setAntiAlias(true);
        schemeTextPaint.setStyle(Paint.Style.FILL);
        schemeTextPaint.setStrokeWidth(2);
        schemeTextPaint.setColor(ViewUtils.getColor(getContext(), 2130969477));
        schemeTextPaint.setFakeBoldText(true);
        schemeTextPaint.setTextAlign(Paint.Align.CENTER);
        schemeTextPaint.setTextSize(Wwwwwwwwwwwwwwwwwwww.getTextSize());


        lunarTextPaint.setColor(ViewUtils.getColor(getContext(), 2130969438));
        lunarTextPaint.setAntiAlias(true);
        lunarTextPaint.setTextAlign(Paint.Align.CENTER);
        lunarTextPaint.setTextSize(Wwwwwwwwwwwwwwwwwwwwwwwwwwww.getTextSize());
    }

    private Paint lunarTextPaint = new Paint();
    private Paint schemeTextPaint;

    @Override
    protected boolean Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme)
    {
        //选中背景圆
        canvas.drawCircle(x + Wwwwwwwwwwwwwww / 2, y + Wwwwwwwwwwwwwwww / 2, circleRadius, Wwwwwwwwwwwwwwwwwwwwwww);
        // Returns false after drawing the selected background circle.
        return false;
    }

    @Override
    protected void Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(Canvas canvas, Calendar calendar, int x, int y)
    {
        //下面标记小圆点
        canvas.drawCircle(x + Wwwwwwwwwwwwwww / 2, y + Wwwwwwwwwwwwwwww - dotRadius, dotRadius, Wwwwwwwwwwwwwwwwwwwwwwww);
    }

    @Override
    protected void Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected)
    {
        int cx = x + Wwwwwwwwwwwwwww / 2;
        // Shifts the text baseline up by a sixth of Wwwwwwwwwwwwwwww, leaving room for the line
        // drawn under the date.
        int top = y - Wwwwwwwwwwwwwwww / 6;
        // A selected day shows only the number; the second line is drawn only in the last branch.
        if(isSelected)
        {
            canvas.drawText(String.valueOf(calendar.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww()),
                    cx,
                    Wwwwwwwwwwwwww + top,
                    Wwwwwwwwwwwwwwwwwwwww);
        } else if(calendar.Wwwwwwwwwwwwwwwwwwwww())
        {
            canvas.drawText(String.valueOf(calendar.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww()),
                    cx,
                    Wwwwwwwwwwwwww + top,
                    schemeTextPaint);
        } else
        {
            //日期
            canvas.drawText(String.valueOf(calendar.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww()), cx,
                    Wwwwwwwwwwwwww + top,
                    calendar.Wwwwwwwwwwwwwwwwwwwww() ? Wwwwwwwwwwwwwwwwwwww :
                            calendar.Wwwwwwwwwwwwwwwwwwww() ? Wwwwwwwwwwwwwwwwwwwwwwwwwwwwww : Wwwwwwwwwwwwwwwwwwwwwwwwwwwww);

            //日期下方的文字
            canvas.drawText(calendar.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(), cx,
                    Wwwwwwwwwwwwww + y + Wwwwwwwwwwwwwwww / 10,
                    calendar.Wwwwwwwwwwwwwwwwwwwww() ? Wwwwwwwwwwwwwwwwwww : calendar.Wwwwwwwwwwwwwwwwwwww() ? !TextUtils.isEmpty(calendar.Wwwwwwwwwwwwwwwwwwwwwwwwwww()) ? lunarTextPaint : Wwwwwwwwwwwwwwwwwwwwwwwwwwww :
                            Wwwwwwwwwwwwwwwwwwwwwwwwww);
        }
    }
}
