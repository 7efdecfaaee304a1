package com.syneren.book;

import com.syneren.book.base.config.ApiHost;

import stub.StubServer;

/**
 * The app under test (robolectric.properties): points the server setting (ApiHost) at the stub
 * server before MainApplication starts, so what the app fetches at start reaches it.
 */
public class TestApplication extends MainApplication {

    @Override
    public void onCreate() {
        String url = StubServer.shared().url();
        getSharedPreferences(ApiHost.PREFS_NAME, MODE_PRIVATE).edit()
                .putString(ApiHost.CBOOK_HOST.name(), url)
                .putString(ApiHost.FUSER_HOST.name(), url)
                .commit();
        super.onCreate();
    }
}
