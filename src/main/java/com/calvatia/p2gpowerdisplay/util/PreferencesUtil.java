/*
 * Reads and writes typed values in a single private SharedPreferences file, opening a fresh handle
 * and editor on every call. Each put writes one key with commit, which saves synchronously and
 * returns whether it succeeded. Each get returns a fixed default (empty string, zero, false or an
 * empty set) when the context is null or the key is absent.
 */
package com.calvatia.p2gpowerdisplay.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class PreferencesUtil {

    /**
     * Name of the preferences file. Changing it makes every value saved earlier unreachable.
     */
    private static String namePreference = "PreferencesFreesunP2G";

    private static SharedPreferences getSharedPreference(Context context) {
        return context.getSharedPreferences(namePreference, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getSharedPreferenceEditor(Context context) {
        return context.getSharedPreferences(namePreference, Context.MODE_PRIVATE).edit();
    }

    /*
    ***************************************************************************************************
    *********************************************** PUT *********************************************** CAPTURE DATA WEREHOUSE
    ***************************************************************************************************
    */

    public static boolean putPreferenceString(Context context, String name, String value) {
        // Each put uses its own editor and commit, so saving several keys means several separate
        // disk writes, each of which may succeed or fail.
        SharedPreferences.Editor editor = getSharedPreferenceEditor(context);
        editor.putString(name, value);
        return editor.commit();
    }

    public static boolean putPreferenceInt(Context context, String name, int value) {
        SharedPreferences.Editor editor = getSharedPreferenceEditor(context);
        editor.putInt(name, value);
        return editor.commit();
    }

    public static boolean putPreferenceLong(Context context, String name, long value) {
        SharedPreferences.Editor editor = getSharedPreferenceEditor(context);
        editor.putLong(name, value);
        return editor.commit();
    }

    /**
     * The value is unboxed for putFloat, so a null Float throws NullPointerException.
     */
    public static boolean putPreferenceFloat(Context context, String name, Float value) {
        SharedPreferences.Editor editor = getSharedPreferenceEditor(context);
        editor.putFloat(name, value);
        return editor.commit();
    }

    public static boolean putPreferenceBoolean(Context context, String name, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferenceEditor(context);
        editor.putBoolean(name, value);
        return editor.commit();
    }


    public static boolean putPreferenceStringSet(Context context, String name, Set<String> set) {
        SharedPreferences.Editor editor = getSharedPreferenceEditor(context);
        editor.putStringSet(name, set);
        return editor.commit();
    }

    /*
    ***************************************************************************************************
    *********************************************** GET *********************************************** CAPTURE DATA WEREHOUSE
    ***************************************************************************************************
    */

    public static String getPreferenceString(Context context, String name) {
        // A missing key and a null context both give "", so callers cannot tell an unset key from
        // stored empty text.
        if (context != null) return getSharedPreference(context).getString(name, "");
        return "";
    }

    public static int getPreferenceInt(Context context, String name) {
        // Reading a key that was saved with another type throws ClassCastException from
        // SharedPreferences. The null-context guard does not cover that case.
        if (context != null) return getSharedPreference(context).getInt(name, 0);
        return 0;
    }

    public static long getPreferenceLong(Context context, String name) {
        if (context != null) return getSharedPreference(context).getLong(name, 0);
        return 0L;
    }

    public static Float getPreferenceFloat(Context context, String name) {
        if (context != null) return getSharedPreference(context).getFloat(name, 0);
        return 0f;
    }

    public static boolean getPreferenceBoolean(Context context, String name) {
        if (context != null) return getSharedPreference(context).getBoolean(name, false);
        return false;
    }


    public static Set<String> getPreferenceStringSet(Context context, String name) {
        // The default is a fresh empty HashSet, so a missing key gives an empty set rather than
        // null.
        if (context != null) return getSharedPreference(context).getStringSet(name, new HashSet<String>());
        return new HashSet<>();
    }
}
