// Stand-in for MPAndroidChart's CandleEntry, which no package registry here serves.
package com.github.mikephil.charting.data;

/**
 * An entry with a high and a low; its y is their middle.
 */
public class CandleEntry extends Entry {

    private final float high;
    private final float low;

    public CandleEntry(float x, float high, float low) {
        super(x, (high + low) / 2f);
        this.high = high;
        this.low = low;
    }

    public float getHigh() {
        return high;
    }

    public float getLow() {
        return low;
    }
}
