/*
 * Execution task for an ETL data flow. The public constructors turn the flow into a plan tree
 * whose root must be a destination node. The destination's first source becomes the task's plan
 * and the node itself its destination, and the original flow is kept for getDataFlow.
 */
package com.lorbenex.polars.execution;

import brave.propagation.TraceContext;

import com.lorbenex.polars.block.planner.plan.DestinationNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.etl.DataFlow;
import com.lorbenex.polars.etl.DataFlow2PlanNode;
import com.lorbenex.polars.execution.job.Job;
import com.lorbenex.polars.report.common.base.Preconditions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ETLExecutionTask extends ExecutionTaskBase {
    private static final Logger LOGGER = LoggerFactory.getLogger(ETLExecutionTask.class);
    private final DataFlow dataFlow;

    public ETLExecutionTask(Job job, ExecutionContext context, DataFlow dataFlow) {
        // Builds a task with no trace context.
        this(job, context, dataFlow, null);
    }

    public ETLExecutionTask(Job job, ExecutionContext context, DataFlow dataFlow, TraceContext traceContext) {
        // The plan is built from the flow once here, so the private constructor can take both its
        // root and its first source.
        this(job, context, dataFlow, DataFlow2PlanNode.build(dataFlow), traceContext);
    }

    private ETLExecutionTask(Job job, ExecutionContext context, DataFlow dataFlow, PlanNode buildDestination, TraceContext traceContext) {
        // Java requires the super call first, so the destination-node check can only run after the
        // root's first source has been read.
        super(job, buildDestination.getSources().get(0), buildDestination, context, traceContext);
        Preconditions.checkState(buildDestination instanceof DestinationNode, "error node:%s", buildDestination);
        this.dataFlow = dataFlow;
    }

    public DataFlow getDataFlow() {
        return dataFlow;
    }
}
