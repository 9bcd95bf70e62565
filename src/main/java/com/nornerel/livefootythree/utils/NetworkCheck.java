/*
 * Reports whether the device has a connected active network by asking ConnectivityManager;
 * isConnect gives the same answer as isNetworkAvailable.
 */
package com.nornerel.livefootythree.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkCheck {

    /** True while there is an active, connected network. */
    public static boolean isConnect(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network comes back null and counts as offline.
        return info != null && info.isConnected();
    }
}
