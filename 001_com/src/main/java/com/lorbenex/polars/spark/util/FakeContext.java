/*
 * Provides a minimal Context for code that needs one but uses no statement service, transaction,
 * task, metrics or thread pools. The memory hooks pass data through: handleMem returns its
 * argument, and releaseMem and close do nothing. getConcurrentCountLimitExecutor reports no
 * executor. Every other overridden method throws UnsupportedOperationException, so a caller that
 * reaches one fails at once instead of getting a null.
 */
package com.lorbenex.polars.spark.util;

import com.lorbenex.polars.core.StatementExecuteService;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.execution.ConcurrentCountLimitExecutor;
import com.lorbenex.polars.execution.SlaveThreadPoolExecutor;
import com.lorbenex.polars.execution.TrafficLight;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.io.ContextSupport;
import com.lorbenex.polars.metric.OperatorMetric;
import com.lorbenex.polars.metric.StageOperatorMetric;
import com.lorbenex.polars.space.mem.MemoryTracking;
import com.lorbenex.polars.spi.data.KnownSize;

import java.io.IOException;
import java.util.Optional;

public class FakeContext extends ContextSupport {
    @Override
    public StatementExecuteService getStatementExecuteService() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setStatementExecuteService(StatementExecuteService statementExecuteService) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Transaction getTxn() {
        throw new UnsupportedOperationException();
    }

    /**
     * clear throws, so this context cannot be reset, while close below does nothing and may be
     * called freely.
     */
    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void close() throws IOException {
    }

    /**
     * Reporting memory is unsupported, yet handleMem and releaseMem accept data, so code that only
     * passes data through those two hooks runs without any memory accounting.
     */
    @Override
    public <T extends KnownSize> TrafficLight reportMem(T data) {
        throw new UnsupportedOperationException();
    }

    @Override
    public <T extends KnownSize> T handleMem(T data) {
        return data;
    }

    @Override
    public <T extends KnownSize> void releaseMem(T data) {
    }

    @Override
    public Task getTask() {
        throw new UnsupportedOperationException();
    }

    @Override
    public OperatorMetric metric(String id) {
        throw new UnsupportedOperationException();
    }

    @Override
    public StageOperatorMetric getMetricManager() {
        throw new UnsupportedOperationException();
    }

    @Override
    public MemoryTracking getMemoryTracking() {
        throw new UnsupportedOperationException();
    }

    /**
     * Unlike getConcurrentCountLimitExecutor, which returns empty, asking for the slave executor
     * throws instead of returning an empty Optional.
     */
    @Override
    public Optional<SlaveThreadPoolExecutor> getSlaveExecutor() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Optional<ConcurrentCountLimitExecutor> getConcurrentCountLimitExecutor() {
        return Optional.empty();
    }

    @Override
    public void setSlaveExecutor(SlaveThreadPoolExecutor slaveThreadPoolExecutor) {
        throw new UnsupportedOperationException();
    }
}
