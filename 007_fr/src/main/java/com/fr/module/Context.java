/*
 * Per-module service interface that an Activator delegates to. It is bound to one Module and
 * gathers executor and thread factories, event listening, singletons by class, lists of shared
 * values by StableKey with their validators, and pool shutdown. The lookups come in variants that
 * differ in which part of the module tree they search, as the leftFindSingleton comment describes.
 */
package com.fr.module;

import com.fr.event.Event;
import com.fr.event.Listener;
import com.fr.module.listener.StableKeyExecutor;
import com.fr.stable.Filter;
import com.fr.stable.Validator;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 模块上下文：模块的线程、事件监听、单例和共享数据
 */
public abstract class Context {

    /**
     * Set by the implementation through setModule; getModule returns null until then.
     */
    private Module module;

    public Module getModule() {
        return module;
    }

    /**
     * Protected so only implementations can bind the context to its module.
     */
    protected void setModule(Module module) {
        this.module = module;
    }

    /**
     * Threads, executors and pools are created through the context so they belong to this module
     * rather than being made directly by the activator.
     */
    public abstract ExecutorService newFixedThreadPool(int nThreads);

    public abstract ExecutorService newFixedThreadPool(int nThreads, ThreadFactory threadFactory);

    public abstract ExecutorService newSingleThreadExecutor();

    public abstract ExecutorService newSingleThreadExecutor(ThreadFactory threadFactory);

    public abstract ExecutorService newCachedThreadPool();

    public abstract ExecutorService newCachedThreadPool(ThreadFactory threadFactory);

    public abstract ScheduledExecutorService newSingleThreadScheduledExecutor();

    public abstract ScheduledExecutorService newSingleThreadScheduledExecutor(ThreadFactory threadFactory);

    public abstract ScheduledExecutorService newScheduledThreadPool(int corePoolSize);

    public abstract ScheduledExecutorService newScheduledThreadPool(int corePoolSize, ThreadFactory threadFactory);

    public abstract ExecutorService unconfigurableExecutorService(ExecutorService executor);

    public abstract ScheduledExecutorService unconfigurableScheduledExecutorService(ScheduledExecutorService executor);

    public abstract ExecutorService newThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
                                                          long keepAliveTime, TimeUnit unit,
                                                          BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory);

    public abstract ForkJoinPool newForkJoinPool();

    public abstract ForkJoinPool newForkJoinPool(int parallelism, ForkJoinPool.ForkJoinWorkerThreadFactory factory,
                                                 Thread.UncaughtExceptionHandler handler, boolean asyncMode);

    public abstract Thread newThread(Runnable target);

    public abstract Thread newThread(Runnable target, String name);

    public abstract Thread newThread(ThreadGroup group, Runnable target, String name, long stackSize);

    /**
     * There are two shutdown calls, one ending with Now and one without.
     */
    public abstract void shutdownNowThreadPoolNow();

    public abstract void shutdownThreadPool();

    /**
     * The array form registers one listener for several events of the same payload type.
     */
    public abstract <T> void listenEvent(Event<T>[] event, Listener<T> listener);

    public abstract <T> void listenEvent(Event<T> event, Listener<T> listener);

    public abstract <T> void listenEvent(Event<T> event, Listener<T> listener, Filter<T> filter);

    /**
     * Singletons are keyed by class, so a second set for the same class concerns the same entry.
     */
    public abstract <T> void setSingleton(Class<T> clazz, T value);

    public abstract <T> T getSingleton(Class<T> clazz);

    public abstract <T> T findSingleton(Class<T> clazz);

    /**
     * 在先序遍历中排在本模块之前的模块里查找单例，越近越优先
     */
    public abstract <T> T leftFindSingleton(Class<T> clazz);

    public abstract <T> T removeSingleton(Class<T> clazz);

    /**
     * Shared values are grouped by StableKey, and findMutable and findMutableBackwards both return
     * a list for the key.
     */
    public abstract <T> void addMutable(StableKey<T> key, T... mutable);

    public abstract <T> List<T> findMutableBackwards(StableKey<T> key);

    public abstract <T> List<T> findMutable(StableKey<T> key);

    public abstract void clearMutable(StableKey key);

    public abstract <T> void executeMutable(StableKey<T> key, StableKeyExecutor<T> executor);

    /**
     * A validator is bound per key and can be read back with getValidator.
     */
    public abstract <T> void bindValidator(StableKey<T> key, Validator<T> validator);

    public abstract <T> Validator<T> getValidator(StableKey<T> key);
}
