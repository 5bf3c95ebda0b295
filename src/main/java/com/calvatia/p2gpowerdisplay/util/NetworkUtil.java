/*
 * Asks the system connectivity service whether the active network is connected; a missing service
 * or no active network counts as not connected.
 */
package com.calvatia.p2gpowerdisplay.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * @return true when a network is up.
     */
    public static boolean getNetConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm == null ? null : cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
