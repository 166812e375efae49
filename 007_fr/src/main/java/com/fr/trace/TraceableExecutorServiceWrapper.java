/*
 * Wraps an ExecutorService so that each task given to execute, submit, invokeAll or invokeAny is
 * first wrapped in the SkyWalking toolkit's RunnableWrapper or CallableWrapper, which carries the
 * trace context across to the worker thread. Tasks that are already wrapped are passed on
 * unchanged, so no task is wrapped twice. Shutdown and termination calls go straight to the
 * delegate. getRawExecutorService hands back the delegate for callers that need to bypass the
 * wrapping.
 */
package com.fr.trace;

import com.fr.common.annotations.Open;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

import org.apache.skywalking.apm.toolkit.trace.CallableWrapper;
import org.apache.skywalking.apm.toolkit.trace.RunnableWrapper;
import org.jetbrains.annotations.NotNull;

@Open
public class TraceableExecutorServiceWrapper implements ExecutorService {
    /**
     * The delegate that runs all the work; this class holds no threads or queue of its own and
     * only changes the tasks before handing them on.
     */
    private final ExecutorService executorService;

    public TraceableExecutorServiceWrapper(ExecutorService executorService) {
        this.executorService = executorService;
    }

    @Override
    public void shutdown() {
        executorService.shutdown();
    }

    @NotNull
    @Override
    public List<Runnable> shutdownNow() {
        return executorService.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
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
        // The instanceof check leaves a task that is already a CallableWrapper as it is, for
        // example one that has passed through another traceable wrapper.
        return executorService.submit(task instanceof CallableWrapper ? task : CallableWrapper.of(task));
    }

    @NotNull
    @Override
    public <T> Future<T> submit(@NotNull Runnable task, T result) {
        // The result value is passed through untouched; only the Runnable is wrapped.
        return executorService.submit(task instanceof RunnableWrapper ? task : RunnableWrapper.of(task), result);
    }

    @NotNull
    @Override
    public Future<?> submit(@NotNull Runnable task) {
        return executorService.submit(task instanceof RunnableWrapper ? task : RunnableWrapper.of(task));
    }

    @NotNull
    @Override
    public <T> List<Future<T>> invokeAll(@NotNull Collection<? extends Callable<T>> tasks) throws InterruptedException {
        // Each task is wrapped into a new list; the stream keeps encounter order, so the futures
        // line up with the input's iteration order, and an empty collection gives an empty list.
        return executorService.invokeAll(tasks.stream().map(task -> task instanceof CallableWrapper ? task : CallableWrapper.of(task)).collect(Collectors.toList()));
    }

    @NotNull
    @Override
    public <T> List<Future<T>> invokeAll(@NotNull Collection<? extends Callable<T>> tasks, long timeout, @NotNull TimeUnit unit) throws InterruptedException {
        return executorService.invokeAll(tasks.stream().map(task -> task instanceof CallableWrapper ? task : CallableWrapper.of(task)).collect(Collectors.toList()), timeout, unit);
    }

    @NotNull
    @Override
    public <T> T invokeAny(@NotNull Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
        return executorService.invokeAny(tasks.stream().map(task -> task instanceof CallableWrapper ? task : CallableWrapper.of(task)).collect(Collectors.toList()));
    }

    @Override
    public <T> T invokeAny(@NotNull Collection<? extends Callable<T>> tasks, long timeout, @NotNull TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // The wrapping matches the untimed version; the delegate applies the timeout.
        return executorService.invokeAny(tasks.stream().map(task -> task instanceof CallableWrapper ? task : CallableWrapper.of(task)).collect(Collectors.toList()), timeout, unit);
    }

    @Override
    public void execute(@NotNull Runnable command) {
        // Fire-and-forget tasks get the same skip-if-wrapped rule as submit.
        executorService.execute(command instanceof RunnableWrapper ? command : RunnableWrapper.of(command));
    }

    /**
     * Tasks sent straight to the returned service are not wrapped, so they carry no trace context.
     */
    public ExecutorService getRawExecutorService() {
        return executorService;
    }
}
