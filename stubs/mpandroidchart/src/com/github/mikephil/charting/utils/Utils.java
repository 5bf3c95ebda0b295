// Stand-in for MPAndroidChart's Utils, which no package registry here serves.
package com.github.mikephil.charting.utils;

import java.text.NumberFormat;

public class Utils {

    /**
     * The number with exactly digitCount decimals, thousands grouped when separateThousands.
     */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setGroupingUsed(separateThousands);
        format.setMinimumFractionDigits(digitCount);
        format.setMaximumFractionDigits(digitCount);
        return format.format(number);
    }
}
