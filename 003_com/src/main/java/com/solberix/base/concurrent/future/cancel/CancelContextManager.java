package com.solberix.base.concurrent.future.cancel;

import java.util.Optional;

/**
 * Keeps the cancel context of the task running on the current thread, so work started inside
 * the task can register its own cancel actions.
 */
public final class CancelContextManager {

    private static final ThreadLocal<CancelContext> CURRENT = new ThreadLocal<>();

    private CancelContextManager() {
    }

    /**
     * Marks the context's task as started on the current thread and makes it the current context.
     */
    public static void registerStarted(CancelContext cancelContext) {
        cancelContext.setTaskThread(Thread.currentThread());
        CURRENT.set(cancelContext);
    }

    public static Optional<CancelContext> getCurrentContext() {
        return Optional.ofNullable(CURRENT.get());
    }

    public static void clearCurrentContext() {
        CURRENT.remove();
    }
}
