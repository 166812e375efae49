/*
 * Declares per-group thread creation: pool and thread factories shaped like those of
 * java.util.concurrent.Executors and ForkJoinPool. Two shutdown calls act on the whole group
 * rather than on one pool. Callers create pools through an instance bound to one group and later
 * stop that group in one call instead of tracking each pool.
 */
package com.fr.concurrent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 按分组创建和关闭线程池、线程
 */
public interface FineExecutor {

    ExecutorService newFixedThreadPool(int nThreads);

    ExecutorService newFixedThreadPool(int nThreads, ThreadFactory threadFactory);

    ExecutorService newSingleThreadExecutor();

    ExecutorService newSingleThreadExecutor(ThreadFactory threadFactory);

    ExecutorService newCachedThreadPool();

    ExecutorService newCachedThreadPool(ThreadFactory threadFactory);

    ScheduledExecutorService newSingleThreadScheduledExecutor();

    ScheduledExecutorService newSingleThreadScheduledExecutor(ThreadFactory threadFactory);

    ScheduledExecutorService newScheduledThreadPool(int corePoolSize);

    ScheduledExecutorService newScheduledThreadPool(int corePoolSize, ThreadFactory threadFactory);

    ExecutorService unconfigurableExecutorService(ExecutorService executor);

    ScheduledExecutorService unconfigurableScheduledExecutorService(ScheduledExecutorService executor);

    /**
     * The most general pool factory, taking the full set of ThreadPoolExecutor settings.
     */
    ExecutorService newThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                          BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory);

    ForkJoinPool newForkJoinPool();

    ForkJoinPool newForkJoinPool(int parallelism, ForkJoinPool.ForkJoinWorkerThreadFactory factory,
                                 Thread.UncaughtExceptionHandler handler, boolean asyncMode);

    Thread newThread(Runnable target);

    Thread newThread(Runnable target, String name);

    Thread newThread(ThreadGroup group, Runnable target, String name, long stackSize);

    /**
     * 立即关闭本分组的线程池和线程
     */
    void shutdownNowThreadPoolNow();

    /**
     * 关闭本分组的线程池和线程
     */
    void shutdownThreadPool();
}
