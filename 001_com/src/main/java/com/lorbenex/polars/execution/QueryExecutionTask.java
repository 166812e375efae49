/*
 * Execution task for queries: it passes the same root PlanNode for both plan parameters of
 * ExecutionTaskBase, and the three-argument constructor supplies a null trace context.
 */
package com.lorbenex.polars.execution;

import brave.propagation.TraceContext;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.execution.job.Job;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryExecutionTask extends ExecutionTaskBase {
    private static final Logger LOGGER = LoggerFactory.getLogger(QueryExecutionTask.class);

    public QueryExecutionTask(Job job, PlanNode root, ExecutionContext executionContext) {
        this(job, root, executionContext, null);
    }

    public QueryExecutionTask(Job job, PlanNode root, ExecutionContext executionContext, TraceContext traceContext) {
        super(job, root, root, executionContext, traceContext);
    }

}
