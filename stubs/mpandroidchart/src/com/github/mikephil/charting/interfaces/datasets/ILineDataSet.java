// Stand-in for MPAndroidChart's ILineDataSet, which no package registry here serves.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

/**
 * A labelled series of entries drawn as one line.
 */
public interface ILineDataSet {

    String getLabel();

    int getEntryCount();

    Entry getEntryForIndex(int index);

    void addEntry(Entry e);

    // read by LineChart when drawing
    YAxis.AxisDependency getAxisDependency();

    int getColor();

    float getLineWidth();
}
