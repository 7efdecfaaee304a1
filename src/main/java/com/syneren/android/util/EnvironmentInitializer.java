package com.syneren.android.util;

import android.content.Context;

/**
 * Start-up setup of the debug environment, run once by MainApplication in the main process: it
 * re-arms the OOM heap dump when that switch was left on.
 */
public class EnvironmentInitializer {

    public static void init(Context context) {
        if (OomHelper.isOomEnabled()) {
            OomHelper.installHandler();
        }
    }
}
