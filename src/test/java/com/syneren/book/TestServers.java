package com.syneren.book;

import android.content.Context;

import com.syneren.book.base.config.ApiHost;

import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/**
 * Starts the stub server once per run and points the app's server setting (ApiHost) at it.
 */
public final class TestServers {

    private TestServers() {
    }

    public static StubServer start() {
        StubServer server = StubServer.shared();
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(ApiHost.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(ApiHost.CBOOK_HOST.name(), server.url())
                .putString(ApiHost.FUSER_HOST.name(), server.url())
                .commit();
        return server;
    }
}
