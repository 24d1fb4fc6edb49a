/*
 * Stand-in for MPAndroidChart (not served by any registry here): a y axis, drawn with its value
 * labels while enabled.
 */
package com.github.mikephil.charting.components;

public class YAxis {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
