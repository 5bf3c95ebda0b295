// Stand-in for MPAndroidChart's Legend, which no package registry here serves.
package com.github.mikephil.charting.components;

public class Legend {

    /**
     * Only SQUARE; the library also has NONE, EMPTY, DEFAULT, CIRCLE, LINE.
     */
    public enum LegendForm {
        SQUARE
    }

    public enum LegendOrientation {
        HORIZONTAL
    }

    private LegendForm form = LegendForm.SQUARE;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private boolean wordWrapEnabled = false;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    public void setWordWrapEnabled(boolean wordWrapEnabled) {
        this.wordWrapEnabled = wordWrapEnabled;
    }
}
