/*
 * Builds group-tagged pools with the same shapes as the JDK Executors factories.
 */
package com.fr.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 创建带分组的线程池
 */
class FineThreadPoolCreator {

    private FineThreadPoolCreator() {
    }

    static ExecutorService newFixedThreadPool(int nThreads, ThreadFactory threadFactory, String groupId) {
        // Core and maximum are both nThreads, with an unbounded LinkedBlockingQueue, so extra
        // tasks wait in the queue rather than add threads. A keep-alive of 0 has no effect because
        // core threads do not time out by default.
        return new FineThreadPoolExecutor(nThreads, nThreads, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), threadFactory, groupId);
    }

    static ExecutorService newCachedThreadPool(ThreadFactory threadFactory, String groupId) {
        // With core 0, maximum Integer.MAX_VALUE and a SynchronousQueue, each task either takes an
        // idle thread or starts a new one, and idle threads exit after 60 seconds.
        return new FineThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), threadFactory, groupId);
    }

    static ScheduledExecutorService newScheduledThreadPool(int corePoolSize, ThreadFactory threadFactory, String groupId) {
        // A plain ScheduledThreadPoolExecutor does the scheduling, and the group id is handed to
        // the FineScheduledExecutorService that wraps it.
        return new FineScheduledExecutorService(new ScheduledThreadPoolExecutor(corePoolSize, threadFactory), groupId);
    }
}
