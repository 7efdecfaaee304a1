package com.syneren.network;

import android.content.Context;

/**
 * Holds the application context that the network layer needs (connectivity).
 */
public class NetworkManager {

    private static final NetworkManager INSTANCE = new NetworkManager();

    private Context context;

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    Context getContext() {
        return context;
    }
}
