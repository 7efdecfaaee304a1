/*
 * Keeps the Application in a static field for code without a Context of its own; both getters
 * return that same object, and null before init.
 */
package com.syneren.android.util;

import android.app.Application;
import android.content.Context;

/**
 * The application context, set once by MainApplication.attachBaseContext.
 */
public class AppContext {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }

    public static Context get() {
        return application;
    }
}
