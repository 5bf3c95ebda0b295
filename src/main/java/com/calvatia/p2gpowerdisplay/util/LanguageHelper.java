/*
 * Switches the app's resources between English and Spanish, chosen by the integer stored under
 * Actual_Language.
 */
package com.calvatia.p2gpowerdisplay.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LanguageHelper {

    public static Locale changeLocale(Resources resources, String lang)
    {
        // Changes a copy of the current configuration and then applies it. Any lang other than
        // "es" falls back to English.
        Configuration config = new Configuration(resources.getConfiguration());
        Locale locale;
        switch (lang) {
            case "es":
                locale = new Locale("es");
                break;
            default:
                locale = Locale.ENGLISH;
        }
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return config.locale;
    }

    public static Locale configureLocale(Context context) {
        Locale locale = null;
        // An unset preference reads as 0, which gives English. A value other than 0 or 1 leaves
        // the resources unchanged and returns null.
        switch (PreferencesUtil.getPreferenceInt(context, PreferenceName.Actual_Language)) {
            case 0:
                locale = LanguageHelper.changeLocale(context.getResources(), "en");
                break;
            case 1:
                locale = LanguageHelper.changeLocale(context.getResources(), "es");
                break;
        }
        return locale;
    }

}
