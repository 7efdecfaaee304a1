package com.syneren.book.app;

import com.syneren.android.log.Logger;

/**
 * Milestones worth following in the log (a book opened or failed to open), under one tag.
 */
public class TraceLog {

    private static final String TAG = "TraceLog";

    public static void log(String message) {
        Logger.info(TAG, message);
    }
}
