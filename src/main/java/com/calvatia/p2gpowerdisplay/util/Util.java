package com.calvatia.p2gpowerdisplay.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.calvatia.p2gpowerdisplay.connection.reader.Reader;

import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lenient parsing and small view helpers. The parse methods never throw: text that is not a
 * number gives 0.
 */
public class Util {

    private static final Pattern LEADING_NUMBER = Pattern.compile("^\\s*(-?\\d+(\\.\\d+)?)");

    public Util() {
    }

    public static void hideKeyboard(InputMethodManager inputMethodManager, EditText editText) {
        if (inputMethodManager != null && editText != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public static float parseFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public static double parseDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * @return the number a value with units starts with: 12.5 for "12.5A"; 0 if there is none.
     */
    public static float getFloatFromString(String text) {
        if (text == null) {
            return 0;
        }
        Matcher matcher = LEADING_NUMBER.matcher(text);
        return matcher.find() ? Float.parseFloat(matcher.group(1)) : 0;
    }

    public static boolean isInteger(String text) {
        try {
            Integer.parseInt(text.trim());
            return true;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    /**
     * @return true for an IP octet, 0 to 255.
     */
    public static boolean isSmallerThan255(String text) {
        return isInteger(text) && parseInt(text) >= 0 && parseInt(text) <= 255;
    }

    /**
     * @return the text without its units: "-12.5" for "-12.5kW".
     */
    public static String extractOnlyNumber(String text) {
        return text == null ? "" : text.replaceAll("[^0-9.\\-]", "");
    }

    /**
     * @return the suffix of a display_units code, never null.
     */
    public static String getUnit(String displayUnitsCode) {
        if (displayUnitsCode == null) {
            return "";
        }
        return Reader.getValueWithUnits("", displayUnitsCode, "0", null, 0, false, false);
    }

    /**
     * @return the value of a text of bits, most significant first; 0 if it isn't one. A set bit
     * may be "1" or the "X" Reader.typeBitEnum shows, since the edit dialog keeps the characters
     * it has no entry for.
     */
    public static int parseBinaryToInt(String binary) {
        try {
            return Integer.parseInt(binary.trim().replace('X', '1'), 2);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public static boolean isEven(int number) {
        return number % 2 == 0;
    }

    public static boolean hasDuplicate(List<String> list) {
        return new HashSet<>(list).size() < list.size();
    }

    /**
     * @return true for a row of the found-devices list that is not an IP address.
     */
    public static boolean isInverterPreviewTitle(String text) {
        return text == null || !text.matches("\\d{1,3}(\\.\\d{1,3}){3}");
    }

    /**
     * @return an id for this device, the same on every call and every start.
     */
    public static String getDeviceId() {
        return UUID.nameUUIDFromBytes((Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT + Build.HARDWARE).getBytes()).toString();
    }

    /**
     * Immersive mode: hides the system bars until the user swipes them back.
     */
    public static void hideSystemUI(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
