/*
 * Declares the per-execution context that operators receive: the transaction, task, metric
 * manager, memory tracking and optional helper executors, plus memory hooks for KnownSize data and
 * a Closeable lifecycle. The default methods make trace context, running values, stop flag and
 * timeout optional by returning empty or -1 or doing nothing. Pre-close registration and
 * doPreClose throw unless an implementation overrides them.
 */
package com.lorbenex.polars.io;

import brave.propagation.TraceContext;

import com.lorbenex.polars.core.StatementExecuteService;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.execution.ConcurrentCountLimitExecutor;
import com.lorbenex.polars.execution.SlaveThreadPoolExecutor;
import com.lorbenex.polars.execution.TrafficLight;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.metric.OperatorMetric;
import com.lorbenex.polars.metric.StageOperatorMetric;
import com.lorbenex.polars.space.mem.MemoryTracking;
import com.lorbenex.polars.spi.data.KnownSize;

import java.io.Closeable;
import java.io.IOException;
import java.util.Optional;

public interface Context extends Closeable {
    StatementExecuteService getStatementExecuteService();

    void setStatementExecuteService(StatementExecuteService executeService);

    Transaction getTxn();

    void clear();

    @Override
    void close() throws IOException;

    <T extends KnownSize> TrafficLight reportMem(T data);

    <T extends KnownSize> T handleMem(T data);

    <T extends KnownSize> void releaseMem(T data);

    Task getTask();

    OperatorMetric metric(String id);

    StageOperatorMetric getMetricManager();

    boolean shouldStop();

    long getLastShouldStopMethodInvokeNanoTime();

    MemoryTracking getMemoryTracking();

    Optional<SlaveThreadPoolExecutor> getSlaveExecutor();

    @Deprecated
    Optional<ConcurrentCountLimitExecutor> getConcurrentCountLimitExecutor();

    void setSlaveExecutor(SlaveThreadPoolExecutor slaveThreadPoolExecutor);

    /**
     * Deprecated no-op here; ContextSupport overrides it with a cap check that can throw
     * MemoryInsufficientException.
     */
    @Deprecated
    default void reportLineArrayMem(long mem) {
    }

    @Deprecated
    default void setLineArrayMemMaxRatio(double ratio) {
    }

    default Optional<TraceContext> getTraceContext() {
        return Optional.empty();
    }

    /**
     * Without an override the value is discarded, so getRunningValue then still returns empty for
     * the same key.
     */
    default void putRunningValue(String key, Object values) {
    }

    default Optional<Object> getRunningValue(String key) {
        return Optional.empty();
    }

    default void setStopFlag() {
    }

    default void stopConcurrentCountLimitExecutor() {
    }

    default void doPreClose() {
        throw new UnsupportedOperationException();
    }

    default void registerPreClose(Runnable runnable) {
        throw new UnsupportedOperationException();
    }

    /**
     * Task closers go into the pre-close list, so they run with doPreClose; any implementation
     * that does not override registerPreClose throws UnsupportedOperationException here.
     */
    default void registerTaskCloser(Runnable closer) {
        this.registerPreClose(closer);
    }

    /**
     * Returns -1 unless overridden, so a negative value marks a context with no timeout of its
     * own.
     */
    default long getTimeoutMillisecond() {
        return -1L;
    }
}
