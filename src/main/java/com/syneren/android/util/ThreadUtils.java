/*
 * Builds named thread factories for executors, such as the one behind FileLogger's single
 * background thread.
 */
package com.syneren.android.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtils {

    /**
     * Threads are named "&lt;name&gt;-1", "&lt;name&gt;-2", ... in creation order.
     */
    public static ThreadFactory newThreadFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {

            // Each factory has its own counter, starting at 0 so the first thread gets "-1". It is
            // atomic because newThread may be called from several threads.
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
                // Daemon threads do not keep the process's JVM alive when only they remain.
                thread.setDaemon(daemon);
                return thread;
            }
        };
    }
}
