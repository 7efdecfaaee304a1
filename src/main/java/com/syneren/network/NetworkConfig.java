package com.syneren.network;

import java.util.Map;

/**
 * What the network layer asks of the app: where to send requests and who is sending them.
 */
public interface NetworkConfig {

    String getBaseUrl();

    /**
     * The signed-in user's id, or -1 when nobody is signed in.
     */
    long getUserId();

    String getPushClientId();

    String getPushChannel();

    String getDeviceId();

    String getAccessToken();

    /**
     * Gets a new access token; false when there is none to be had.
     */
    boolean refreshAccessToken();

    void trackRequest(String url, String partition, Map<String, String> params);
}
