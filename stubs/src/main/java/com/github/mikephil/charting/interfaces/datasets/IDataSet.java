// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1, not served by a registry).
// IDataSet: a labelled list of entries.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {
    String getLabel();

    int getEntryCount();

    T getEntryForIndex(int index);

    /** The entry whose x equals xValue, or null. */
    T getEntryForXValue(float xValue);

    float getYMin();

    float getYMax();

    float getXMin();

    float getXMax();

    void calcMinMax();

    void setValueTextSize(float size);

    void setValueTextColor(int color);

    void setDrawValues(boolean enabled);
}
