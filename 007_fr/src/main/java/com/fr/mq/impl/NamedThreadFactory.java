/*
 * Creates threads named prefix-1, prefix-2 and so on, daemon by default so they do not keep the
 * JVM alive on their own.
 */
package com.fr.mq.impl;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 按名称前缀编号的线程工厂
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String prefix;
    private final boolean daemon;
    /**
     * Starts at 1 and is atomic, so concurrent newThread calls each get a distinct number.
     */
    private final AtomicInteger counter = new AtomicInteger(1);

    public NamedThreadFactory(String prefix) {
        this(prefix, true);
    }

    public NamedThreadFactory(String prefix, boolean daemon) {
        this.prefix = prefix;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, prefix + "-" + counter.getAndIncrement());
        thread.setDaemon(daemon);
        return thread;
    }
}
