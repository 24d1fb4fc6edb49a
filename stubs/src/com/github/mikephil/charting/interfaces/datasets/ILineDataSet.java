/*
 * Stand-in for MPAndroidChart (not served by any registry here): what the chart stand-in reads
 * from a line data set to draw it.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {
    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor();

    int getCircleColor(int index);

    boolean isDrawCubicEnabled();
}
