/*
 * Reports whether the currently active network is connected, treating a missing connectivity
 * service as not connected.
 */
package com.ixdebex.music.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network state. */
public final class NetWorkUtils {

    private NetWorkUtils() {}

    /** True when an active network is connected. */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which also counts as not connected.
        return info != null && info.isConnected();
    }
}
