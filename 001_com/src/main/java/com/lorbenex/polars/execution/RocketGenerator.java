/*
 * Drives a query or ETL task from plan to execution. Each run first asks the job to enter
 * planning. Only if that succeeds does the logical planner optimize the plan, which the query
 * planner then turns into a QueryNode that is prepared and executed into an OperatorFactory. The
 * job is then asked to start, and the factory goes to the matching scheduler. At either gate an
 * expected break marks the job terminal and yields a cancel result, and any other refusal yields
 * an error result built from the transition info.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.block.planner.LogicalPlanner;
import com.lorbenex.polars.block.planner.cost.CostContext;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.QueryPlanContext;
import com.lorbenex.polars.core.phys.QueryPlanner;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.tools.TableIdentity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RocketGenerator {

    private static final Logger LOGGER = LoggerFactory.getLogger(RocketGenerator.class);
    private final QueryPlanner planner;
    private final LogicalPlanner logicalPlanner;
    private final OperatorScheduler queryScheduler;
    private final ETLOperatorScheduler etlScheduler;

    public RocketGenerator(QueryPlanner planner, LogicalPlanner logicalPlanner, OperatorScheduler queryScheduler, ETLOperatorScheduler etlScheduler) {
        this.planner = planner;
        this.logicalPlanner = logicalPlanner;
        this.queryScheduler = queryScheduler;
        this.etlScheduler = etlScheduler;
    }


    public TaskExecutorResult runQuery(QueryExecutionTask task, ExecutionContext executionContext) {
        Preconditions.checkNotNull(task.getRoot());

        TaskStatusTransInfo taskStatusTransInfo = task.getJob().startPlan();
        // The plan context is created before the startPlan outcome is checked, so it exists even
        // when planning is refused.
        QueryPlanContext context = executionContext.createQueryPlanContext(task);
        if (taskStatusTransInfo.isOk()) {
            PlanNode planNode = task.getRoot();
            OperatorFactory operatorFactory = covertOperatorFactory(planNode, task, executionContext, context);


            // Records the task's root as given, before optimization; the optimized node was
            // already stored on the task during conversion.
            task.getPhaseNodeRecorder().setOriginal(planNode);

            taskStatusTransInfo = task.getJob().start();
            if (taskStatusTransInfo.isOk()) {
                // The scheduler's run result is unwrapped to its TaskExecutorResult.
                return queryScheduler.run(operatorFactory, executionContext).getTaskResult();
            } else if (taskStatusTransInfo.isExpectBreak()) {
                task.getJob().switchExpectTerminalState();
                return new TaskExecutorCancelResult(TaskTool.cancelInfo(task.getJob()));
            } else {
                return new TaskExecutorErrorResult(TaskTool.errorInfo(task.getJob(), taskStatusTransInfo));
            }
        } else if (taskStatusTransInfo.isExpectBreak()) {
            task.getJob().switchExpectTerminalState();
            return new TaskExecutorCancelResult(TaskTool.cancelInfo(task.getJob()));
        } else {
            return new TaskExecutorErrorResult(TaskTool.errorInfo(task.getJob(), taskStatusTransInfo));
        }
    }

    /**
     * Each phase's time and the total are logged as warnings when above 50,000 ms (50 s). For
     * example, 20 s of logical planning plus 35 s of physical planning warns only for the 55 s
     * total. The second phase's time includes prepare and exec.
     */
    private  OperatorFactory covertOperatorFactory(PlanNode node, ExecutionTask task, ExecutionContext executionContext, QueryPlanContext planContext) {
        long start = System.currentTimeMillis();
        PlanNode planNode = logicalPlanner.plan(node, new TaskCostContext(planContext, task.getJob().getName()));
        long queryPlannerStart = System.currentTimeMillis();
        if (queryPlannerStart - start > 50000L) {
            LOGGER.warn("logicPlanner cost {} ms", (queryPlannerStart - start));
        }
        QueryNode queryNode = planner.plan(planNode, planContext);

        // One PhysContext serves both prepare and exec, and prepare runs first.
        PhysContext physContext = executionContext.createPhysContext(task);
        queryNode.prepare(physContext);
        // Keeps the logically planned node, not the physical one, on the task.
        task.setOptimizedNode(planNode);
        OperatorFactory operatorFactory = queryNode.exec(physContext);
        long end = System.currentTimeMillis();
        if (end - queryPlannerStart > 50000L) {
            LOGGER.warn("queryPlanner cost {} ms", (end - queryPlannerStart));
        }
        if (end - start > 50000L) {
            LOGGER.warn("Planner cost {} ms", (end - start));
        }
        return operatorFactory;
    }

    /**
     * Presents the QueryPlanContext to the logical planner as its PrimaryContext, together with
     * the job name.
     */
    private static class TaskCostContext implements CostContext {
        private final QueryPlanContext context;
        private final String name;

        TaskCostContext(QueryPlanContext context, String name) {
            this.context = context;
            this.name = name;
        }

        @Override
        public PrimaryContext getPrimaryContext() {
            return context;
        }

        @Override
        public String getTaskName() {
            return name;
        }
    }

    public TaskExecutorResult runETL(ETLExecutionTask task, ExecutionContext executionContext) {
        Preconditions.checkNotNull(task.getDataFlow());
        // The destination snap table is bound to the task's original plan node on both the
        // transaction and the plan context before startPlan, so these registrations stay even if
        // planning is refused.
        executionContext.getTxn().registerTablePlanNode(TableIdentity.create(task.getDataFlow().getDestination().getSnapTable()), task.getOriginal());
        TaskStatusTransInfo taskStatusTransInfo = task.getJob().startPlan();
        QueryPlanContext context = executionContext.createQueryPlanContext(task);
        context.registerTransformer(TableIdentity.create(task.getDataFlow().getDestination().getSnapTable()), task.getOriginal());
        if (taskStatusTransInfo.isOk()) {
            PlanNode planNode = task.getRoot();
            OperatorFactory operatorFactory = covertOperatorFactory(planNode, task, executionContext, context);

            task.getPhaseNodeRecorder().setOriginal(planNode);
            taskStatusTransInfo = task.getJob().start();
            if (taskStatusTransInfo.isOk()) {
                // ETL runs go to the ETL scheduler; otherwise the flow matches runQuery.
                return etlScheduler.run(operatorFactory, executionContext).getTaskResult();
            } else if (taskStatusTransInfo.isExpectBreak()) {
                task.getJob().switchExpectTerminalState();
                return new TaskExecutorCancelResult(TaskTool.cancelInfo(task.getJob()));
            } else {
                return new TaskExecutorErrorResult(TaskTool.errorInfo(task.getJob(), taskStatusTransInfo));
            }
        } else if (taskStatusTransInfo.isExpectBreak()) {
            task.getJob().switchExpectTerminalState();
            return new TaskExecutorCancelResult(TaskTool.cancelInfo(task.getJob()));
        } else {
            return new TaskExecutorErrorResult(TaskTool.errorInfo(task.getJob(), taskStatusTransInfo));
        }
    }
}
