/*
 * Hooks tracing into execution: toString returns the buffer's text inside a SkyWalking trace span
 * tagged with that returned value, and wrap places executors inside
 * TraceableExecutorServiceWrapper.
 */
package com.lorbenex.metric;

import com.lorbenex.polars.metric.TraceBI;
import com.fr.trace.TraceableExecutorServiceWrapper;

import java.util.concurrent.ExecutorService;

import org.apache.skywalking.apm.toolkit.trace.Tag;
import org.apache.skywalking.apm.toolkit.trace.Trace;

public class PolarsMetric implements TraceBI {

    private static final String key = "bi.dashboard.polarsMetric";

    @Override
    @Trace(ignorable = false)
    @Tag(key = key, value = "returnedObj")
    public String toString(StringBuffer buffer) {
        return buffer.toString();
    }

    @Override
    public ExecutorService wrap(ExecutorService executor) {
        // Null and already wrapped executors are returned unchanged, so repeated calls never wrap
        // twice.
        if (executor != null && !(executor instanceof TraceableExecutorServiceWrapper)) {
            return new TraceableExecutorServiceWrapper(executor);
        }
        return executor;
    }
}
