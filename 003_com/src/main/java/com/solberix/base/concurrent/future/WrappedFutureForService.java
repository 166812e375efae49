/*
 * Wraps a standard Future so that cancelling it also runs the cancel function held in an optional
 * CancelContext, and so that callers can block until the task body has ended. The cancel and get
 * paths share one pattern: a handler does the work, and when its untilEnd flag is set it runs a
 * Runnable in a finally block. That Runnable hands the context's lock to
 * LockUtils.waitLockThenRelease, with or without a time limit. Decorated tasks in
 * CancelTaskDecorator hold that lock for their whole run, which is what the until-end variants
 * rely on. Checked exceptions from the inner future are rethrown as unchecked ones.
 */
package com.solberix.base.concurrent.future;

import com.solberix.base.concurrent.future.cancel.CancelContext;
import com.solberix.exception.DSInterruptedException;
import com.solberix.utils.LockUtils;

import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.jetbrains.annotations.NotNull;

public class WrappedFutureForService<T> implements Future<T> {

    private final java.util.concurrent.Future<T> innerFuture;
    private CancelContext cancelContext;
    /**
     * Defaults to true; only the three-argument constructor sets it, and the plain cancel path
     * reads it.
     */
    private boolean mayInterruptIfRunning = true;

    public WrappedFutureForService(java.util.concurrent.Future<T> future, CancelContext cancelContext) {
        this.innerFuture = future;
        this.cancelContext = cancelContext;
    }

    public WrappedFutureForService(java.util.concurrent.Future<T> future, CancelContext cancelContext, boolean mayInterruptIfRunning) {
        this.innerFuture = future;
        this.cancelContext = cancelContext;
        this.mayInterruptIfRunning = mayInterruptIfRunning;
    }

    public WrappedFutureForService(java.util.concurrent.Future<T> future) {
        // With no context, cancelling reaches only the inner future, and the until-end runnables
        // do nothing.
        this(future, null);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return cancelHandler(this.mayInterruptIfRunning, false, getUntilEndRunnable());
    }

    /**
     * The context path is taken only when a cancel function is registered. cancelCurrent first
     * marks the context canceled under its own lock, so any later registerCancelAction call runs
     * its action at once and throws.
     */
    private boolean cancelHandler(boolean mayInterruptIfRunning, boolean untilEnd, final Runnable untilEndRunnable) {
        try {
            if (cancelContext != null && cancelContext.getCancelFunc() != null) {
                return cancelContext.cancelCurrent(cancelContext -> {
                    if (!innerFuture.isDone()) {
                        // The non-short-circuit | makes both the registered cancel function and
                        // the inner cancel run. If the future has already completed, neither is
                        // tried and the result is false.
                        return cancelContext.getCancelFunc().apply() | innerFuture.cancel(mayInterruptIfRunning);
                    }
                    return false;
                });
            }
            return innerFuture.cancel(mayInterruptIfRunning);
        } finally {
            // Runs even if cancelling throws, so the until-end wait still happens.
            if (untilEnd) {
                untilEndRunnable.run();
            }
        }
    }

    @Override
    public boolean isCancelled() {
        return innerFuture.isCancelled();
    }

    @Override
    public boolean isDone() {
        return innerFuture.isDone();
    }

    @Override
    public T get() {
        return getHandler(false, getUntilEndRunnable());
    }

    private T getHandler(boolean untilEnd, final Runnable untilEndRunnable) {
        try {
            return innerFuture.get();
        } catch (InterruptedException e) {
            throw new DSInterruptedException(e);
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        } finally {
            // The wait happens only when the future ended cancelled. For example, after
            // cancelUntilEnd, getUntilEnd gets a CancellationException from innerFuture.get; it is
            // not caught here, so this block waits on the lock and then lets the exception
            // propagate.
            if (untilEnd && isCancelled()) {
                untilEndRunnable.run();
            }
        }
    }

    /**
     * With a null context the returned runnable is a no-op.
     */
    private Runnable getUntilEndRunnable() {
        return () -> {
            if (Objects.nonNull(cancelContext)) {
                LockUtils.waitLockThenRelease(cancelContext.getLock());
            }
        };
    }

    /**
     * Same as the form above, but the wait is bounded by timeout and unit.
     */
    private Runnable getUntilEndRunnable(long timeout, @NotNull TimeUnit unit) {
        return () -> {
            if (Objects.nonNull(cancelContext)) {
                LockUtils.waitLockThenRelease(cancelContext.getLock(), timeout, unit);
            }
        };
    }

    @Override
    public T get(long timeout, @NotNull TimeUnit unit) {
        // untilEnd is false here, so this never waits on the lock.
        return getWithTimeoutHandler(timeout, unit, false, getUntilEndRunnable());
    }

    @Override
    public boolean cancelUntilEnd() {
        // Always asks the inner future to interrupt, whatever the field holds.
        return cancelHandler(true, true, getUntilEndRunnable());
    }

    @Override
    public boolean cancelUntilEnd(long timeout, @NotNull TimeUnit unit) {
        return cancelHandler(true, true, getUntilEndRunnable(timeout, unit));
    }

    @Override
    public T getUntilEnd() {
        return getHandler(true, getUntilEndRunnable());
    }

    @Override
    public T getUntilEnd(long timeout, @NotNull TimeUnit unit) {
        return getHandler(true, getUntilEndRunnable(timeout, unit));
    }

    private T getWithTimeoutHandler(long timeout, @NotNull TimeUnit unit, boolean untilEnd, final Runnable untilEndRunnable) {
        try {
            return innerFuture.get(timeout, unit);
        } catch (InterruptedException | TimeoutException e) {
            // A timeout is reported as the same DSInterruptedException as an interrupt, so callers
            // cannot tell the two apart by type.
            throw new DSInterruptedException(e);
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        } finally {
            if (untilEnd && isCancelled()) {
                untilEndRunnable.run();
            }
        }
    }

    @Override
    public T getWithTimeoutUntilEnd(long timeout, @NotNull TimeUnit unit) {
        return getWithTimeoutHandler(timeout, unit, true, getUntilEndRunnable());
    }

    @Override
    public T getWithTimeoutUntilEnd(long timeout, @NotNull TimeUnit unit, long endTimeout, @NotNull TimeUnit endUnit) {
        // timeout bounds the wait for the result; endTimeout bounds the later wait on the context
        // lock.
        return getWithTimeoutHandler(timeout, unit, true, getUntilEndRunnable(endTimeout, endUnit));
    }
}
