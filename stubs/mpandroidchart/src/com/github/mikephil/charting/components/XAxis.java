// Stand-in for MPAndroidChart's XAxis, which no package registry here serves.
package com.github.mikephil.charting.components;

/**
 * Setters only store; no getter or drawing reads these flags.
 */
public class XAxis {

    private boolean drawGridLines = true;
    private boolean avoidFirstLastClipping = false;
    private boolean enabled = true;

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public void setAvoidFirstLastClipping(boolean avoidFirstLastClipping) {
        this.avoidFirstLastClipping = avoidFirstLastClipping;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
