/*
 * Wraps a ScheduledThreadPoolExecutor so that the plugins held by the manager are called at each
 * stage of a task's life. Scheduled tasks pass through decorateTask, where task-aware plugins may
 * replace the future in list order, and the worker thread then calls the execute-aware plugins
 * around each run. Rejections go through the RejectedAwareHandler of ExtensibleThreadPoolExecutor,
 * and shutdown, shutdownNow and terminated notify the shutdown-aware plugins. Every hook asks the
 * manager for its current plugin list, so one manager serves both the pool and its rejection
 * handler.
 */
package com.solberix.base.concurrent.plugin;

import org.jetbrains.annotations.NotNull;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

/**
 * A scheduled pool that calls the plugins of its manager: when a scheduled task is created,
 * around each run, when a task is rejected, and when the pool shuts down.
 */
public class ExtensibleScheduledThreadPoolExecutor extends ScheduledThreadPoolExecutor implements ThreadPoolPluginSupport {
    private final String threadPoolId;
    private final ThreadPoolPluginManager threadPoolPluginManager;

    public ExtensibleScheduledThreadPoolExecutor(@NotNull String threadPoolId,
                                                 int corePoolSize,
                                                 @NotNull ThreadFactory threadFactory,
                                                 @NotNull RejectedExecutionHandler handler,
                                                 @NotNull ThreadPoolPluginManager threadPoolPluginManager) {
        // The caller's handler is wrapped so that rejected-aware plugins see each rejection before
        // that handler acts on it.
        super(corePoolSize, threadFactory, new ExtensibleThreadPoolExecutor.RejectedAwareHandler(threadPoolPluginManager, handler));
        this.threadPoolId = threadPoolId;
        this.threadPoolPluginManager = threadPoolPluginManager;
    }

    @Override
    protected <V> RunnableScheduledFuture<V> decorateTask(Runnable runnable, RunnableScheduledFuture<V> task) {
        return decorate(task);
    }

    @Override
    protected <V> RunnableScheduledFuture<V> decorateTask(Callable<V> callable, RunnableScheduledFuture<V> task) {
        return decorate(task);
    }

    /**
     * Feeds each task-aware plugin the future returned by the previous one, so with plugins A then
     * B the result is B's wrap of A's wrap; with no plugins the original future comes back
     * unchanged.
     */
    private <V> RunnableScheduledFuture<V> decorate(RunnableScheduledFuture<V> task) {
        RunnableScheduledFuture<V> decorated = task;
        for (TaskAwarePlugin plugin : threadPoolPluginManager.getTaskAwarePluginList()) {
            decorated = plugin.beforeTaskCreate(this, decorated);
        }
        return decorated;
    }

    @Override
    protected void beforeExecute(Thread thread, Runnable runnable) {
        for (ExecuteAwarePlugin plugin : threadPoolPluginManager.getExecuteAwarePluginList()) {
            plugin.beforeExecute(thread, runnable);
        }
    }

    @Override
    protected void afterExecute(Runnable runnable, Throwable throwable) {
        for (ExecuteAwarePlugin plugin : threadPoolPluginManager.getExecuteAwarePluginList()) {
            plugin.afterExecute(runnable, throwable);
        }
    }

    @Override
    public void shutdown() {
        for (ShutdownAwarePlugin plugin : threadPoolPluginManager.getShutdownAwarePluginList()) {
            plugin.beforeShutdown(this);
        }
        // beforeShutdown runs before the pool stops accepting tasks; afterShutdown gets an empty
        // list because shutdown lets queued tasks finish and returns none.
        super.shutdown();
        for (ShutdownAwarePlugin plugin : threadPoolPluginManager.getShutdownAwarePluginList()) {
            plugin.afterShutdown(this, Collections.emptyList());
        }
    }

    @NotNull
    @Override
    public List<Runnable> shutdownNow() {
        for (ShutdownAwarePlugin plugin : threadPoolPluginManager.getShutdownAwarePluginList()) {
            plugin.beforeShutdown(this);
        }
        List<Runnable> remainingTasks = super.shutdownNow();
        for (ShutdownAwarePlugin plugin : threadPoolPluginManager.getShutdownAwarePluginList()) {
            plugin.afterShutdown(this, remainingTasks);
        }
        return remainingTasks;
    }

    @Override
    protected void terminated() {
        // The JDK calls terminated once, after the pool is shut down and all its workers have
        // ended.
        super.terminated();
        for (ShutdownAwarePlugin plugin : threadPoolPluginManager.getShutdownAwarePluginList()) {
            plugin.afterTerminated(this);
        }
    }

    @Override
    public String getThreadPoolId() {
        return threadPoolId;
    }

    @Override
    public ThreadPoolPluginManager getThreadPoolPluginManager() {
        return threadPoolPluginManager;
    }
}
