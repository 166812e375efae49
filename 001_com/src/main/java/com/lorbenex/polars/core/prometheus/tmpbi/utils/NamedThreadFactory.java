/*
 * Builds daemon threads named with the prefix, a dash and a counter that starts at 1. The counter
 * is atomic, so concurrent callers never get the same number from one factory, and daemon threads
 * do not keep the JVM alive.
 */
package com.lorbenex.polars.core.prometheus.tmpbi.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates daemon threads named after the owner class with a running number, e.g.
 * "AbstractAsyncExporter-1".
 */
public class NamedThreadFactory implements ThreadFactory {
    private final String prefix;
    private final AtomicInteger number = new AtomicInteger(1);

    public NamedThreadFactory(Class<?> owner) {
        this(owner.getSimpleName());
    }

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, prefix + "-" + number.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    }
}
