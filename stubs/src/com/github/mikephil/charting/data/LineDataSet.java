/*
 * Stand-in for MPAndroidChart (not served by any registry here): the points of one line with its
 * colour, circle colour and whether it is drawn as a cubic curve.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {
    private final List<Entry> entries;
    private int color = Color.rgb(140, 234, 255);
    private int circleColor = Color.rgb(140, 234, 255);
    private boolean drawCubic;

    public LineDataSet(List<Entry> yVals, String label) {
        entries = yVals == null ? new ArrayList<Entry>() : yVals;
    }

    public void setDrawCubic(boolean enabled) {
        drawCubic = enabled;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public int getCircleColor(int index) {
        return circleColor;
    }

    @Override
    public boolean isDrawCubicEnabled() {
        return drawCubic;
    }
}
