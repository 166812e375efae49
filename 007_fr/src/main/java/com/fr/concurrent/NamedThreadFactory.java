/*
 * Creates threads named by a fixed prefix and a counter, such as name-1 and name-2, with one
 * daemon flag for the whole factory, and resets every thread to normal priority. The static helper
 * builds a thread from an explicit group and stack size and applies none of these rules.
 */
package com.fr.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 给线程命名的线程工厂，线程名为 名称-序号
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String name;
    private final boolean daemon;
    /**
     * Starts at 1 and is shared by every thread this factory makes; getAndIncrement keeps the
     * numbers unique even when callers run at the same time.
     */
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    public NamedThreadFactory(String name) {
        this(name, false);
    }

    public NamedThreadFactory(String name, boolean daemon) {
        this.name = name;
        this.daemon = daemon;
    }

    public NamedThreadFactory(Class<?> clazz) {
        this(clazz.getSimpleName());
    }

    public NamedThreadFactory(Class<?> clazz, boolean daemon) {
        this(clazz.getSimpleName(), daemon);
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, name + "-" + threadNumber.getAndIncrement());
        thread.setDaemon(daemon);
        // A new thread inherits the priority of the thread that creates it, so a thread made from
        // a raised or lowered one is put back to normal.
        if (thread.getPriority() != Thread.NORM_PRIORITY) {
            thread.setPriority(Thread.NORM_PRIORITY);
        }
        return thread;
    }

    /**
     * 以指定线程组和栈大小生成线程
     */
    public static Thread newThread(ThreadGroup group, Runnable runnable, String threadName, long stackSize) {
        return new Thread(group, runnable, threadName, stackSize);
    }
}
