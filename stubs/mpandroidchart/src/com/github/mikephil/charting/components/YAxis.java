// Stand-in for MPAndroidChart's YAxis, which no package registry here serves.
package com.github.mikephil.charting.components;

public class YAxis {

    /**
     * Which of the two y axes a data set is scaled against.
     */
    public enum AxisDependency {
        LEFT, RIGHT
    }

    private boolean drawGridLines = true;
    private boolean enabled = true;

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
