/*
 * Replaces the x axis text labels of a bar chart with icons. For each entry of the chart's first
 * data set that carries a drawable, the entry's x value is mapped to a pixel column through the
 * axis transformer, and the icon is drawn centred on that column. Entries without an icon leave
 * their slot empty.
 */
package io.git.zjoker.gj_diary.widget;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import io.git.zjoker.gj_diary.utils.ViewUtils;

/**
 * X axis renderer of the statistics bar chart: under each bar it draws the icon its entry carries
 * (the mood or weather icon) instead of a text label.
 */
public class BarChartXAxisRenderer extends XAxisRenderer {
    /**
     * Read on every draw, so the icons follow whatever data the chart holds at that moment.
     */
    private final BarChart chart;

    public BarChartXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans, BarChart chart) {
        super(viewPortHandler, xAxis, trans);
        this.chart = chart;
    }

    @Override
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        BarData data = chart.getData();
        // With no data or no data sets there is nothing to place; only set 0 is used below.
        if (data == null || data.getDataSetCount() == 0) {
            return;
        }
        IBarDataSet dataSet = data.getDataSetByIndex(0);
        // Icons are 20 dp squares, converted to pixels once per draw.
        int size = ViewUtils.dpToPx(chart.getContext(), 20f);
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            BarEntry entry = dataSet.getEntryForIndex(i);
            Drawable icon = entry.getIcon();
            if (icon == null) {
                continue;
            }
            float[] pts = {entry.getX(), 0f};
            // Maps value coordinates to pixels in place; only the x result is used.
            mTrans.pointValuesToPixel(pts);
            // Shifting by half the size centres the icon on the bar. For example, size 60 px and a
            // bar centre at 300 px give bounds from 270 to 330, with the top edge on the axis line
            // pos.
            int left = (int) (pts[0] - size / 2f);
            icon.setBounds(left, (int) pos, left + size, (int) pos + size);
            icon.draw(c);
        }
    }
}
