/*
 * Answers whether the device is online now, asking the ConnectivityManager of the context that
 * NetworkManager holds.
 */
package com.syneren.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a network connection now.
 */
public class NetworkStatus {

    private static final NetworkStatus INSTANCE = new NetworkStatus();

    public static NetworkStatus getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("deprecation")
    public boolean isConnected() {
        // NetworkManager.init must have run first, or getContext gives null and this call fails.
        ConnectivityManager manager = (ConnectivityManager) NetworkManager.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No manager and no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
