/*
 * Per-job execution state shared by a job's stages: database manager, transaction, configuration,
 * execution type, metrics, memory tracking and timeout. setExecutionTask must be called once
 * before getExecutionTask or create(Stage), because both read that task. createStage gets a new
 * stage from the job and starts it, and create(Stage) then builds its stage context with a memory
 * tracker applied for that stage and the task's trace context.
 */
package com.lorbenex.polars.execution;

import brave.propagation.TraceContext;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.PhysContextImpl;
import com.lorbenex.polars.core.phys.QueryPlanContext;
import com.lorbenex.polars.core.phys.QueryPlanContextImpl;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.execution.job.Job;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.metric.JobOperatorMetric;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.space.mem.MemoryTrackingManager;

public class ExecutionContext implements PrimaryContext {

    private final DBManagerService dbManager;
    private final Transaction txn;
    private final ExecutionConfiguration configuration;
    private final ExecType type;
    private final JobOperatorMetric jobOperatorMetric;
    private final MemoryTrackingManager memoryTrackingManager;
    private final Job job;
    private ExecutionTask executionTask;
    /**
     * Timeout in milliseconds that each stage context receives.
     */
    private long timeoutMillisecond;

    public ExecutionContext(DBManagerService dbManager, Transaction txn, Job job, ExecutionConfiguration configuration, ExecType type, JobOperatorMetric jobOperatorMetric, long timeoutMillisecond) {
        this.dbManager = dbManager;
        this.txn = txn;
        this.configuration = configuration;
        this.type = type;
        this.job = job;
        this.jobOperatorMetric = jobOperatorMetric;
        this.timeoutMillisecond = timeoutMillisecond;
        // The memory tracking manager is looked up through the database manager during
        // construction, so dbManager must not be null.
        memoryTrackingManager = dbManager.getPolarsCenter().getCommonServiceManager().getMemoryTrackingManager();
    }

    /**
     * Throws until setExecutionTask has run.
     */
    protected ExecutionTask getExecutionTask() {
        Preconditions.checkState(executionTask != null);
        return executionTask;
    }

    /**
     * The task can be set only once; a second call fails the state check.
     */
    protected synchronized void setExecutionTask(ExecutionTask executionTask) {
        Preconditions.checkState(this.executionTask == null);
        this.executionTask = executionTask;
    }

    public ExecType getType() {
        return type;
    }

    @Override
    public DBManagerService getDBManager() {
        return dbManager;
    }

    public long getTxnId() {
        return txn.getTransactionId();
    }

    @Override
    public Transaction getTxn() {
        return txn;
    }

    public Job getJob() {
        return job;
    }

    /**
     * Each call asks the job for a new stage and starts it before returning it.
     */
    public Stage createStage() {
        Stage stage = job.apply();
        Task.startDirectly(stage);
        return stage;
    }

    public JobOperatorMetric getJobOperatorMetric() {
        return jobOperatorMetric;
    }

    /**
     * The task argument is not used; each call builds a new plan context from this context's
     * database manager and transaction.
     */
    public QueryPlanContext createQueryPlanContext(ExecutionTask task) {
        QueryPlanContextImpl queryPlanContext = new QueryPlanContextImpl(getDBManager(), getTxn());

        return queryPlanContext;
    }

    public PhysContext createPhysContext(ExecutionTask task) {
        return new PhysContextImpl(this);
    }

    public String getResourceSpaceName() {
        return configuration.getResourceName();
    }

    public ExecutionConfiguration getConfiguration() {
        return configuration;
    }


    /**
     * Reads executionTask directly, so setExecutionTask must have run. Each call applies a memory
     * tracker named after the stage, using the configured memory cap and resource name, and passes
     * the trace context or null if there is none.
     */
    public ExecutionStageContext create(Stage stage) {
        return new ExecutionStageContext(dbManager, txn,
                getResourceSpaceName(),
                type,
                memoryTrackingManager.apply(stage.getName(), configuration.getMaxMem(), configuration.getResourceName()),
                jobOperatorMetric.metric(stage),
                stage,
                getConfiguration().getOperatorParameters(),
                this.executionTask.getTraceContext().isPresent() ? executionTask.getTraceContext().get() : null,
                this.timeoutMillisecond
        );
    }


}
