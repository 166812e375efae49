/*
 * Contract for one submitted execution: a result future that is registered and completed, and the
 * original, root and optimized plan nodes. It also exposes the owning job and execution context,
 * plus priority, resource space and an optional trace context for scheduling.
 */
package com.lorbenex.polars.execution;

import brave.propagation.TraceContext;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.execution.job.Job;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

public interface ExecutionTask {

    CompletableFuture<TaskExecutorResult> getResultHandler();

    /**
     * 注册handler
     */
    void setResultHandler(CompletableFuture<TaskExecutorResult> resultHandler);

    /**
     * 设置算子结果
     */
    void setResult(TaskExecutorResult taskExecutorResult);

    /**
     * 获取最优化后的Node,保存
     */
    PlanNode getOptimizedNode();

    /**
     * 设置最优化后的plan
     */
    void setOptimizedNode(PlanNode node);

    Job getJob();

    ExecutionContext getContext();

    void catchException(String info, Throwable e);

    PhaseNodeRecorder getPhaseNodeRecorder();

    PlanNode getRoot();

    PlanNode getOriginal();

    int getPriorityLevel();

    String getResourceSpaceName();

    Optional<TraceContext> getTraceContext();

}
