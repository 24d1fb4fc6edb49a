/*
 * Stand-in for MPAndroidChart (not served by any registry here): the legend, a colour key per
 * line drawn under the chart while enabled.
 */
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
