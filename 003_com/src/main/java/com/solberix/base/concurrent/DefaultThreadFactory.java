/*
 * Creates threads named from a prefix and a per-factory counter, applying one priority and one
 * daemon flag to each thread.
 */
package com.solberix.base.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names threads "prefix-n", with a given priority and daemon flag.
 */
public class DefaultThreadFactory implements ThreadFactory {

    private final String prefix;
    private final int priority;
    private final boolean daemon;
    private final AtomicInteger count = new AtomicInteger();

    public DefaultThreadFactory(String prefix) {
        this(prefix, Thread.NORM_PRIORITY, false);
    }

    public DefaultThreadFactory(String prefix, int priority) {
        this(prefix, priority, false);
    }

    public DefaultThreadFactory(String prefix, int priority, boolean daemon) {
        this.prefix = prefix;
        // Clamps the priority to the valid range, so 15 becomes 10 and 0 becomes 1, instead of
        // letting setPriority throw later.
        this.priority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority));
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable r) {
        // incrementAndGet makes the first thread "prefix-1" and keeps numbers unique when threads
        // are created concurrently.
        Thread thread = new Thread(r, prefix + "-" + count.incrementAndGet());
        thread.setPriority(priority);
        thread.setDaemon(daemon);
        return thread;
    }
}
