/*
 * Wraps a Supplier as a Future that computes on the caller's thread. Every get variant here,
 * including the timeout ones, simply calls get(), which runs the supplier again each time, so no
 * timeout is applied. Cancelling always returns false, and isDone always reports true. The
 * underlying CompletableFuture is never completed by this code.
 */
package com.solberix.utils;

import com.solberix.base.concurrent.future.Future;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public class SynFuture<T> extends CompletableFuture<T> implements Future<T> {

    private final Supplier<T> supplier;

    public SynFuture(Supplier<T> callable) {
        this.supplier = callable;
    }


    @Override
    public T get(long timeout, @NotNull TimeUnit unit) {
        return get();
    }

    @Override
    public boolean cancelUntilEnd() {
        return false;
    }

    @Override
    public boolean cancelUntilEnd(long timeout, @NotNull TimeUnit unit) {
        return false;
    }

    @Override
    public T getUntilEnd() {
        return get();
    }

    @Override
    public T getUntilEnd(long timeout, @NotNull TimeUnit unit) {
        return get();
    }

    @Override
    public T getWithTimeoutUntilEnd(long timeout, @NotNull TimeUnit unit) {
        return get();
    }

    @Override
    public T getWithTimeoutUntilEnd(long timeout, @NotNull TimeUnit unit, long endTimeout, @NotNull TimeUnit endUnit) {
        return get();
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public T get() {
        // A checked exception from the supplier reaches callers wrapped in a RuntimeException; an
        // unchecked one is wrapped as well, since the catch takes every Exception.
        try {
            return supplier.get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
