/*
 * Turns an asynchronous result into a blocking call. handle starts the work and waits until
 * another thread calls a setter, then returns the value or throws the error.
 */
package com.syneren.book.common.auth;

import com.syneren.android.log.Logger;

import lombok.SneakyThrows;

public final class BlockHandler<E extends Exception, R> {

    private volatile E error;
    private volatile R value;
    private volatile boolean waiting = false;

    @SneakyThrows
    public final synchronized R handle(ContextCallback callback) {
        // A call that arrives while a request is pending skips the callback and waits for the same
        // result.
        if (!waiting) {
            error = null;
            value = null;
            callback.run();
            waiting = true;
        }
        Logger.debug("BlockHandler", "handle: wait start...");
        while (waiting) {
            // wait releases the monitor, which lets the setters enter from another thread.
            wait();
        }
        Logger.debug("BlockHandler", "handle: wait end");
        if (error != null) {
            throw error;
        }
        return value;
    }

    public final synchronized void setValue(R value) {
        this.waiting = false;
        this.value = value;
        this.error = null;
        notifyAll();
    }

    public final synchronized void setError(E error) {
        this.waiting = false;
        this.value = null;
        this.error = error;
        notifyAll();
    }

    /**
     * Keeps a value or error that has already been delivered, but still ends the wait.
     */
    public final synchronized void setErrorIfAbsent(E error) {
        this.waiting = false;
        if (value == null && this.error == null) {
            this.error = error;
        }
        notifyAll();
    }
}
