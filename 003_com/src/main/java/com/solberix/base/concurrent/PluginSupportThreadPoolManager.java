/*
 * Registry contract for executor services, plus static builders that create pools through
 * ExtensibleThreadPoolFactory. The Global builders also register the new pool in GLOBAL under
 * threadPoolId. In GLOBAL, register throws on an id already in use, so a Global builder called
 * twice with one id gives no executor to the second caller.
 */
package com.solberix.base.concurrent;

import com.solberix.base.concurrent.plugin.ExtensibleThreadPoolFactory;
import com.solberix.base.concurrent.plugin.ThreadPoolPluginRegistrar;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * 线程池插件，理论上需要在所有使用线程池的地方注册线程池
 */
public interface PluginSupportThreadPoolManager {

    /**
     * Shared by all Global builders; as an interface field it is implicitly public, static and
     * final.
     */
    PluginSupportThreadPoolManager GLOBAL = new ExecutorServiceManager();

    static ThreadPoolExecutor buildGlobalThreadPoolExecutor(@NotNull String threadPoolId,
                                                            int coreThread,
                                                            int maxThread,
                                                            long keepAliveTime,
                                                            TimeUnit timeUnit,
                                                            @NotNull BlockingQueue<Runnable> queue,
                                                            @NotNull ThreadFactory threadFactory,
                                                            @NotNull RejectedExecutionHandler handler) {
        ThreadPoolExecutor executor = buildThreadPoolExecutor(threadPoolId, coreThread, maxThread, keepAliveTime, timeUnit, queue, threadFactory, handler);
        // Registered under the same id the pool was built with, so plugin registrars for that id
        // apply to it.
        GLOBAL.register(threadPoolId, executor);
        return executor;
    }

    static ThreadPoolExecutor buildThreadPoolExecutor(@NotNull String threadPoolId,
                                                      int coreThread,
                                                      int maxThread,
                                                      long keepAliveTime,
                                                      TimeUnit timeUnit,
                                                      @NotNull BlockingQueue<Runnable> queue,
                                                      @NotNull ThreadFactory threadFactory,
                                                      @NotNull RejectedExecutionHandler handler) {
        // No registration happens here; the caller owns the pool and may register it later.
        return ExtensibleThreadPoolFactory.buildThreadPoolExecutor(threadPoolId, coreThread, maxThread, keepAliveTime, timeUnit, queue, threadFactory, handler);
    }

    static ScheduledThreadPoolExecutor buildGlobalScheduledThreadPoolExecutor(@NotNull String threadPoolId,
                                                                              int coreThread,
                                                                              @NotNull ThreadFactory threadFactory,
                                                                              @NotNull RejectedExecutionHandler handler) {
        ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = buildScheduledThreadPoolExecutor(threadPoolId, coreThread, threadFactory, handler);
        // ScheduledThreadPoolExecutor is an ExecutorService, so it goes into the same registry as
        // plain pools.
        GLOBAL.register(threadPoolId, scheduledThreadPoolExecutor);
        return scheduledThreadPoolExecutor;
    }

    static ScheduledThreadPoolExecutor buildScheduledThreadPoolExecutor(@NotNull String threadPoolId,
                                                                        int coreThread,
                                                                        @NotNull ThreadFactory threadFactory,
                                                                        @NotNull RejectedExecutionHandler handler) {
        return ExtensibleThreadPoolFactory.buildScheduledThreadPoolExecutor(threadPoolId, coreThread, threadFactory, handler);
    }

    /**
     * In ExecutorServiceManager an id already present causes IllegalArgumentException, and so does
     * a plugin-capable pool the global manager refuses.
     */
    void register(@NotNull String id, @NotNull ExecutorService executorService);

    /**
     * In ExecutorServiceManager an unknown id is ignored.
     */
    void unregister(@NotNull String id);

    void clear();

    /**
     * The registrar may come before or after the pool with the same id; in ExecutorServiceManager
     * a second registrar for one id throws.
     */
    void registerThreadPoolPluginRegistrar(@NotNull String id, @NotNull ThreadPoolPluginRegistrar registrar);

}
