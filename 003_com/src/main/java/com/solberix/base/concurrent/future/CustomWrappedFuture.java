/*
 * Wraps a standard future so that interruption, execution failures and timeouts from get come back
 * as a DSInterruptedException built by EngineExceptionHandlerManager. Each public method picks a
 * handler and an end runnable. The UntilEnd variants run that runnable, which waits on the
 * CancelContext lock through LockUtils, after cancelling or after a get on a cancelled task. With
 * no CancelContext the runnable does nothing, so those variants behave like plain cancel and get.
 */
package com.solberix.base.concurrent.future;

import com.solberix.base.concurrent.future.cancel.CancelContext;
import com.solberix.exception.DSInterruptedException;
import com.solberix.exception.handler.EngineExceptionHandlerManager;
import com.solberix.utils.LockUtils;

import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.jetbrains.annotations.NotNull;

/**
 * 包装一个concurrent.Future，异常统一转换为DSInterruptedException；
 * UntilEnd系列方法在任务取消后等待CancelContext中的锁释放
 */
public class CustomWrappedFuture<T> implements Future<T> {
    private final java.util.concurrent.Future<T> innerFuture;
    /**
     * May be null, as the one-argument constructor passes; the end runnables check for it.
     */
    private CancelContext cancelContext;

    public CustomWrappedFuture(java.util.concurrent.Future<T> future, CancelContext cancelContext) {
        this.innerFuture = future;
        this.cancelContext = cancelContext;
    }

    public CustomWrappedFuture(java.util.concurrent.Future<T> future) {
        this(future, null);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // untilEnd is false, so the runnable built here is never run.
        return cancelHandler(mayInterruptIfRunning, false, getUntilEndRunnable());
    }

    private boolean cancelHandler(boolean mayInterruptIfRunning, boolean untilEnd, Runnable untilEndRunnable){
        try {
            return innerFuture.cancel(mayInterruptIfRunning);
        } finally {
            // Runs in finally, so the wait happens whether cancel returned true or false, and even
            // if it threw.
            if(untilEnd){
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

    private T getHandler(boolean untilEnd, Runnable untilEndRunnable){
        try {
            return innerFuture.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new DSInterruptedException(EngineExceptionHandlerManager.INSTANCE.handle(e));
        } finally {
            if(untilEnd && isCancelled()){
                untilEndRunnable.run();
            }
        }
    }

    private Runnable getUntilEndRunnable() {
        return () -> {
            if(Objects.nonNull(cancelContext)){
                LockUtils.waitLockThenRelease(cancelContext.getLock());
            }
        };
    }

    private Runnable getUntilEndRunnable(final long timeout, @NotNull final TimeUnit unit) {
        return () -> {
            if(Objects.nonNull(cancelContext)){
                // The timeout bounds this lock wait and is passed on to LockUtils.
                LockUtils.waitLockThenRelease(cancelContext.getLock(), timeout, unit);
            }
        };
    }

    @Override
    public T get(final long timeout, @NotNull final TimeUnit unit) {
        return getWithTimeoutHandler(timeout, unit, false, getUntilEndRunnable());
    }

    @Override
    public boolean cancelUntilEnd() {
        return cancelHandler(true, true, getUntilEndRunnable());
    }

    @Override
    public boolean cancelUntilEnd(final long timeout, @NotNull final TimeUnit unit) {
        return cancelHandler(true, true, getUntilEndRunnable(timeout, unit));
    }

    @Override
    public T getUntilEnd() {
        return getHandler(true, getUntilEndRunnable());
    }

    @Override
    public T getUntilEnd(long timeout, @NotNull TimeUnit unit) {
        // The timeout here limits only the end wait; the result itself is awaited with no limit.
        return getHandler(true, getUntilEndRunnable(timeout, unit));
    }

    private T getWithTimeoutHandler(final long timeout, @NotNull final TimeUnit unit, final boolean untilEnd, final Runnable untilEndRunnable){
        try {
            return innerFuture.get(timeout, unit);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            throw new DSInterruptedException(EngineExceptionHandlerManager.INSTANCE.handle(e));
        } finally {
            if(untilEnd && isCancelled()){
                untilEndRunnable.run();
            }
        }
    }

    @Override
    public T getWithTimeoutUntilEnd(final long timeout, @NotNull final TimeUnit unit) {
        return getWithTimeoutHandler(timeout, unit, true, getUntilEndRunnable());
    }

    @Override
    public T getWithTimeoutUntilEnd(final long timeout, @NotNull final TimeUnit unit, final long endTimeout, @NotNull final TimeUnit endUnit) {
        // timeout and unit limit the wait for the result, while endTimeout and endUnit limit the
        // wait for the cancel lock.
        return getWithTimeoutHandler(timeout, unit, true, getUntilEndRunnable(endTimeout, endUnit));
    }
}
