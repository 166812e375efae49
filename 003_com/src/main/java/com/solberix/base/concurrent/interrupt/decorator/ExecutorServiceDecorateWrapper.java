/*
 * Wraps an executor service so that each task passes through a TaskDecorator, taken fresh from the
 * supplier, before it reaches the wrapped service. For submit, the same decorator then wraps the
 * Future the service returns, so one decorator sees both the task and its future. The invokeAll
 * methods keep the decorators in task order and pair them with the returned futures by position.
 * invokeAny and execute decorate only the tasks.
 */
package com.solberix.base.concurrent.interrupt.decorator;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

/**
 * An executor service that decorates every task it takes, and the task's future, with a new
 * decorator chain from the supplier. Lifecycle calls go to the wrapped service.
 */
public class ExecutorServiceDecorateWrapper implements ExecutorService {
    private final ExecutorService executorService;
    /**
     * Called once per task, on the caller's thread, at the moment the task is handed over.
     */
    private final Supplier<TaskDecorator> supplier;

    public ExecutorServiceDecorateWrapper(ExecutorService executorService, Supplier<TaskDecorator> supplier) {
        this.executorService = executorService;
        this.supplier = supplier;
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
        TaskDecorator decorator = supplier.get();
        // The inner decorate wraps the task before the wrapped service sees it, and the outer one
        // wraps the future the service returns. Both use this one decorator instance.
        return decorator.decorate(executorService.submit(decorator.decorate(task)));
    }

    @NotNull
    @Override
    public <T> Future<T> submit(@NotNull Runnable task, T result) {
        TaskDecorator decorator = supplier.get();
        return decorator.decorate(executorService.submit(decorator.decorate(task), result));
    }

    @NotNull
    @Override
    public Future<?> submit(@NotNull Runnable task) {
        TaskDecorator decorator = supplier.get();
        return decorator.decorate(executorService.submit(decorator.decorate(task)));
    }

    /**
     * Each task gets its own chain; the returned futures are decorated by the chain of their task.
     */
    @NotNull
    @Override
    public <T> List<Future<T>> invokeAll(@NotNull Collection<? extends Callable<T>> tasks) throws InterruptedException {
        List<TaskDecorator> decorators = new ArrayList<>(tasks.size());
        // decorate fills decorators as a side effect, in the iteration order of tasks, before the
        // wrapped service runs anything. invokeAll returns futures in the same order as its task
        // list, and decorateFutures relies on that order.
        List<Future<T>> futures = executorService.invokeAll(decorate(tasks, decorators));
        return decorateFutures(futures, decorators);
    }

    @NotNull
    @Override
    public <T> List<Future<T>> invokeAll(@NotNull Collection<? extends Callable<T>> tasks, long timeout, @NotNull TimeUnit unit) throws InterruptedException {
        List<TaskDecorator> decorators = new ArrayList<>(tasks.size());
        List<Future<T>> futures = executorService.invokeAll(decorate(tasks, decorators), timeout, unit);
        return decorateFutures(futures, decorators);
    }

    @NotNull
    @Override
    public <T> T invokeAny(@NotNull Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
        // The decorator list exists only because decorate needs one, and it is dropped afterwards,
        // since invokeAny returns a value rather than futures.
        return executorService.invokeAny(decorate(tasks, new ArrayList<>(tasks.size())));
    }

    @Override
    public <T> T invokeAny(@NotNull Collection<? extends Callable<T>> tasks, long timeout, @NotNull TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return executorService.invokeAny(decorate(tasks, new ArrayList<>(tasks.size())), timeout, unit);
    }

    @Override
    public void execute(@NotNull Runnable command) {
        // Only the command is decorated, because execute has no future to wrap.
        executorService.execute(supplier.get().decorate(command));
    }

    private <T> List<Callable<T>> decorate(Collection<? extends Callable<T>> tasks, List<TaskDecorator> decorators) {
        List<Callable<T>> decorated = new ArrayList<>(tasks.size());
        for (Callable<T> task : tasks) {
            // Each task gets its own decorator, appended to decorators at the same position as its
            // decorated task in the returned list.
            TaskDecorator decorator = supplier.get();
            decorators.add(decorator);
            decorated.add(decorator.decorate(task));
        }
        return decorated;
    }

    private <T> List<Future<T>> decorateFutures(List<Future<T>> futures, List<TaskDecorator> decorators) {
        List<Future<T>> decorated = new ArrayList<>(futures.size());
        for (int i = 0; i < futures.size(); i++) {
            // Pairs futures and decorators by index: with two tasks, futures.get(1) is wrapped by
            // the decorator made for the second task.
            decorated.add(decorators.get(i).decorate(futures.get(i)));
        }
        return decorated;
    }
}
