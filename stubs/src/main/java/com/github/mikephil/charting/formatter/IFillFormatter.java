// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1, not served by a registry).
// IFillFormatter: the y value a filled line chart fills down (or up) to.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public interface IFillFormatter {
    float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider);
}
