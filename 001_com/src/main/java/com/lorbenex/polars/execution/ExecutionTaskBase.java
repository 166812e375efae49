/*
 * Default ExecutionTask that ties a job, its plan nodes and its execution context together and
 * delivers the outcome through a CompletableFuture. setResultHandler must be called before
 * setResult or catchException can complete anything. The future is completed at most once, guarded
 * by the finish flag under the instance lock. catchException both completes the future with an
 * error and marks the job failed.
 */
package com.lorbenex.polars.execution;

import brave.propagation.TraceContext;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.execution.job.Job;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 任务执行
 *
 */
public class ExecutionTaskBase implements ExecutionTask {
    private static final Logger LOGGER = LoggerFactory.getLogger(ExecutionTaskBase.class);
    protected final Job job;
    protected final ExecutionContext executionContext;
    protected final PlanNode root;
    protected final PlanNode original;
    protected CompletableFuture<TaskExecutorResult> handler;
    /**
     * Created by the field initializer, so every constructor gets its own recorder.
     */
    protected PhaseNodeRecorder phaseNodeRecorder = new PhaseNodeRecorder();
    protected Map<String, Object> additionalInfo = new ConcurrentHashMap<>();
    protected TraceContext traceContext;

    /**
     * 最优化后的plan
     */
    private PlanNode optimizedNode;

    /**
     * Set when the future is completed; it guards against completing it twice.
     */
    private boolean finish = false;

    public ExecutionTaskBase(Job job,
                             PlanNode original,
                             PlanNode root,
                             ExecutionContext executionContext) {
        this(job, original, root, executionContext, null);
    }

    public ExecutionTaskBase(Job job,
                             PlanNode original,
                             PlanNode root,
                             ExecutionContext executionContext,
                             TraceContext traceContext) {
        this.job = job;
        this.original = original;
        this.root = root;
        this.executionContext = executionContext;
        // Registers this task on the execution context during construction, before the remaining
        // fields are assigned.
        this.executionContext.setExecutionTask(this);
        // The optimized plan starts as the root until setOptimizedNode replaces it.
        this.optimizedNode = root;
        this.traceContext = traceContext;
    }

    /**
     * Test-only: root and original are the same node, and this constructor neither registers with
     * the execution context nor sets the optimized node or trace context.
     */
    @VisibleForTesting
    public ExecutionTaskBase(Job job, PlanNode planNode, ExecutionContext executionContext) {
        this.job = job;
        this.executionContext = executionContext;
        this.root = planNode;
        this.original = planNode;
    }

    @VisibleForTesting
    public ExecutionTaskBase(Job job, ExecutionContext executionContext) {
        this(job, null, executionContext);

    }

    @Override
    public synchronized void setResult(TaskExecutorResult taskExecutorResult) {
        // A second call fails this check; if no handler was registered, getResultHandler throws.
        Preconditions.checkState(!finish);
        finish = true;
        getResultHandler().complete(taskExecutorResult);
    }

    @Override
    public PlanNode getOptimizedNode() {
        return optimizedNode;
    }

    @Override
    public void setOptimizedNode(PlanNode node) {
        this.optimizedNode = node;
    }

    @Override
    public PlanNode getOriginal() {
        return original;
    }

    @Override
    public PlanNode getRoot() {
        return root;
    }

    @Override
    public PhaseNodeRecorder getPhaseNodeRecorder() {
        return phaseNodeRecorder;
    }

    @Override
    public synchronized CompletableFuture<TaskExecutorResult> getResultHandler() {
        // Throws until setResultHandler has been called, that is, until the task is submitted.
        if (handler == null) {
            throw new IllegalStateException("This task:" + job.getName() + " not submit");
        }
        return handler;
    }

    @Override
    public synchronized void setResultHandler(CompletableFuture<TaskExecutorResult> handler) {
        // The handler can be registered only once; a second registration throws.
        if (this.handler == null) {
            this.handler = handler;
        } else {
            throw new IllegalStateException("This task:" + job.getName() + " submit already");
        }
    }

    @Override
    public Job getJob() {
        return job;
    }

    @Override
    public void catchException(String info, Throwable e) {
        // Completes the future with an error only if a handler is registered and no result was
        // set, so an exception after a normal result does not make setResult throw.
        synchronized (this) {
            if (!finish && handler != null) {
                setResult(new TaskExecutorErrorResult(info, e));
            }
        }
        // If the job does not accept the fail transition, the error is still recorded on the job.
        if (!job.fail(info, e).isOk()) {
            job.recordError(info, e);
        }
    }

    @Override
    public ExecutionContext getContext() {
        return executionContext;
    }

    @Override
    public int getPriorityLevel() {
        // Read from the configuration on every call.
        return executionContext.getConfiguration().getPriorityLevel();
    }

    @Override
    public String getResourceSpaceName() {
        return executionContext.getResourceSpaceName();
    }

    @Override
    public Optional<TraceContext> getTraceContext() {
        return Optional.ofNullable(traceContext);
    }
}
