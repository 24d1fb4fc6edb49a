/*
 * Stand-in for MPAndroidChart (not served by any registry here): one point of a line, its value
 * plotted against the x label at xIndex (the library's 2.x form).
 */
package com.github.mikephil.charting.data;

public class Entry {
    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
