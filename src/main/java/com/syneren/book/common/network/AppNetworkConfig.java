/*
 * Supplies the network layer with its base URL and per-request identity by delegating to app
 * singletons: UserManager, PushManager, DeviceUtils and Analytics. Each getter reads its value at
 * call time instead of caching it, so the user id, token and push details follow logins and token
 * refreshes. Request tracking is forwarded to Analytics.
 */
package com.syneren.book.common.network;

import android.app.Application;
import android.support.annotation.Nullable;

import okhttp3.Interceptor;

import com.syneren.android.log.Logger;
import com.syneren.android.device.DeviceUtils;
import com.syneren.book.base.config.ApiHost;
import com.syneren.book.base.push.PushManager;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.user.account.UserManager;
import com.syneren.network.NetworkConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppNetworkConfig implements NetworkConfig {

    private Application application;

    private List<Interceptor> interceptors = new ArrayList<>();

    public AppNetworkConfig(Application application) {
        this.application = application;
    }

    @Override
    public String getBaseUrl() {

        // Read from ApiHost and logged on every call, so a change to the host setting takes effect
        // on the next call.
        String baseUrl =ApiHost.CBOOK_HOST.getString();

        Logger.log("the base url : " + baseUrl);
        return baseUrl;
    }

    @Override
    public long getUserId() {
        return UserManager.getInstance().getUserId();
    }

    @Override
    public String getPushClientId() {
        return PushManager.getInstance().getClientId();
    }

    @Override
    public String getPushChannel() {
        return PushManager.getInstance().getChannel();
    }

    @Override
    @Nullable
    public String getDeviceId() {
        return DeviceUtils.getDeviceId();
    }

    @Override
    @Nullable
    public String getAccessToken() {
        return UserManager.getInstance().getAccessToken();
    }

    /**
     * Returns UserManager's result unchanged, so whatever that result means for retrying a request
     * is decided there.
     */
    @Override
    public boolean refreshAccessToken() {
        return UserManager.getInstance().refreshAccessToken();
    }

    @Override
    public void trackRequest(String url, String partition, Map<String, String> params) {
        Analytics.trackRequest(url, partition, params);
    }
}
