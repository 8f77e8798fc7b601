/*
 * Checks connectivity through ConnectivityManager and, as a broadcast receiver, pushes the fresh
 * availability to a static list of listeners on each received broadcast. isAvailable also records
 * whether Wi-Fi or mobile is up in the shared NETWORK_NAME field, so any call refreshes that name
 * as a side effect.
 */
package com.zenvaria.app.icarplayer.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class NetworkUtil extends BroadcastReceiver {
    private static List<NetworkStateChangeListener> listeners;

    /**
     * Only rewritten when isAvailable finds a connected network; while offline it keeps the last
     * value, and it becomes an empty string if the connection is neither Wi-Fi nor mobile.
     */
    public static String NETWORK_NAME = "unknown";

    public static boolean isAvailable(Context context) {
        boolean isAvailable = false;
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cManager != null) {
            NetworkInfo ninfo = cManager.getActiveNetworkInfo();
            if (ninfo != null && ninfo.isConnected()) {
                isAvailable = true;
                NETWORK_NAME = getTypeName(cManager);
            }
        }
        return isAvailable;
    }

    /**
     * Each type's state defaults to UNKNOWN when that network info is null; CONNECTING counts as
     * up as well as CONNECTED.
     */
    private static String getTypeName(ConnectivityManager cManager) {
        String name = "";
        NetworkInfo.State wifi = NetworkInfo.State.UNKNOWN;
        if (cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
            wifi = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

        }
        NetworkInfo.State mobile = NetworkInfo.State.UNKNOWN;
        if (cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
            mobile = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        }
        // Wi-Fi takes precedence over mobile data
        if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
            name = "WIFI";
        } else if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
            name = "MOBILE";
        }

        return name;
    }

    /**
     * Creates the list lazily on first add; the same listener added twice is stored twice and
     * notified twice.
     */
    public static void addNetworkStateChangeListener(NetworkStateChangeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<NetworkStateChangeListener>(2);
        }
        listeners.add(listener);
    }

    public static void removeNetworkStateChangeListener(NetworkStateChangeListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    private static void notifyNetworkStateChangeListener(Context context, boolean isAvailable) {
        if (listeners != null) {
            // Listeners are called in the order they were added, on the thread that runs
            // onReceive.
            for (int i = 0, size = listeners.size(); i < size; i++) {
                listeners.get(i).onNetAvailableChange(isAvailable);
            }
        }
    }

    public interface NetworkStateChangeListener {
        void onNetAvailableChange(boolean isAvailable);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        notifyNetworkStateChangeListener(context, isAvailable(context));
    }

}
