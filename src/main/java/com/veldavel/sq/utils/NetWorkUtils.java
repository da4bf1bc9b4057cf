/*
 * Reports network state from the ConnectivityManager's active network. Both public checks return
 * false when there is no active network.
 */
package com.veldavel.sq.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {

    /**
     * Returns null when the device has no default network.
     */
    private static NetworkInfo checkNetworkInfo(Context context) {
        ConnectivityManager connectionManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectionManager.getActiveNetworkInfo();

    }

    /**
     * "Available" only means a connection is possible; it is a weaker test than isNetWorkConnect.
     */
    public static boolean isNetWork(Context context) {
        NetworkInfo ni = checkNetworkInfo(context);

        if (ni != null && ni.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when the active network is connected and able to pass data.
     */
    public static boolean isNetWorkConnect(Context context) {
        NetworkInfo ni = checkNetworkInfo(context);

        if (ni != null && ni.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

}
