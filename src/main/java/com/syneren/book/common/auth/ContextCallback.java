/*
 * Runs an action against a context that is held only weakly, so a pending callback does not keep
 * an activity alive.
 */
package com.syneren.book.common.auth;

import android.content.Context;

import java.lang.ref.WeakReference;

public abstract class ContextCallback {

    private WeakReference<Context> contextRef;

    public ContextCallback(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public final void run() {
        Context context = contextRef.get();
        // Throws if the context has been garbage-collected, so onContextAvailable never receives
        // null.
        if (context == null) {
            throw new IllegalStateException("context == null");
        }
        onContextAvailable(context);
    }

    protected abstract void onContextAvailable(Context context);
}
