package com.syneren.book.app;

import android.os.SystemClock;

import com.syneren.android.log.Logger;

/**
 * Measures how long the reader is in use: the time from each onResume to the next onPause, and
 * the sum of those times since the process started. Both are logged on pause.
 */
public class UsageTracker {

    private static final String TAG = "UsageTracker";
    private static final UsageTracker INSTANCE = new UsageTracker();

    /**
     * elapsedRealtime of the last onResume; 0 while paused.
     */
    private long resumeTime;
    private long totalTime;

    public static UsageTracker getInstance() {
        return INSTANCE;
    }

    private UsageTracker() {
    }

    public synchronized void onResume() {
        resumeTime = SystemClock.elapsedRealtime();
    }

    public synchronized void onPause() {
        if (resumeTime == 0) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - resumeTime;
        resumeTime = 0;
        totalTime += duration;
        Logger.info(TAG, "onPause: used " + duration + " ms, " + totalTime + " ms in total");
    }
}
