package com.syneren.android.util;

public class TimeUtils {

    /**
     * Wall-clock time in milliseconds; never 0, which callers use for "not started".
     */
    public static long now() {
        return System.currentTimeMillis();
    }
}
