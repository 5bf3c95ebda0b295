/*
 * Holds the server endpoint addresses and chooses the sign-in server, letting a stored preference
 * replace the built-in address.
 */
package com.calvatia.p2gpowerdisplay.connection;

import android.content.Context;

import com.calvatia.p2gpowerdisplay.util.PreferenceName;
import com.calvatia.p2gpowerdisplay.util.PreferencesUtil;
import com.calvatia.p2gpowerdisplay.util.Util;

public class APIConstants {

    public static final String RelaseURL = "https://release-server.example/server/poweraccess.php";
    public static final String DevelopURL = "http://192.168.202.213/server/poweraccess.php";
    public static final String SignInURL = "https://auth.example/server/poweraccess.php";

    /**
     * The sign-in server: the SIGNIN_SERVER_URL setting, or SignInURL when it is not set.
     */
    public static String signInURL(Context context) {
        // The preference is read on every call, so a changed setting applies to the next sign-in
        // without restarting the app.
        String url = PreferencesUtil.getPreferenceString(context, PreferenceName.SIGNIN_SERVER_URL);
        return Util.isEmpty(url) ? SignInURL : url;
    }
}
