/*
 * Binds every FineExecutor factory to one group, the fully qualified name of the owner class, by
 * forwarding to the static FineExecutors methods with that group id. Overloads without a
 * ThreadFactory first build a NamedThreadFactory for the owner. Two instances made for the same
 * owner class pass the same group id, so the group-wide shutdown calls cannot tell their pools
 * apart.
 */
package com.fr.concurrent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 以类名为分组的执行器，创建的线程池都登记在FineExecutors中
 */
public class FineExecutorImpl implements FineExecutor {

    /**
     * For owner class a.b.Task the group id is a.b.Task, while newThread(Runnable) names threads
     * with the simple name Task.
     */
    private final String groupId;
    private final Class<?> owner;

    public FineExecutorImpl(Class<?> owner) {
        this.owner = owner;
        this.groupId = owner.getName();
    }

    /**
     * Each call builds a new factory, so each pool gets its own NamedThreadFactory instance.
     */
    private ThreadFactory defaultFactory() {
        return new NamedThreadFactory(owner);
    }

    @Override
    public ExecutorService newFixedThreadPool(int nThreads) {
        // Overloads without a factory delegate to their factory-taking twin, so group registration
        // lives in one place per pool kind.
        return newFixedThreadPool(nThreads, defaultFactory());
    }

    @Override
    public ExecutorService newFixedThreadPool(int nThreads, ThreadFactory threadFactory) {
        return FineExecutors.newFixedThreadPool(nThreads, threadFactory, groupId);
    }

    @Override
    public ExecutorService newSingleThreadExecutor() {
        return newSingleThreadExecutor(defaultFactory());
    }

    @Override
    public ExecutorService newSingleThreadExecutor(ThreadFactory threadFactory) {
        return FineExecutors.newSingleThreadExecutor(threadFactory, groupId);
    }

    @Override
    public ExecutorService newCachedThreadPool() {
        return newCachedThreadPool(defaultFactory());
    }

    @Override
    public ExecutorService newCachedThreadPool(ThreadFactory threadFactory) {
        return FineExecutors.newCachedThreadPool(threadFactory, groupId);
    }

    @Override
    public ScheduledExecutorService newSingleThreadScheduledExecutor() {
        return newSingleThreadScheduledExecutor(defaultFactory());
    }

    @Override
    public ScheduledExecutorService newSingleThreadScheduledExecutor(ThreadFactory threadFactory) {
        return FineExecutors.newSingleThreadScheduledExecutor(threadFactory, groupId);
    }

    @Override
    public ScheduledExecutorService newScheduledThreadPool(int corePoolSize) {
        return newScheduledThreadPool(corePoolSize, defaultFactory());
    }

    @Override
    public ScheduledExecutorService newScheduledThreadPool(int corePoolSize, ThreadFactory threadFactory) {
        return FineExecutors.newScheduledThreadPool(corePoolSize, threadFactory, groupId);
    }

    @Override
    public ExecutorService unconfigurableExecutorService(ExecutorService executor) {
        return FineExecutors.unconfigurableExecutorService(executor, groupId);
    }

    @Override
    public ScheduledExecutorService unconfigurableScheduledExecutorService(ScheduledExecutorService executor) {
        // Unlike the ExecutorService variant, this goes straight to Executors and passes no group
        // id, so this call registers nothing under the group.
        return Executors.unconfigurableScheduledExecutorService(executor);
    }

    @Override
    public ExecutorService newThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                                 BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        return FineExecutors.newThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, groupId);
    }

    @Override
    public ForkJoinPool newForkJoinPool() {
        return FineExecutors.newForkJoinPool(groupId);
    }

    @Override
    public ForkJoinPool newForkJoinPool(int parallelism, ForkJoinPool.ForkJoinWorkerThreadFactory factory,
                                        Thread.UncaughtExceptionHandler handler, boolean asyncMode) {
        return FineExecutors.newForkJoinPool(parallelism, factory, handler, asyncMode, groupId);
    }

    @Override
    public Thread newThread(Runnable target) {
        // Names the thread after the owner's simple class name.
        return FineExecutors.newThread(target, owner.getSimpleName(), groupId);
    }

    @Override
    public Thread newThread(Runnable target, String name) {
        return FineExecutors.newThread(target, name, groupId);
    }

    @Override
    public Thread newThread(ThreadGroup group, Runnable target, String name, long stackSize) {
        return FineExecutors.newThread(group, target, name, stackSize, groupId);
    }

    @Override
    public void shutdownNowThreadPoolNow() {
        // Forwarded by group id alone, so it reaches whatever FineExecutors holds for this owner
        // class name, not only pools made through this instance.
        FineExecutors.shutdownNow(groupId);
    }

    @Override
    public void shutdownThreadPool() {
        FineExecutors.shutdown(groupId);
    }
}
