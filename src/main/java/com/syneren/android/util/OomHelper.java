package com.syneren.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Debug;

import com.syneren.android.log.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Debug switch for out-of-memory analysis (toggled by a key sequence on the help screen). While
 * it is on, an OutOfMemoryError that ends the app first writes a heap dump to
 * files/oom/&lt;time&gt;.hprof. The switch is kept in preferences, so it also holds after a
 * restart (EnvironmentInitializer installs the handler at start).
 */
public class OomHelper {

    private static final String TAG = "OomHelper";
    private static final String PREFS_NAME = "oom_helper";
    private static final String KEY_ENABLED = "oom_enabled";

    private static boolean handlerInstalled;

    public static boolean isOomEnabled() {
        return getPrefs().getBoolean(KEY_ENABLED, false);
    }

    public static void enableOom() {
        getPrefs().edit().putBoolean(KEY_ENABLED, true).apply();
        installHandler();
    }

    public static void disableOom() {
        getPrefs().edit().putBoolean(KEY_ENABLED, false).apply();
    }

    /**
     * Wraps the default uncaught-exception handler once; the wrapper checks the switch when an
     * error arrives and always hands the error on.
     */
    static synchronized void installHandler() {
        if (handlerInstalled) {
            return;
        }
        handlerInstalled = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            if (isOutOfMemory(throwable) && isOomEnabled()) {
                dumpHeap();
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    private static boolean isOutOfMemory(Throwable throwable) {
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            if (t instanceof OutOfMemoryError) {
                return true;
            }
        }
        return false;
    }

    private static void dumpHeap() {
        File dir = new File(AppContext.getContext().getFilesDir(), "oom");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".hprof");
        try {
            Debug.dumpHprofData(file.getPath());
            Logger.e(TAG, "heap dumped to " + file);
        } catch (IOException | RuntimeException e) {
            Logger.e(TAG, "heap dump failed", e);
        }
    }

    private static SharedPreferences getPrefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
