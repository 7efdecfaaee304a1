package com.syneren.book.util;

/**
 * The time used to compare with times set by the server (e.g. a VIP end time).
 */
public class ServerTime {

    /**
     * The device clock in milliseconds: no offset to the server clock is known to the app.
     */
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
