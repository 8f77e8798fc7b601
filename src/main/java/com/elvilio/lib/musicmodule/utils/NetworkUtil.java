/*
 * Connectivity check that also records, in the static NETWORK_NAME, whether the active connection
 * looks like Wi-Fi or mobile.
 */
package com.elvilio.lib.musicmodule.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * Starts as "unknown" and is overwritten only when isAvailable finds a connected network, so
     * after a failed check it keeps its previous value.
     */
    public static String NETWORK_NAME = "unknown";

    public static boolean isAvailable(Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isAvailable = false;
        // Both a missing ConnectivityManager and the lack of a connected active network yield
        // false.
        if (connectivity != null) {
            // 获取网络连接管理的对象
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null&&info.isConnected()) {
                isAvailable = true;
                NETWORK_NAME = getTypeName(connectivity);
            }
        }
        return isAvailable;
    }


    /**
     * Wi-Fi wins when both types are connected or connecting; if neither is, the result is an
     * empty string, not "unknown".
     */
    private static String getTypeName(ConnectivityManager cManager) {
        String status = "";
        // Determine network type (3G or wifi)
        NetworkInfo.State wifi = NetworkInfo.State.UNKNOWN;
        if (cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
            wifi = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    .getState();
        }
        NetworkInfo.State mobile = NetworkInfo.State.UNKNOWN;
        if (cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
            mobile = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                    .getState();
        }

        if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
            status = "WIFI";
        } else if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
            status = "MOBILE";
        }
        return status;
    }
}
