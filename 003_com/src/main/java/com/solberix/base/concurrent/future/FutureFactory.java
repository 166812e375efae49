/*
 * Starts tasks on a thread pool and hands back cancellable futures that also fire an optional
 * finally callback at most once. Each full overload defaults the executor to THREAD_POOL and
 * passes the task through WorkingContextManager's inherit wrapper. It then builds a fresh
 * CancelContext and wraps the task so it holds that context's lock from start until its cleanup
 * and callback end. The cancel actions are registered before the task is submitted. The resulting
 * WrappedFuture is also registered with the caller's current cancel context, if there is one, so
 * cancelling that outer task cascades into the child.
 */
package com.solberix.base.concurrent.future;

import com.solberix.base.concurrent.ExecutorServiceFactory;
import com.solberix.base.concurrent.future.cancel.CancelContext;
import com.solberix.base.concurrent.future.cancel.CancelContextManager;
import com.solberix.base.concurrent.future.extension.ExtensionThreadContextWrapper;
import com.solberix.base.lambda.Action0;
import com.solberix.base.lambda.BoolFunc0;
import com.solberix.base.lambda.Func0;
import com.solberix.base.lambda.Func1;
import com.solberix.context.working.WorkingContextManager;
import com.fr.log.FineLoggerFactory;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.Nullable;

public abstract class FutureFactory {

    /**
     * Shared pool used whenever a caller passes a null executor, including the supplyMultipleAsync
     * overloads without an executor and futureAndThen.
     */
    public static final ExecutorService THREAD_POOL =
            ExecutorServiceFactory.newCacheThreadPool(20, "default-stoppable-pool");

    public static Future<Void> runAsync(Action0 action0) {
        // The cast selects the ExecutorService overload; a bare null would be ambiguous against
        // the Action0 and BoolFunc0 overloads.
        return runAsync(action0, (ExecutorService) null);
    }

    public static Future<Void> runAsync(Action0 action0, @Nullable Action0 finallyCallback) {
        return runAsync(action0, null, null, finallyCallback);
    }

    public static Future<Void> runAsync(Action0 action0, @Nullable BoolFunc0 cancelFunc) {
        return runAsync(action0, null, cancelFunc, null);
    }

    public static Future<Void> runAsync(Action0 action0, ExecutorService executor) {
        return runAsync(action0, executor, null, null);
    }

    public static Future<Void> runAsync(Action0 action0, ExecutorService executor, boolean mayInterruptIfRunning) {
        return runAsync(action0, executor, null, null, mayInterruptIfRunning);
    }

    public static Future<Void> runAsync(Action0 action0, ExecutorService executor, @Nullable Action0 finallyCallback) {
        return runAsync(action0, executor, null, finallyCallback);
    }

    public static Future<Void> runAsync(Action0 action0, @Nullable ExecutorService executor, @Nullable BoolFunc0 cancelFunc,
                                        @Nullable Action0 finallyCallback) {
        // Every overload that takes no interruption flag ends here with true, so cancel interrupts
        // a running task by default.
        return runAsync(action0, executor, cancelFunc, finallyCallback, true);
    }

    /**
     * run async with cancelFunc(custom) and finallyCallback
     *
     * @param action0               task
     * @param executor              thread pool, if @null will use default
     * @param cancelFunc            custom cancellation
     * @param finallyCallback       run whether canceled or not
     * @param mayInterruptIfRunning whether to interrupt the current task if the future is running
     * @return Future
     */
    public static Future<Void> runAsync(Action0 action0, @Nullable ExecutorService executor, @Nullable BoolFunc0 cancelFunc,
                                        @Nullable Action0 finallyCallback, boolean mayInterruptIfRunning) {
        if (executor == null) {
            executor = THREAD_POOL;
        }
        // Applied first, so the inherit wrapper sits innermost, beneath the lock-and-cleanup
        // wrapper and the extension wrapper added next.
        action0 = extraWrap(action0);
        CancelContext cancelContext = new CancelContext();
        // The same once-only callback is shared by the task's finally block and the queued-cancel
        // action, so whichever runs first fires it and the other does nothing.
        Action0 wrapFinallyCallback = wrapCallback(finallyCallback, cancelContext);
        Runnable wrapped = ExtensionThreadContextWrapper.wrapExtensionContext(wrapTask(action0, cancelContext, wrapFinallyCallback));
        // Cancel actions are registered before submit, so a cancel arriving right after the task
        // is queued already finds them.
        handleCancelFunc(cancelContext, cancelFunc, wrapFinallyCallback);
        // submit(wrapped, null) yields a future that completes with null. The flag fixes whether
        // later cancel(boolean) calls interrupt.
        Future<Void> child = new WrappedFuture<>(executor.submit(wrapped, null), cancelContext, mayInterruptIfRunning);
        // Links this child to the calling thread's cancel context, if any, so cancelling that
        // context also cancels this future. With no current context the child stands alone.
        CancelContextManager.getCurrentContext().ifPresent(c -> c.registerCancelAction(child::cancel));
        return child;
    }

    public static <TR> Future<TR> supplyAsync(Func0<TR> action0) {
        // As in runAsync, the cast picks the ExecutorService overload out of several that accept a
        // null second argument.
        return supplyAsync(action0, (ExecutorService) null);
    }

    public static <TR> Future<TR> supplyAsync(Func0<TR> action0, @Nullable ExecutorService executor) {
        return supplyAsync(action0, executor, null, null);
    }

    public static <TR> Future<TR> supplyAsync(Func0<TR> action0, @Nullable ExecutorService executor, @Nullable Action0 finallyCallback) {
        return supplyAsync(action0, executor, null, finallyCallback);
    }

    public static <TR> Future<TR> supplyAsync(Func0<TR> action0, @Nullable BoolFunc0 cancelFunc) {
        return supplyAsync(action0, null, cancelFunc, null);
    }

    public static <TR> Future<TR> supplyAsync(Func0<TR> action0, @Nullable BoolFunc0 cancelFunc, boolean mayInterruptIfRunning) {
        return supplyAsync(action0, null, cancelFunc, null, mayInterruptIfRunning);
    }

    public static <TR> Future<TR> supplyAsync(Func0<TR> func0, @Nullable ExecutorService executor,
                                              @Nullable BoolFunc0 cancelFunc) {
        return supplyAsync(func0, executor, cancelFunc, null);
    }

    public static <TR> Future<TR> supplyAsync(Func0<TR> func0, @Nullable ExecutorService executor, @Nullable BoolFunc0 cancelFunc,
                                              @Nullable Action0 finallyCallback) {
        return supplyAsync(func0, executor, cancelFunc, finallyCallback, true);
    }

    /**
     * supply(return value) async with cancelFunc(custom) and finallyCallback
     *
     * @param func0                 task
     * @param executor              thread pool, if @null will use default
     * @param cancelFunc            custom cancellation
     * @param finallyCallback       run whether canceled or not
     * @param mayInterruptIfRunning whether to interrupt the current task if the future is running
     * @return Future
     */
    public static <TR> Future<TR> supplyAsync(Func0<TR> func0, @Nullable ExecutorService executor,
                                              @Nullable BoolFunc0 cancelFunc, @Nullable Action0 finallyCallback,
                                              boolean mayInterruptIfRunning) {
        // Same steps as the full runAsync, except the wrapped Callable makes the submitted future
        // carry the supplier's value.
        if (executor == null) {
            executor = THREAD_POOL;
        }
        func0 = extraWrap(func0);
        CancelContext cancelContext = new CancelContext();
        Action0 wrapFinallyCallback = wrapCallback(finallyCallback, cancelContext);
        Callable<TR> wrapped = ExtensionThreadContextWrapper.wrapExtensionContext(
                wrapSupplier(func0, cancelContext, wrapFinallyCallback));
        handleCancelFunc(cancelContext, cancelFunc, wrapFinallyCallback);
        Future<TR> child = new WrappedFuture<>(executor.submit(wrapped), cancelContext, mayInterruptIfRunning);
        CancelContextManager.getCurrentContext().ifPresent(c -> c.registerCancelAction(child::cancel));
        return child;
    }

    /**
     * No custom cancel function or finally callback here. wrapCallback(null, ...) yields an action
     * that does nothing, and only the queued-cancel action is registered on the context.
     */
    public static <TR> CompletableFuture<TR> supplyAsyncWithCompletableFuture(Func0<TR> func0, @Nullable ExecutorService executor) {
        if (executor == null) {
            executor = THREAD_POOL;
        }
        func0 = extraWrap(func0);
        CancelContext cancelContext = new CancelContext();
        Action0 wrapFinallyCallback = wrapCallback(null, cancelContext);
        Callable<TR> wrapped = ExtensionThreadContextWrapper.wrapExtensionContext(
                wrapSupplier(func0, cancelContext, wrapFinallyCallback));
        handleCancelFunc(cancelContext, null, wrapFinallyCallback);
        // Interruption is always allowed here; this method takes no flag. The task is made before
        // the future that wraps it, so the pool can complete that future with the task's outcome
        // and join and dependent stages see it too.
        FutureTask<TR> task = new FutureTask<>(wrapped);
        WrappedFuture<TR> child = new WrappedFuture<>(task, cancelContext, true);
        // The pool runs this lambda rather than the task directly, so the CompletableFuture side
        // is completed on the pool thread right after the task ends. If the task was cancelled
        // before it ran, task.run does nothing and task.get throws CancellationException, which
        // completes the child exceptionally.
        executor.submit(() -> {
            task.run();
            try {
                child.complete(task.get());
            } catch (ExecutionException e) {
                // Unwrapped so join and dependent stages see the task's own exception rather than
                // the ExecutionException around it.
                child.completeExceptionally(e.getCause());
            } catch (InterruptedException | CancellationException e) {
                child.completeExceptionally(e);
            }
        });
        CancelContextManager.getCurrentContext().ifPresent(c -> c.registerCancelAction(child::cancel));
        return child;
    }

    /**
     * Returns an action that runs finallyCallback at most once across threads. The flag is first
     * read without locking as a fast path, then rechecked inside a block synchronized on
     * cancelContext. This stops the task's finally and a cancel action from both firing it when
     * they race. A null callback gives an action that does nothing.
     */
    private static Action0 wrapCallback(Action0 finallyCallback, final CancelContext cancelContext) {
        AtomicBoolean flag = new AtomicBoolean(false);
        return () -> {
            if(Objects.nonNull(finallyCallback) && !flag.get()) {
                synchronized (cancelContext) {
                    if(!flag.get()) {
                        flag.set(true);
                        finallyCallback.apply();
                    }
                }
            }
        };
    }

    public static <TR> Future<List<TR>> supplyMultipleAsync(Func0<TR>... functions) {
        // Arrays.asList views the array, and the list overload starts each supplier on
        // THREAD_POOL.
        return supplyMultipleAsync(Arrays.asList(functions));
    }

    public static <TR> Future<List<TR>> supplyMultipleAsync(List<Func0<TR>> functions) {
        // Each function is started at once in list order, and MultipleFuture keeps that order for
        // its results. An empty list gives a MultipleFuture over no futures.
        Future<TR>[] futures = functions.stream()
                .map(FutureFactory::supplyAsync)
                .toArray(Future[]::new);
        return new MultipleFuture<>(futures);
    }

    public static <TR> Future<List<TR>> supplyMultipleAsync(ExecutorService executor, Func0<TR>... functions) {
        // Same as the list form but on the given executor. A null executor still falls back to
        // THREAD_POOL inside supplyAsync.
        Future<TR>[] futures = Arrays.stream(functions)
                .map(function -> supplyAsync(function, executor))
                .toArray(Future[]::new);
        return new MultipleFuture<>(futures);
    }

    public static <TR> Future<List<TR>> supplyMultipleAsync(ExecutorService executor, List<Func0<TR>> functions) {
        Future<TR>[] futures = functions.stream()
                .map(function -> supplyAsync(function, executor))
                .toArray(Future[]::new);
        return new MultipleFuture<>(futures);
    }

    /**
     * Runs mapper on first's result in a new pool task that blocks in getUntilEnd until first
     * ends. first::cancel is registered as the custom cancel action, so cancelling the returned
     * future also tries to cancel first.
     */
    public static <T, R> Future<R> futureAndThen(Future<T> first, Func1<T, R> mapper) {
        return supplyAsync(() -> {
            T result = first.getUntilEnd();
            return mapper.apply(result);
        }, first::cancel);
    }

    /**
     * Wraps the task so it runs holding the context lock. Inside, it locks, registers the context
     * as started and runs the task. The finally block then clears the current context, clears the
     * CancelContext, runs the callback and unlocks last. Unlocking last means until-end waiters
     * only proceed once the callback has finished, and the inner finally releases the lock even if
     * the callback throws.
     */
    private static Runnable wrapTask(Action0 runnable, CancelContext cancelContext, Action0 finallyCallback) {
        return () -> {
            try {
                // await context cancel op after finished
                cancelContext.getLock().lock();
                CancelContextManager.registerStarted(cancelContext);
                runnable.run();
            } catch (Throwable t) {
                // Logs and rethrows, so the failure is still recorded in the executor's future and
                // surfaces from get.
                FineLoggerFactory.getLogger().warn("Error in sub-thread: {}", t);
                throw t;
            } finally {
                CancelContextManager.clearCurrentContext();
                cancelContext.clearContext();
                try {
                    Optional.ofNullable(finallyCallback).ifPresent(Action0::run);
                } finally {
                    cancelContext.getLock().unlock();
                }
            }
        };
    }

    /**
     * Callable counterpart of wrapTask with the same lock and cleanup order. The supplier's value
     * is returned only after the finally steps, so get sees a result only once the callback has
     * run.
     */
    private static <TR> Callable<TR> wrapSupplier(Func0<TR> func, CancelContext cancelContext, @Nullable Action0 finallyCallback) {
        return () -> {
            try {
                cancelContext.getLock().lock();
                CancelContextManager.registerStarted(cancelContext);
                return func.apply();
            } catch (Throwable t) {
                FineLoggerFactory.getLogger().warn("Error in sub-thread: {}", t);
                throw t;
            } finally {
                CancelContextManager.clearCurrentContext();
                cancelContext.clearContext();
                try {
                    Optional.ofNullable(finallyCallback).ifPresent(Action0::run);
                } finally {
                    cancelContext.getLock().unlock();
                }
            }
        };
    }

    /**
     * Registers the cancel actions in order. The first is always present and covers a task still
     * waiting in the queue. The caller's cancelFunc follows, if given.
     */
    private static void handleCancelFunc(CancelContext cancelContext, @Nullable BoolFunc0 cancelFunc,
                                         @Nullable Action0 finallyCallback) {
        // ensure cancel available whether taskThread exists or not
        cancelContext.registerCancelAction(() -> {
            // When the context records no task thread, the log treats the task as still queued and
            // fires the callback here. The once-only guard from wrapCallback keeps it from firing
            // twice if the task's own finally also runs.
            if (Objects.isNull(cancelContext.getTaskThread())) {
                FineLoggerFactory.getLogger().info("task is in Thread workQueue");
                Optional.ofNullable(finallyCallback).ifPresent(Action0::apply);
            }
            // set cancelFunc always return true
            return true;
        });
        if (cancelFunc != null) {
            cancelContext.registerCancelAction(cancelFunc);
        }
    }

    private static Action0 extraWrap(Action0 action0) {
        // The Func0 overload below does the same for suppliers, so both kinds of task get the same
        // wrapping.
        return WorkingContextManager.inheritWrapAction0(action0);
    }

    private static <T> Func0<T> extraWrap(Func0<T> func0) {
        return WorkingContextManager.inheritWrapFunc0(func0);
    }
}
