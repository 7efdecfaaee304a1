package com.syneren.android.util;

/**
 * The distribution channel of this build, set once at start by MainApplication.
 */
public class ChannelManager {

    private static volatile String channel;

    public static void setChannel(String value) {
        channel = value;
    }

    public static String getChannel() {
        return channel;
    }
}
