// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1, not served by a registry).
// XAxisRenderer: draws the x axis labels, one per granularity step from the axis minimum to its
// maximum, through the axis's value formatter. The stand-in charts draw nothing themselves, so
// only a caller of renderAxisLabels draws them.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer {
    protected ViewPortHandler mViewPortHandler;
    protected XAxis mXAxis;
    protected Transformer mTrans;
    protected Paint mAxisLabelPaint;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        MPPointF anchor = new MPPointF(0.5f, 0f);
        drawLabels(c, mViewPortHandler.contentBottom() + mXAxis.getYOffset(), anchor);
    }

    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        float step = mXAxis.getGranularity() > 0 ? mXAxis.getGranularity() : 1f;
        for (float x = (float) Math.ceil(mXAxis.getAxisMinimum()); x <= mXAxis.getAxisMaximum(); x += step) {
            float[] pts = {x, 0f};
            mTrans.pointValuesToPixel(pts);
            String label = mXAxis.getValueFormatter() != null
                    ? mXAxis.getValueFormatter().getFormattedValue(x) : String.valueOf(x);
            drawLabel(c, label, pts[0], pos, anchor, 0f);
        }
    }

    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        c.drawText(formattedLabel, x, y - mAxisLabelPaint.ascent(), mAxisLabelPaint);
    }
}
