/*
 * Adapts a standard Future into the project's Future interface. Cancel is routed through a
 * CancelContext, and checked exceptions from get become the engine's own runtime exceptions. The
 * until-end variants also wait on the context's lock, which FutureFactory's task wrappers hold
 * until the task's cleanup and finally callback end. This lets a caller block until a cancelled
 * task has wound down. It extends CompletableFuture so FutureFactory can complete it for dependent
 * stages, while the status and get calls read the inner future.
 */
package com.solberix.base.concurrent.future;

import com.solberix.base.concurrent.future.cancel.CancelContext;
import com.solberix.exception.DSInterruptedException;
import com.solberix.exception.DSTimeoutException;
import com.solberix.exception.handler.EngineExceptionHandlerManager;
import com.solberix.utils.LockUtils;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.jetbrains.annotations.NotNull;

public class WrappedFuture<T> extends CompletableFuture<T> implements Future<T> {
    /**
     * All get, isDone and isCancelled calls read this future, not the CompletableFuture state.
     */
    private final java.util.concurrent.Future<T> innerFuture;
    private CancelContext cancelContext;
    /**
     * Defaults to true, which the two-argument constructor keeps. Only cancel(boolean) reads it;
     * cancelUntilEnd always interrupts.
     */
    private boolean mayInterruptIfRunning = true;

    public WrappedFuture(java.util.concurrent.Future<T> future, CancelContext cancelContext) {
        this.innerFuture = future;
        this.cancelContext = cancelContext;
    }

    /**
     * @param mayInterruptIfRunning default true, whether cancel interrupts the running task
     */
    public WrappedFuture(java.util.concurrent.Future<T> future, CancelContext cancelContext, boolean mayInterruptIfRunning) {
        this.innerFuture = future;
        this.cancelContext = cancelContext;
        this.mayInterruptIfRunning = mayInterruptIfRunning;
    }


    public WrappedFuture(java.util.concurrent.Future<T> future) {
        // Without a context, cancel goes straight to the inner future and the until-end waits do
        // nothing.
        this(future, null);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // the flag given at construction decides, the argument is ignored
        return cancelHandler(this.mayInterruptIfRunning, false, getUntilEndRunnable());
    }

    /**
     * When the context carries a cancel function, cancellation runs through
     * cancelContext.cancelCurrent, which reports false if the inner future is already done.
     * Otherwise it applies the cancel function and cancels the inner future, joined with the
     * non-short-circuit | so both run even when the first returns true. Without a cancel function
     * it only cancels the inner future. The until-end wait in finally runs even if cancelling
     * throws.
     */
    private boolean cancelHandler(boolean mayInterruptIfRunning, boolean untilEnd, Runnable untilEndRunnable) {
        try {
            if (cancelContext != null && cancelContext.getCancelFunc() != null) {
                return cancelContext.cancelCurrent(
                        cancelContext -> {
                            if (!innerFuture.isDone()) {
                                return cancelContext.getCancelFunc().apply() | innerFuture.cancel(mayInterruptIfRunning);
                            }
                            return false;
                        }
                );
            }
            return innerFuture.cancel(mayInterruptIfRunning);
        } finally {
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
        // don't wait until end
        return getHandler(false, getUntilEndRunnable());
    }

    private T getHandler(boolean untilEnd, Runnable untilEndRunnable) {
        try {
            // A cancelled inner future makes get throw CancellationException. It is not caught
            // here and passes through after any until-end wait.
            return innerFuture.get();
        } catch (InterruptedException e) {
            // The interruption is passed through the engine handler and wrapped, so callers see an
            // unchecked exception.
            throw new DSInterruptedException(EngineExceptionHandlerManager.INSTANCE.handle(e));
        } catch (ExecutionException e) {
            // The task's own failure is unwrapped, handled and thrown as the handler returns it.
            throw EngineExceptionHandlerManager.INSTANCE.handle(e.getCause());
        } finally {
            // Waits only after a cancel. For FutureFactory futures a normal outcome is set only
            // after the wrapper's finally steps, so no wait is needed then.
            if (untilEnd && isCancelled()) {
                untilEndRunnable.run();
            }
        }
    }

    /**
     * Waits on the context lock through LockUtils.waitLockThenRelease with no time limit, and does
     * nothing when there is no context.
     */
    private Runnable getUntilEndRunnable() {
        return () -> {
            if (Objects.nonNull(cancelContext)) {
                LockUtils.waitLockThenRelease(cancelContext.getLock());
            }
        };
    }

    /**
     * Same wait, bounded by the given end timeout instead.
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
        // don't wait until end
        return getWithTimeoutHandler(timeout, unit, false, getUntilEndRunnable());
    }

    @Override
    public boolean cancelUntilEnd() {
        // Always interrupts, ignoring the constructor flag, then waits for the task to end.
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

    /**
     * The timeout bounds only the wait for the result. The end wait in finally has its own limit
     * or none, so the whole call can take longer than timeout.
     */
    private T getWithTimeoutHandler(long timeout, @NotNull TimeUnit unit, boolean untilEnd, Runnable untilEndRunnable) {
        try {
            return innerFuture.get(timeout, unit);
        } catch (InterruptedException e) {
            throw new DSInterruptedException(EngineExceptionHandlerManager.INSTANCE.handle(e));
        } catch (TimeoutException e) {
            // A timed-out wait becomes the unchecked DSTimeoutException, and the task is not
            // cancelled here.
            throw new DSTimeoutException(e);
        } catch (ExecutionException e) {
            throw EngineExceptionHandlerManager.INSTANCE.handle(e.getCause());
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
        return getWithTimeoutHandler(timeout, unit, true, getUntilEndRunnable(endTimeout, endUnit));
    }
}
