/*
 * Stand-in for MPAndroidChart (not served by any registry here): the x axis, whose labels the
 * chart stand-in writes along the chosen side.
 */
package com.github.mikephil.charting.components;

public class XAxis {
    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition position;

    public void setPosition(XAxisPosition pos) {
        position = pos;
    }

    /** Labels go under the plot for BOTTOM, above it while no position is set (the library's default is top). */
    public boolean isBottom() {
        return position == XAxisPosition.BOTTOM;
    }
}
