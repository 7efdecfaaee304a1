/*
 * Runs a callback with a Context that is held only weakly, so a pending action does not keep an
 * activity alive. run throws IllegalStateException if the context has been collected, and
 * otherwise calls onRun.
 */
package com.syneren.book.common.pay;

import android.content.Context;

import java.lang.ref.WeakReference;

public abstract class ContextAction {
    private WeakReference<Context> contextRef;

    public ContextAction(Context context) {
        contextRef = new WeakReference<>(context);
    }

    final public void run() {
        Context context = contextRef.get();
        if (context == null) {
            throw new IllegalStateException("context == null");
        }

        onRun(context);
    }

    protected abstract void onRun(Context context);
}
