/*
 * Extends ThreadPoolExecutor so that a shared ThreadPoolPluginManager is consulted at every step
 * of a task. execute lets task-aware plugins wrap the command, and newTaskFor lets them wrap what
 * submit and invokeAll turn into futures. The worker thread calls execute-aware plugins around
 * each run, the nested RejectedAwareHandler informs rejected-aware plugins, and the shutdown
 * methods and terminated inform shutdown-aware plugins. Because submit builds its future with
 * newTaskFor and then hands it to execute, a submitted task passes through both beforeTaskCreate
 * and beforeTaskExecute.
 */
package com.solberix.base.concurrent.plugin;

import org.jetbrains.annotations.NotNull;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool that calls the plugins of its manager at each step of a task: when the task is
 * wrapped and submitted, around its run, when it is rejected, and when the pool shuts down.
 * Plugins registered later take part from their next call on.
 */
public class ExtensibleThreadPoolExecutor extends ThreadPoolExecutor implements ThreadPoolPluginSupport {
    private final String threadPoolId;
    private final ThreadPoolPluginManager threadPoolPluginManager;

    public ExtensibleThreadPoolExecutor(@NotNull String threadPoolId,
                                        @NotNull ThreadPoolPluginManager threadPoolPluginManager,
                                        int corePoolSize,
                                        int maximumPoolSize,
                                        long keepAliveTime,
                                        TimeUnit unit,
                                        @NotNull BlockingQueue<Runnable> workQueue,
                                        @NotNull ThreadFactory threadFactory,
                                        @NotNull RejectedExecutionHandler handler) {
        // The pool never sees the given handler directly; the wrapper calls the plugins first and
        // then delegates to it.
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory,
                new RejectedAwareHandler(threadPoolPluginManager, handler));
        this.threadPoolId = threadPoolId;
        this.threadPoolPluginManager = threadPoolPluginManager;
    }

    @Override
    public void execute(@NotNull Runnable command) {
        // Each plugin gets the previous plugin's result, so the last plugin in the list wraps
        // outermost. The wrapped task, not the command, is what queues and what the execute hooks
        // later receive.
        Runnable task = command;
        for (TaskAwarePlugin plugin : threadPoolPluginManager.getTaskAwarePluginList()) {
            task = plugin.beforeTaskExecute(task);
        }
        super.execute(task);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        Runnable task = runnable;
        for (TaskAwarePlugin plugin : threadPoolPluginManager.getTaskAwarePluginList()) {
            task = plugin.beforeTaskCreate(this, task, value);
        }
        return super.newTaskFor(task, value);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        Callable<T> task = callable;
        for (TaskAwarePlugin plugin : threadPoolPluginManager.getTaskAwarePluginList()) {
            task = plugin.beforeTaskCreate(this, task);
        }
        return super.newTaskFor(task);
    }

    @Override
    protected void beforeExecute(Thread thread, Runnable runnable) {
        for (ExecuteAwarePlugin plugin : threadPoolPluginManager.getExecuteAwarePluginList()) {
            plugin.beforeExecute(thread, runnable);
        }
    }

    @Override
    protected void afterExecute(Runnable runnable, Throwable throwable) {
        // For futures made by newTaskFor, the future catches the task's exception itself, so
        // throwable is null here and the failure is kept in the future.
        for (ExecuteAwarePlugin plugin : threadPoolPluginManager.getExecuteAwarePluginList()) {
            plugin.afterExecute(runnable, throwable);
        }
    }

    @Override
    public void shutdown() {
        for (ShutdownAwarePlugin plugin : threadPoolPluginManager.getShutdownAwarePluginList()) {
            plugin.beforeShutdown(this);
        }
        super.shutdown();
        // shutdown returns no tasks, so plugins get an empty list. If no worker is alive and the
        // queue is empty, terminated can already have run inside super.shutdown(), calling
        // afterTerminated before afterShutdown.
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
        // The list holds the queued tasks that never started, in the form the pool holds them, so
        // they may be plugin wrappers rather than the original commands.
        List<Runnable> remainingTasks = super.shutdownNow();
        for (ShutdownAwarePlugin plugin : threadPoolPluginManager.getShutdownAwarePluginList()) {
            plugin.afterShutdown(this, remainingTasks);
        }
        return remainingTasks;
    }

    @Override
    protected void terminated() {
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

    /**
     * Calls the rejected-aware plugins, then the pool's own rejection policy.
     */
    static class RejectedAwareHandler implements RejectedExecutionHandler {
        private final ThreadPoolPluginManager manager;
        private final RejectedExecutionHandler handler;

        RejectedAwareHandler(ThreadPoolPluginManager manager, RejectedExecutionHandler handler) {
            this.manager = manager;
            this.handler = handler;
        }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // Plugins run before the policy, so they see the rejection even when the policy
            // throws, as an aborting policy does.
            for (RejectedAwarePlugin plugin : manager.getRejectedAwarePluginList()) {
                plugin.beforeRejectedExecution(r, executor);
            }
            handler.rejectedExecution(r, executor);
        }
    }
}
