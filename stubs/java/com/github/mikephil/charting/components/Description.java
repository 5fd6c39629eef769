/*
 * Stand-in for MPAndroidChart's Description (the library is not served here): only the switch the
 * app calls. The stand-in chart draws no description text.
 */
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
