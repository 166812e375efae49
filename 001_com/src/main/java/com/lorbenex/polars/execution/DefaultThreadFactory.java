/*
 * Makes threads for an executor. Each thread is named from a shared prefix plus a counter and gets
 * the priority and daemon flag fixed at construction.
 */
package com.lorbenex.polars.execution;

import java.util.Objects;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes threads named "prefix-N" with the given priority and daemon flag.
 */
public class DefaultThreadFactory implements ThreadFactory {
    private final String prefix;
    private final int priority;
    private final boolean daemon;
    /**
     * Starts at 1 and is shared by every call, so names run "prefix-1", "prefix-2" and so on, and
     * getAndIncrement keeps numbers distinct when threads are made concurrently.
     */
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    /**
     * Normal priority, not daemon.
     */
    public DefaultThreadFactory(String prefix) {
        this(prefix, Thread.NORM_PRIORITY, false);
    }

    public DefaultThreadFactory(String prefix, int priority, boolean daemon) {
        this.prefix = Objects.requireNonNull(prefix, "prefix is null");
        // A bad priority fails here, at construction, instead of later in newThread, where
        // Thread.setPriority would reject it.
        if (priority < Thread.MIN_PRIORITY || priority > Thread.MAX_PRIORITY) {
            throw new IllegalArgumentException("priority out of range: " + priority);
        }
        this.priority = priority;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, prefix + "-" + threadNumber.getAndIncrement());
        thread.setDaemon(daemon);
        thread.setPriority(priority);
        return thread;
    }
}
