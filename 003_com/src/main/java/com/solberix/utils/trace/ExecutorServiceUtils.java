/*
 * Wraps an executor so tasks it runs inherit the caller's trace context. Null and already-wrapped
 * executors come back unchanged, so wrapping never nests.
 */
package com.solberix.utils.trace;

import com.fr.trace.TraceableExecutorServiceWrapper;

import java.util.concurrent.ExecutorService;

public class ExecutorServiceUtils {

    /**
     * 传入的线程池将被保证可以被Trace
     *
     * @param executor 线程池
     * @return 父上下文可以继承的线程池
     */
    public static ExecutorService wrap(ExecutorService executor) {
        if (executor != null && !(executor instanceof TraceableExecutorServiceWrapper)) {
            return new TraceableExecutorServiceWrapper(executor);
        }
        return executor;
    }
}
