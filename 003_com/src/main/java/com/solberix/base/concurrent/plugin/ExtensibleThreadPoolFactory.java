/*
 * Builds ExtensibleThreadPoolExecutor and ExtensibleScheduledThreadPoolExecutor instances, each
 * tagged with a target id. Each kind has two overloads. One creates a fresh
 * DefaultThreadPoolPluginManager per call. The other takes a ThreadPoolPluginManager from the
 * caller, so a caller can give one manager to several pools or supply its own. All other arguments
 * are passed unchanged to the executor constructors. The plain executor takes the usual
 * ThreadPoolExecutor core and maximum sizes, keep-alive, queue, thread factory and rejection
 * handler. The scheduled one takes only a core size, thread factory and handler.
 */
package com.solberix.base.concurrent.plugin;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * 在提供扩展能力的ExtensibleThreadPoolExecutor之上，
 * 提供缺省的初始化管理类
 */
public class ExtensibleThreadPoolFactory {

    public static ExtensibleThreadPoolExecutor buildThreadPoolExecutor(@NotNull String targetId,
                                                                       int corePoolSize,
                                                                       int maximumPoolSize,
                                                                       long keepAliveTime,
                                                                       TimeUnit unit,
                                                                       @NotNull BlockingQueue<Runnable> workQueue,
                                                                       @NotNull ThreadFactory threadFactory,
                                                                       @NotNull RejectedExecutionHandler handler) {
        // A new manager per call means a plugin registered on one pool built here never reaches
        // another pool built here.
        ThreadPoolPluginManager pluginManager = new DefaultThreadPoolPluginManager();
        return new ExtensibleThreadPoolExecutor(
                targetId,
                pluginManager,
                corePoolSize,
                maximumPoolSize,
                keepAliveTime,
                unit, workQueue, threadFactory, handler);
    }

    /**
     * For callers that manage plugins themselves. The manager is passed as given and stays the
     * second constructor argument, matching the executor's own parameter order.
     */
    public static ExtensibleThreadPoolExecutor buildThreadPoolExecutor(@NotNull String targetId,
                                                                       @NotNull ThreadPoolPluginManager threadPoolPluginManager,
                                                                       int corePoolSize,
                                                                       int maximumPoolSize,
                                                                       long keepAliveTime,
                                                                       TimeUnit unit,
                                                                       @NotNull BlockingQueue<Runnable> workQueue,
                                                                       @NotNull ThreadFactory threadFactory,
                                                                       @NotNull RejectedExecutionHandler handler) {
        return new ExtensibleThreadPoolExecutor(
                targetId,
                threadPoolPluginManager,
                corePoolSize,
                maximumPoolSize,
                keepAliveTime,
                unit,
                workQueue,
                threadFactory,
                handler
        );
    }

    /**
     * Scheduled pool with a private DefaultThreadPoolPluginManager. There are no maximum size,
     * keep-alive or queue parameters.
     */
    public static ExtensibleScheduledThreadPoolExecutor buildScheduledThreadPoolExecutor(@NotNull String targetId,
                                                                                         int corePoolSize,
                                                                                         @NotNull ThreadFactory threadFactory,
                                                                                         @NotNull RejectedExecutionHandler handler) {
        ThreadPoolPluginManager pluginManager = new DefaultThreadPoolPluginManager();
        // The scheduled executor's constructor takes the manager last, unlike
        // ExtensibleThreadPoolExecutor, where it comes second.
        return new ExtensibleScheduledThreadPoolExecutor(targetId, corePoolSize, threadFactory, handler, pluginManager);
    }

    /**
     * Same as the overload above but with a supplied manager. The manager is second among this
     * method's parameters but last in the constructor call, so keep that mapping when editing.
     */
    public static ExtensibleScheduledThreadPoolExecutor buildScheduledThreadPoolExecutor(@NotNull String targetId,
                                                                                         @NotNull ThreadPoolPluginManager pluginManager,
                                                                                         int corePoolSize,
                                                                                         @NotNull ThreadFactory threadFactory,
                                                                                         @NotNull RejectedExecutionHandler handler) {
        return new ExtensibleScheduledThreadPoolExecutor(targetId, corePoolSize, threadFactory, handler, pluginManager);
    }
}
