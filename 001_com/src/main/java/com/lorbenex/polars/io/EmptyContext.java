/*
 * Context with fixed, minimal dependencies that works without a running engine. The constructor
 * builds a transaction over a placeholder nut and a small local memory tracking manager, an empty
 * metric manager, two closers and a noop query task. Memory calls accept everything, and
 * getMemoryTracking returns null, so the line array check in ContextSupport falls back to its
 * 2147483648 capacity. Pre-close actions collect in their own closer and run only on doPreClose,
 * apart from close. A slave executor can be set directly or taken from and given back to
 * ExecutorManager.
 */
package com.lorbenex.polars.io;

import com.lorbenex.polars.core.StatementExecuteService;
import com.lorbenex.polars.core.TransactionNut;
import com.lorbenex.polars.core.transaction.client.LocalTransactionClient;
import com.lorbenex.polars.core.transaction.service.SimpleTransaction;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.execution.ConcurrentCountLimitExecutor;
import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.execution.SlaveThreadPoolExecutor;
import com.lorbenex.polars.execution.TrafficControl;
import com.lorbenex.polars.execution.TrafficLight;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.metric.EmptyStageOperatorMetric;
import com.lorbenex.polars.metric.OperatorMetric;
import com.lorbenex.polars.metric.StageOperatorMetric;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.space.EmptyResourceSpace;
import com.lorbenex.polars.space.mem.LocalMemoryTrackingManager;
import com.lorbenex.polars.space.mem.MemoryTracking;
import com.lorbenex.polars.space.mem.SpaceMemManager;
import com.lorbenex.polars.spi.data.KnownSize;

import java.io.IOException;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@VisibleForTesting
public class EmptyContext extends ContextSupport {
    protected static final Logger LOGGER = LoggerFactory.getLogger(EmptyContext.class);
    /**
     * Static and non-final; executor, statement service and pre-close actions set through it are
     * shared by every user of INSTANCE.
     */
    public static EmptyContext INSTANCE = new EmptyContext();
    private final Transaction txn;
    private StatementExecuteService executeService;
    private Task task;
    /**
     * Stays null until setStatementExecuteService is called.
     */
    private StatementExecuteService statementExecuteService;
    private StageOperatorMetric manager;
    private SlaveThreadPoolExecutor executor;
    private Closer closer;
    private Closer preCloser;

    public EmptyContext() {
        // The memory tracking manager hands out an EmptyResourceSpace for every space name it is
        // asked for.
        this.txn = new SimpleTransaction(new LocalTransactionClient(TransactionNut.Only4PlaceHold()), new LocalMemoryTrackingManager("a", (new SpaceMemManager("a", 1000L)).create("b", 1000L, 10L), (s) -> {
            return new EmptyResourceSpace();
        }));
        this.manager = new EmptyStageOperatorMetric();
        this.closer = Closer.create();
        this.preCloser = Closer.create();
        this.task = Task.createQuery("test", "noop");
    }

    public StatementExecuteService getStatementExecuteService() {
        return this.statementExecuteService;
    }

    public void setStatementExecuteService(StatementExecuteService statementExecuteService) {
        this.statementExecuteService = statementExecuteService;
    }

    public OperatorMetric metric(String operator) {
        return this.manager.metric(operator);
    }

    public StageOperatorMetric getMetricManager() {
        return this.manager;
    }

    public Task getTask() {
        return this.task;
    }

    public Transaction getTxn() {
        return this.txn;
    }

    public void clear() {
    }

    public void close() throws IOException {
        // Closes only the main closer; actions registered through registerPreClose are not run
        // here.
        this.closer.close();
    }

    public MemoryTracking getMemoryTracking() {
        return null;
    }

    public <T extends KnownSize> TrafficLight reportMem(T data) {
        // The same light comes back whatever data is reported.
        return new TrafficControl.SimpleLight(4, "");
    }

    public <T extends KnownSize> T handleMem(T data) {
        return data;
    }

    public <T extends KnownSize> void releaseMem(T data) {
    }

    public void doPreClose() {
        try {
            this.preCloser.close();
        } catch (IOException e) {
            // Failures are logged and swallowed, so doPreClose never passes an IOException to its
            // caller.
            LOGGER.error("pre close failed", e);
        }
    }

    public void registerPreClose(Runnable runnable) {
        // Each Runnable is adapted to the closer's close callback through a method reference.
        this.preCloser.register(runnable::run);
    }

    public Optional<SlaveThreadPoolExecutor> getSlaveExecutor() {
        // Empty until setSlaveExecutor or applySlaveExecutor assigns the field.
        return Optional.ofNullable(this.executor);
    }

    public Optional<ConcurrentCountLimitExecutor> getConcurrentCountLimitExecutor() {
        return Optional.empty();
    }

    public void setSlaveExecutor(SlaveThreadPoolExecutor slaveThreadPoolExecutor) {
        this.executor = slaveThreadPoolExecutor;
    }

    public void applySlaveExecutor() {
        try {
            // Overwrites any executor already held; the checked IOException is rethrown as
            // IllegalStateException.
            this.executor = ExecutorManager.INSTANCE.applySlaverExecutor("empty_ctn");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void releaseSlaveExecutor() {
        try {
            // Returns whatever the field holds but does not clear it, so getSlaveExecutor still
            // yields it afterwards.
            ExecutorManager.INSTANCE.releaseSlaverExecutor(this.executor);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
