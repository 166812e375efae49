/*
 * Keeps one EngineQueryTaskContext per thread: registerContext stores it for the calling thread,
 * and getContext returns it, or empty when that thread has none.
 */
package com.solberix.utils.engine;

import java.util.Optional;

public class EngineQueryTaskThreadLocal {
    private static final ThreadLocal<EngineQueryTaskContext> queryTaskContext = new ThreadLocal<>();

    public static Optional<EngineQueryTaskContext> getContext() {
        return Optional.ofNullable(queryTaskContext.get());
    }

    public static void registerContext(EngineQueryTaskContext context) {
        queryTaskContext.set(context);
    }
}
