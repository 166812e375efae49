/*
 * Base for FutureBox: add wraps each Future or CompletableFuture in a TimeoutFuture adapter and
 * appends it to box in call order, and get runs the subclass's getResult followed by the optional
 * setFinally callback. The callback receives the result list (null if getResult threw) and the
 * exception (null on success). Its return value becomes the result, and any exception it throws
 * replaces the earlier one. An exception still present after the callback is thrown, so a callback
 * cannot turn a failure into a success.
 */
package com.solberix.base.concurrent.timeout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractFutureBox<T> implements FutureBox<T> {
    protected BoxFunction<List<T>, Exception, List<T>> callback;
    /**
     * Subclasses read this list in insertion order, so the results line up with the order of add
     * calls.
     */
    protected List<TimeoutFuture<T>> box = new ArrayList<>();

    @Override
    public void add(Future<T> future) {
        box.add(new TimeoutFuture<T>() {
            @Override
            public T get(long timeout, @NotNull TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
                return future.get(timeout, unit);
            }

            @Override
            public T get() throws InterruptedException, ExecutionException {
                return future.get();
            }

            @Override
            public boolean cancel() {
                // Passing true lets a task that is already running be interrupted.
                return future.cancel(true);
            }
        });
    }

    @Override
    public void add(CompletableFuture<T> completableFuture) {
        box.add(new TimeoutFuture<T>() {
            @Override
            public T get(long timeout, @NotNull TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
                return completableFuture.get(timeout, unit);
            }

            @Override
            public T get() throws InterruptedException, ExecutionException {
                return completableFuture.get();
            }

            @Override
            public boolean cancel() {
                return completableFuture.cancel(true);
            }
        });
    }

    @Override
    public void setFinally(BoxFunction<List<T>, Exception, List<T>> callback) {
        this.callback = callback;
    }

    @Override
    public List<T> get() throws Exception {
        List<T> result = null;
        Exception exception = null;
        try {
            result = getResult();
        } catch (Exception e) {
            exception = e;
        } finally {
            if (callback != null) {
                try {
                    result = callback.apply(result, exception);
                } catch (Exception e) {
                    exception = e;
                }
            }
        }

        // Example: getResult throws a TimeoutException and the callback returns an empty list; the
        // timeout is still thrown and the list is discarded.
        if (exception != null) {
            throw exception;
        }
        return result;
    }

    public abstract List<T> getResult() throws Exception;

    /**
     * A common view over both future kinds, so subclasses can wait with or without a limit and can
     * cancel.
     */
    protected interface TimeoutFuture<T> {
        T get(long timeout, @NotNull TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException;

        T get() throws InterruptedException, ExecutionException;

        boolean cancel();
    }
}
