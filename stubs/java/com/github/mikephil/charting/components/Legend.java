/*
 * Stand-in for MPAndroidChart's Legend (the library is not served here): only the switch the app
 * calls. The stand-in chart draws no legend of its own; the app shows its own legend rows.
 */
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
