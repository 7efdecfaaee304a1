package com.c.a;

import android.app.Application;

/**
 * Stand-in for an unidentified library (written here under the shrunk name the code calls) that
 * MainApplication starts with the Application. No job rests on it; it does nothing.
 */
public class a_2 {

    public static void a(Application application) {
    }
}
