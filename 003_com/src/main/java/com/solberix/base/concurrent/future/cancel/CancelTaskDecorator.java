/*
 * Decorates tasks and their futures so that each task runs inside a CancelContext that a parent
 * context can cancel. Decorated Runnables and Callables hold the context lock and register the
 * context as current for the whole run, then clear both. Decorated futures are wrapped in
 * WrappedFutureForService with the same context, and their cancellation is chained onto the
 * submitting thread's current context when one is present. All tasks decorated by one instance
 * share its single context.
 */
package com.solberix.base.concurrent.future.cancel;

import com.solberix.base.concurrent.future.WrappedFutureForService;
import com.solberix.base.concurrent.interrupt.decorator.TaskDecorateContext;
import com.solberix.base.concurrent.interrupt.decorator.TaskDecorator;
import com.fr.log.FineLoggerFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class CancelTaskDecorator implements TaskDecorator {

    private final CancelContext cancelContext = new CancelContext();
    private final TaskDecorateContext decorateContext;

    private CancelTaskDecorator(TaskDecorateContext decorateContext) {
        // A placeholder action returning true makes getCancelFunc non-null from the start, so
        // WrappedFutureForService takes the context path when cancelling.
        cancelContext.registerCancelAction(() -> true);
        this.decorateContext = decorateContext;
    }

    public static TaskDecorator generate(TaskDecorateContext decorateContext) {
        return new CancelTaskDecorator(decorateContext);
    }

    @Override
    public <T> Callable<T> decorate(Callable<T> callable) {
        return () -> {
            try {
                // The lock is taken before registration and released last in finally, so a waiter
                // on it returns only after the body and the cleanup are done.
                cancelContext.getLock().lock();
                CancelContextManager.registerStarted(cancelContext);
                return callable.call();
            } catch (Throwable t) {
                FineLoggerFactory.getLogger().warn("Error in sub-thread: {}", t);
                // Rethrown after logging, so the future still completes exceptionally.
                throw t;
            } finally {
                CancelContextManager.clearCurrentContext();
                // Drops the cancel function and thread, so a later cancel finds no function and
                // cancels only the inner future.
                cancelContext.clearContext();
                cancelContext.getLock().unlock();
            }
        };
    }

    @Override
    public <T> Future<T> decorate(Future<T> future) {
        final WrappedFutureForService<T> wrappedFuture = new WrappedFutureForService<>(future, cancelContext);
        CancelContextManager.getCurrentContext().ifPresent(context -> {
            // Cancelling the parent context now cancels this future too, using the interrupt
            // choice from the decorate context. Any extra cancel action from the decorate context
            // is registered on the parent as well.
            context.registerCancelAction(() -> wrappedFuture.cancel(decorateContext.mayInterruptIfRunning()));
            decorateContext.getCancelAction().ifPresent(context::registerCancelAction);
        });
        return wrappedFuture;
    }

    @Override
    public Runnable decorate(Runnable runnable) {
        return () -> {
            try {
                // Same lock and registration order as the Callable form.
                cancelContext.getLock().lock();
                CancelContextManager.registerStarted(cancelContext);
                runnable.run();
            } catch (Throwable t) {
                FineLoggerFactory.getLogger().warn("Error in sub-thread: {}", t);
                throw t;
            } finally {
                CancelContextManager.clearCurrentContext();
                cancelContext.clearContext();
                cancelContext.getLock().unlock();
            }
        };
    }
}
