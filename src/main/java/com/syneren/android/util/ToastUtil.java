/*
 * Shows and cancels toasts by posting each action to MainHandler, so callers only hand off a
 * Runnable. Each show method builds its toast with the application context from AppContext, shows
 * it and records it in one shared weak reference, which cancel later reads. Only the most recently
 * shown toast is tracked.
 */
package com.syneren.android.util;

import android.widget.Toast;

import java.lang.ref.WeakReference;

public class ToastUtil {

    /**
     * Weak, so remembering the last toast doesn't keep it from garbage collection; a collected
     * toast simply can't be cancelled.
     */
    private static WeakReference<Toast> currentToast;

    /**
     * The toast is built, shown and stored inside the runnable passed to MainHandler.post, so text
     * is captured final for that later run.
     */
    public static void showShort(final CharSequence text) {
        MainHandler.post(new Runnable() {

            @Override
            public void run() {
                Toast toast = Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT);
                toast.show();
                currentToast = new WeakReference<Toast>(toast);
            }
        });
    }

    public static void showShortResId(final int resId) {
        MainHandler.post(new Runnable() {

            @Override
            public void run() {
                // resId goes to the makeText overload that resolves a string resource.
                Toast toast = Toast.makeText(AppContext.getContext(), resId, Toast.LENGTH_SHORT);
                toast.show();
                currentToast = new WeakReference<Toast>(toast);
            }
        });
    }

    public static void showLong(final CharSequence text) {
        MainHandler.post(new Runnable() {

            @Override
            public void run() {
                Toast toast = Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_LONG);
                toast.show();
                currentToast = new WeakReference<Toast>(toast);
            }
        });
    }

    public static void showLongResId(final int resId) {
        MainHandler.post(new Runnable() {

            @Override
            public void run() {
                Toast toast = Toast.makeText(AppContext.getContext(), resId, Toast.LENGTH_LONG);
                toast.show();
                currentToast = new WeakReference<Toast>(toast);
            }
        });
    }

    public static void cancel() {
        MainHandler.post(new Runnable() {

            @Override
            public void run() {
                // Null until a show runnable has run; cancel then does nothing, as it does once
                // the toast has been collected.
                if (currentToast != null) {
                    Toast toast = currentToast.get();
                    if (toast != null) {
                        toast.cancel();
                    }
                }
            }
        });
    }
}
