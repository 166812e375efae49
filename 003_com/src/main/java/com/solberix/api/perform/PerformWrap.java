/*
 * Runs a wrapped Supplier under the performance session captured when the wrapper was created,
 * then puts back the running thread's own session.
 */
package com.solberix.api.perform;

import java.util.function.Supplier;

/**
 * 在执行线程中沿用创建时所在线程的性能会话
 */
public class PerformWrap<T> implements Supplier<T> {

    private Supplier<T> supplier;
    private PerformThreadSession parentSession;

    public PerformWrap(Supplier<T> supplier) {
        this.supplier = supplier;
        // Captured in the creating thread, and null if that thread had no session.
        this.parentSession = PerformSessionContext.getInstance().get();
    }

    @Override
    public T get() {
        PerformSessionContext context = PerformSessionContext.getInstance();
        PerformThreadSession previousSession = context.get();
        try {
            context.init(parentSession);
            return supplier.get();
        } finally {
            if (previousSession != null) {
                context.init(previousSession);
            } else {
                context.remove();
            }
        }
    }
}
