/*
 * One-shot rendezvous between a waiting thread and a thread that later supplies the outcome. await
 * runs an action, then blocks until setResult, setError or setErrorIfAbsent is called, and then
 * returns the result or throws the error. The resolved flag is true while a caller is waiting, and
 * every setter clears it before notifyAll. All members synchronize on this object, and wait()
 * releases the lock so that setters can get in.
 */
package com.syneren.book.common.pay;

import com.syneren.android.log.Logger;

public final class BlockingResult<E extends Exception, R> {
    private volatile boolean resolved = false;
    private volatile E error;
    private volatile R result;

    // Runs the action once, then blocks until a result or an error is set.
    public final synchronized R await(ContextAction action) throws E, InterruptedException {
        // The previous outcome is cleared only when no wait is pending. A second caller arriving
        // while resolved is still true skips the action, waits on the same round and receives the
        // same result or error.
        if (!resolved) {
            error = null;
            result = null;
            action.run();
            resolved = true;
        }

        Logger.log("BlockHandler", "handle: wait start...");
        // The loop absorbs spurious wakeups; only a setter clearing the flag ends the wait.
        while (resolved) {
            wait();
        }
        Logger.log("BlockHandler", "handle: wait end");
        if (error != null) {
            throw error;
        }

        return result;
    }

    public final synchronized void setResult(R result) {
        resolved = false;
        this.result = result;
        this.error = null;
        notifyAll();
    }

    public final synchronized void setError(E error) {
        resolved = false;
        this.result = null;
        this.error = error;
        notifyAll();
    }

    /**
     * Keeps a result or error that is already set, yet still wakes the waiters. For example,
     * cancel after setResult(true) leaves true in place.
     */
    public final synchronized void setErrorIfAbsent(E error) {
        resolved = false;
        if (result == null && this.error == null) {
            this.error = error;
        }
        notifyAll();
    }
}
