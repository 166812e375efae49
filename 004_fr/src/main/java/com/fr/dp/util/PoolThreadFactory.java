package com.fr.dp.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Daemon threads named "prefix-1", "prefix-2" and so on.
 */
public class PoolThreadFactory implements ThreadFactory {

    private final String prefix;

    private final AtomicInteger number = new AtomicInteger(1);

    public PoolThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, prefix + "-" + number.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    }
}
