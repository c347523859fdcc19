/*
 * Draws the category labels of a horizontal bar chart inside the content area instead of beside
 * it. The content height is split into one equal row per entry of the first data set. Each entry's
 * formatted x value is written starting at the content's left edge plus the axis x offset,
 * vertically centred in its row.
 */
package io.git.zjoker.gj_diary.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * X axis renderer of the horizontal top-tag chart: each bar's label is drawn inside the chart at
 * the start of its bar, left aligned and centred on the bar's row (bar 0 is the bottom row).
 */
public class CustomXAxisRenderer extends XAxisRenderer {
    private final HorizontalBarChart chart;

    public CustomXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans, HorizontalBarChart chart) {
        super(viewPortHandler, xAxis, trans);
        this.chart = chart;
    }

    @Override
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        BarData data = chart.getData();
        // The zero-entry check also keeps the row height division below from dividing by zero.
        if (data == null || data.getDataSetCount() == 0 || data.getDataSetByIndex(0).getEntryCount() == 0) {
            return;
        }
        IBarDataSet dataSet = data.getDataSetByIndex(0);
        int count = dataSet.getEntryCount();
        // For example, 400 px of content with 4 entries gives 100 px rows.
        float rowHeight = mViewPortHandler.contentHeight() / count;
        // Left alignment makes x the start of the text; the setting stays on the shared label
        // paint after this draw.
        mAxisLabelPaint.setTextAlign(Paint.Align.LEFT);
        float x = mViewPortHandler.contentLeft() + mXAxis.getXOffset();
        for (int i = 0; i < count; i++) {
            float value = dataSet.getEntryForIndex(i).getX();
            String label = mXAxis.getValueFormatter() != null
                    ? mXAxis.getValueFormatter().getFormattedValue(value) : String.valueOf(value);
            // Counted up from the bottom: in the example, entry 0 centres 50 px above
            // contentBottom, and entry 3 centres 350 px above it.
            float centerY = mViewPortHandler.contentBottom() - (i + 0.5f) * rowHeight;
            // Ascent is negative, so adding half of it raises the y handed to drawLabel by half
            // the ascent.
            drawLabel(c, label, x, centerY + mAxisLabelPaint.ascent() / 2f, anchor, 0f);
        }
    }
}
