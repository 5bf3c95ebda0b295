package com.calvatia.p2gpowerdisplay.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Class to use as "inputFilter" to a EditText.
 * The InputFilter evaluates the whole value, so you can't do typo's.
 */

public class InputFilterMinMax implements InputFilter {

    private int min, max;

    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Non-numeric bounds throw NumberFormatException here.
     */
    public InputFilterMinMax(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    //Method that evaluates if the value is in the range
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // The candidate is the text as the edit would leave it: the new characters replace
            // dest's dstart..dend. Null accepts the edit, while "" drops it. With min 1 and max
            // 100, typing 5 after "10" gives 105, which is rejected. A number below the minimum
            // is let through, since more digits can still bring it into range.
            int input = Integer.parseInt(dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
            if (isInRange(min, max, input) || isInRange(0, Math.min(min, max), input))
                return null;
        } catch (NumberFormatException nfe) { }
        return "";
    }

    //Method that returns true if the number is in range, false if the number is out or range
    private boolean isInRange(int a, int b, int c) {
        // Inclusive on both ends, and the bounds may come in either order: isInRange(10, 1, 5) is
        // true.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
