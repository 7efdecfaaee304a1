package com.syneren.android.log;

import android.util.Log;

/**
 * Writes every message to logcat through android.util.Log. The Logger levels are logcat's
 * priorities, so they are passed on as they are.
 */
public class ConsoleLogger extends Logger {

    @Override
    protected void write(int level, String tag, String message, Throwable throwable) {
        if (throwable != null) {
            message = message + '\n' + Log.getStackTraceString(throwable);
        }
        Log.println(level, tag, message);
    }
}
