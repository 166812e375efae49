/*
 * Context for a statement run inside a Transaction: it adds the transaction and an optional
 * StatementExecuteService to the task, memory tracking, metric, trace and timeout held by
 * BaseContext. The constructors chain down to one of two bases. The task-and-transaction chain
 * checks that txn is non-null, passes a timeout of -1 and injects the context into the
 * transaction's pill. The service chain stores the given timeout and service and does neither.
 */
package com.lorbenex.polars.io;

import brave.propagation.TraceContext;

import com.lorbenex.polars.core.StatementExecuteService;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.metric.EmptyStageOperatorMetric;
import com.lorbenex.polars.metric.StageOperatorMetric;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.space.mem.MemoryTracking;

import javax.annotation.concurrent.NotThreadSafe;

/**
 * Marked not thread-safe: statementExecuteService can be replaced through a plain setter with no
 * synchronization.
 */
@NotThreadSafe
public class SimpleContext extends BaseContext {

    protected final Transaction txn;
    protected StatementExecuteService statementExecuteService;


    /**
     * Test helper: names the task after the transaction id and tablespace and uses an
     * EmptyStageOperatorMetric. It then points slave work at the shared IO slave executor.
     */
    @VisibleForTesting
    public SimpleContext(Transaction txn) {
        this(Task.createQuery(String.valueOf(txn.getTransactionId()), txn.getTableSpaceName()), txn, new EmptyStageOperatorMetric());
        setSlaveExecutor(ExecutorManager.INSTANCE.getIOSlaveExecutor());
    }

    public SimpleContext(Task task, Transaction txn) {
        // Memory tracking comes from the transaction's tracking manager, keyed by the task name;
        // the next overload also passes a resource name.
        this(task, txn, txn.getMemTrackingManager().apply(task.getName()), new EmptyStageOperatorMetric());
    }

    public SimpleContext(Task task, Transaction txn, String resourceName) {
        this(task, txn, txn.getMemTrackingManager().apply(task.getName(), resourceName), new EmptyStageOperatorMetric());
    }

    public SimpleContext(Task task, Transaction txn, StageOperatorMetric stageOperatorMetric) {
        this(task, txn, txn.getMemTrackingManager().apply(task.getName()), stageOperatorMetric);
    }

    public SimpleContext(Task task, Transaction txn, MemoryTracking memoryTracking, StageOperatorMetric stageOperatorMetric) {
        this(task, txn, memoryTracking, stageOperatorMetric, null);
    }

    public SimpleContext(Task task, Transaction txn, MemoryTracking memoryTracking, StageOperatorMetric stageOperatorMetric, TraceContext traceContext) {
        super(task, memoryTracking, stageOperatorMetric, traceContext, -1);
        // A null txn is rejected before the context is injected into its pill.
        Preconditions.checkArgument(txn != null);
        this.txn = txn;
        // Hands this context to the transaction's pill; only the constructor chains that end here
        // do so.
        txn.getPill().inject(this);
    }

    public SimpleContext(StatementExecuteService statementExecuteService, Task task, Transaction txn, MemoryTracking memoryTracking,
                         StageOperatorMetric stageOperatorMetric) {
        // No trace context and a timeout of -1, the same timeout the other base constructor passes
        // to BaseContext.
        this(statementExecuteService, task, txn, memoryTracking, stageOperatorMetric, null, -1);
    }

    public SimpleContext(StatementExecuteService statementExecuteService, Task task, Transaction txn, final MemoryTracking memoryTracking,
                         StageOperatorMetric stageOperatorMetric, TraceContext traceContext, long timeoutMillisecond) {
        super(task, memoryTracking, stageOperatorMetric, traceContext, timeoutMillisecond);
        // txn is stored without a null check, and the context is not injected into the
        // transaction's pill.
        this.txn = txn;
        this.statementExecuteService = statementExecuteService;
    }

    @Override
    protected void registerMemClose() {
        // Registers the memory tracking with the inherited closer, alongside the context's other
        // registered closeables.
        closer.register(memoryTracking);
    }


    @Override
    public Task getTask() {
        return task;
    }


    @Override
    public StatementExecuteService getStatementExecuteService() {
        return statementExecuteService;
    }

    @Override
    public void setStatementExecuteService(StatementExecuteService statementExecuteService) {
        this.statementExecuteService = statementExecuteService;
    }


    @Override
    public long getTimeoutMillisecond() {
        return timeoutMillisecond;
    }

    @Override
    public Transaction getTxn() {
        return txn;
    }
}
