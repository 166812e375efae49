/*
 * Wraps another ExecutorService and forwards every task and lifecycle call to it. shutdown and
 * shutdownNow first remove this wrapper from the FineExecutors trace map under its group. The
 * group is fixed at construction, so removal always uses the key chosen then.
 */
package com.fr.concurrent;

import com.fr.stable.StringUtils;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.jetbrains.annotations.NotNull;

/**
 * 包装执行器，关闭时从FineExecutors的追踪表中移除
 */
class FineExecutorService implements ExecutorService {

    private final ExecutorService executorService;
    private final String groupBelong;

    FineExecutorService(ExecutorService executorService, String groupId) {
        this.executorService = executorService;
        // A blank group id, and the null passed by the one-argument constructor, map to
        // OTHER_GROUP, so removal never uses a blank key.
        this.groupBelong = StringUtils.isBlank(groupId) ? FineExecutors.OTHER_GROUP : groupId;
    }

    FineExecutorService(ExecutorService executorService) {
        this(executorService, null);
    }

    @Override
    public void shutdown() {
        // Removal comes before the delegate's shutdown, so the wrapper has already left the trace
        // map even if that shutdown throws.
        FineExecutors.removeFromTraceMap(groupBelong, this);
        executorService.shutdown();
    }

    @NotNull
    @Override
    public List<Runnable> shutdownNow() {
        FineExecutors.removeFromTraceMap(groupBelong, this);
        // Returns the delegate's list of tasks that were queued but never started.
        return executorService.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        // State queries, awaitTermination and task submission pass straight through and leave the
        // trace map alone; only the two shutdown methods remove the wrapper.
        return executorService.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return executorService.isTerminated();
    }

    @Override
    public boolean awaitTermination(long timeout, @NotNull TimeUnit unit) throws InterruptedException {
        return executorService.awaitTermination(timeout, unit);
    }

    @NotNull
    @Override
    public <T> Future<T> submit(@NotNull Callable<T> task) {
        return executorService.submit(task);
    }

    @NotNull
    @Override
    public <T> Future<T> submit(@NotNull Runnable task, T result) {
        return executorService.submit(task, result);
    }

    @NotNull
    @Override
    public Future<?> submit(@NotNull Runnable task) {
        return executorService.submit(task);
    }

    @NotNull
    @Override
    public <T> List<Future<T>> invokeAll(@NotNull Collection<? extends Callable<T>> tasks) throws InterruptedException {
        return executorService.invokeAll(tasks);
    }

    @NotNull
    @Override
    public <T> List<Future<T>> invokeAll(@NotNull Collection<? extends Callable<T>> tasks, long timeout, @NotNull TimeUnit unit) throws InterruptedException {
        return executorService.invokeAll(tasks, timeout, unit);
    }

    @NotNull
    @Override
    public <T> T invokeAny(@NotNull Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
        return executorService.invokeAny(tasks);
    }

    @Override
    public <T> T invokeAny(@NotNull Collection<? extends Callable<T>> tasks, long timeout, @NotNull TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return executorService.invokeAny(tasks, timeout, unit);
    }

    @Override
    public void execute(@NotNull Runnable command) {
        executorService.execute(command);
    }
}
