/*
 * Runs a task and routes any Throwable it raises to a pluggable ThrowableHandler. If the handler
 * returns normally, a fallback value is returned instead. The factories choose the strategy:
 * ignore swallows the error, log writes it with the caller's stack frame, runtime rethrows it
 * unchecked, and create accepts any handler. The type parameter is the exception type the handler
 * may throw, and it appears in each run method's throws clause.
 */
package com.solberix.utils;

import com.fr.log.FineLoggerFactory;

import java.util.concurrent.Callable;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public class TaskExceptionHandler<T extends Throwable> {

    private final ThrowableHandler<T> handler;

    private TaskExceptionHandler(ThrowableHandler<T> handler) {
        this.handler = handler;
    }

    public static TaskExceptionHandler<RuntimeException> ignore() {
        return new TaskExceptionHandler<>(t -> {
        });
    }

    public static TaskExceptionHandler<RuntimeException> log() {
        return new TaskExceptionHandler<>(t -> {
            FineLoggerFactory.getLogger().error(t, "task running failed, invoking by {}", getInvokingFunction());
        });
    }

    /**
     * Names the caller by reading one fixed frame of the current thread's stack. If the stack is
     * shallower or the lookup fails, it returns an empty string, so logging never fails because of
     * it.
     */
    private static String getInvokingFunction() {
        try {
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[5];
            return stackTraceElement.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static TaskExceptionHandler<RuntimeException> runtime() {
        return new TaskExceptionHandler<>(t -> {
            // Unchecked exceptions pass through unchanged; checked exceptions and Errors are
            // wrapped in a RuntimeException.
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            } else {
                throw new RuntimeException(t);
            }
        });
    }

    public static <E extends Throwable> TaskExceptionHandler<E> create(ThrowableHandler<E> throwableHandle) {
        return new TaskExceptionHandler<>(throwableHandle);
    }

    /**
     * Catches Throwable, so Errors also go to the handler. The supplier is consulted only after
     * the handler returns without throwing.
     */
    private <V> V realRun(@NotNull Callable<V> callable, @NotNull Supplier<V> supplier) throws T {
        try {
            return callable.call();
        } catch (Throwable t) {
            handler.handle(t);
            return supplier.get();
        }
    }

    public <V> V run(@NotNull Callable<V> callable, @NotNull Supplier<V> defaultRes) throws T {
        return realRun(callable, defaultRes);
    }

    public <V> V run(@NotNull Callable<V> callable) throws T {
        return realRun(callable, () -> null);
    }

    /**
     * RunnableTask may throw checked exceptions, unlike Runnable; its result is always discarded.
     */
    public void run(@NotNull RunnableTask runnable) throws T {
        realRun(() -> {
            runnable.run();
            return null;
        }, () -> null);
    }

    @FunctionalInterface
    public interface ThrowableHandler<T extends Throwable> {
        void handle(Throwable t) throws T;
    }

    @FunctionalInterface
    public interface RunnableTask {
        void run() throws Exception;
    }

}
