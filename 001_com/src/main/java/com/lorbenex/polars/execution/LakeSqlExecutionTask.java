/*
 * An execution task that carries a SQL string with its job and context, and delivers one result
 * through a future. The future is attached once with setResultHandler, and setResult or
 * catchException completes it. The plan, recorder, priority and resource-space getters throw
 * UnsupportedOperationException, and no trace context is given.
 */
package com.lorbenex.polars.execution;

import brave.propagation.TraceContext;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.execution.job.Job;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LakeSqlExecutionTask implements ExecutionTask {

    private static final Logger LOGGER = LoggerFactory.getLogger(ExecutionTaskBase.class);

    protected final Job job;
    protected final ExecutionContext executionContext;
    /**
     * Null until the task is submitted; getResultHandler throws before then, and setResultHandler
     * throws if it is called a second time.
     */
    protected CompletableFuture<TaskExecutorResult> handler;


    /**
     * Turns true on the first setResult and is never reset, so a second result fails the state
     * check.
     */
    private boolean finish;

    private final String sql;

    public LakeSqlExecutionTask(Job job, String sql, ExecutionContext executionContext) {
        this.finish = false;
        this.job = job;
        this.executionContext = executionContext;
        // Registers this task on the context during construction, so the context points back to it
        // from the start.
        this.executionContext.setExecutionTask(this);
        this.sql = sql;
    }


    @Override
    public CompletableFuture<TaskExecutorResult> getResultHandler() {
        if (handler == null) {
            throw new IllegalStateException("This task:" + this.job.getName() + " not submit");
        }
        return handler;
    }

    @Override
    public void setResultHandler(CompletableFuture<TaskExecutorResult> handler) {
        if (this.handler != null) {
            throw new IllegalStateException("This task:" + this.job.getName() + " submit already");
        }
        this.handler = handler;
    }

    @Override
    public void setResult(TaskExecutorResult taskExecutorResult) {
        // 保证不重复设置任务结果
        Preconditions.checkState(!this.finish);
        // Marked finished before the future is completed, so a nested call made while completing
        // cannot deliver a second result.
        this.finish = true;
        this.getResultHandler().complete(taskExecutorResult);
    }



    
    /**
     * These plan-related methods always throw for this task, so callers must not use them on it.
     */
    @Override
    public PlanNode getOptimizedNode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setOptimizedNode(PlanNode node) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Job getJob() {
        return job;
    }

    @Override
    public ExecutionContext getContext() {
        return executionContext;
    }

    @Override
    public void catchException(String info, Throwable e) {
        // The error result is delivered first, when a handler is set and no result exists yet;
        // the job is failed either way.
        if (!this.finish && this.handler != null) {
            this.setResult(new TaskExecutorErrorResult(info, e));
        }
        // When job.fail reports a result that is not ok, the error is kept on the job through
        // recordError instead.
        if (!job.fail(info, e).isOk()) {
            job.recordError(info, e);
        }
    }

    @Override
    public PhaseNodeRecorder getPhaseNodeRecorder() {
        throw new UnsupportedOperationException();
    }


    @Override
    public PlanNode getRoot() {
        throw new UnsupportedOperationException();
    }

    @Override
    public PlanNode getOriginal() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getPriorityLevel() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getResourceSpaceName() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Optional<TraceContext> getTraceContext() {
        return Optional.empty();
    }

    public String getSql() {
        return sql;
    }
}
