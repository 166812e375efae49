/*
 * Runs query and ETL tasks by cutting each plan tree into a native part and a Java part.
 * PlanNodeSplitter replaces one output or statistics-write subtree with a DataSourceNode that
 * reads the native result. The remaining tree is then planned into operators and run on the query
 * or ETL scheduler. Both submit paths follow the same order: start planning on the job, split,
 * build the operator factory, start the job, then run. A refused job transition ends the task with
 * a cancel result when a break was expected, and with an error result otherwise.
 */
package com.lorbenex.polars.execution.cpp;

import com.lorbenex.polars.block.operator.cpp.NativeQueryResultDataSource;
import com.lorbenex.polars.block.planner.LogicalNativePlanners;
import com.lorbenex.polars.block.planner.LogicalPlanner;
import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.DestinationNode;
import com.lorbenex.polars.block.planner.plan.InternalPlanVisitor;
import com.lorbenex.polars.block.planner.plan.OutputNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;
import com.lorbenex.polars.block.planner.plan.StatisticWriterNode;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.QueryPlanContext;
import com.lorbenex.polars.core.phys.QueryPlanner;
import com.lorbenex.polars.execution.ETLExecutionTask;
import com.lorbenex.polars.execution.ETLOperatorScheduler;
import com.lorbenex.polars.execution.ExecutionConfiguration;
import com.lorbenex.polars.execution.ExecutionContext;
import com.lorbenex.polars.execution.ExecutionTask;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorSchedulerBase;
import com.lorbenex.polars.execution.QueryExecutionTask;
import com.lorbenex.polars.execution.SimpleRocket;
import com.lorbenex.polars.execution.TaskExecutorCancelResult;
import com.lorbenex.polars.execution.TaskExecutorErrorResult;
import com.lorbenex.polars.execution.TaskExecutorResult;
import com.lorbenex.polars.execution.TaskStatusTransInfo;
import com.lorbenex.polars.execution.TaskTool;
import com.lorbenex.polars.report.common.base.Function;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.tools.TableIdentity;

import java.io.IOException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolarsNativeRocket extends SimpleRocket {

    private static final Logger LOGGER = LoggerFactory.getLogger(PolarsNativeRocket.class);

    /**
     * Used twice per task: inside logicalPlan for the native subtree, and in covertOperatorFactory
     * for the Java-side tree that remains after the split.
     */
    private final LogicalPlanner logicalPlanner;

    private final QueryPlanner planner;

    private final OperatorSchedulerBase queryScheduler;

    private final ETLOperatorScheduler etlScheduler;

    /**
     * Owned by this rocket through the closer and handed to every NativeQueryResultDataSource the
     * splitter creates.
     */
    private final NativeTaskScheduler nativeScheduler;

    private final Closer closer = Closer.create();


    public PolarsNativeRocket(DBManagerService manager, LogicalPlanner logicalPlanner,
                              QueryPlanner planner,
                              OperatorSchedulerBase queryScheduler,
                              ETLOperatorScheduler etlScheduler) {
        super("polars-native");

        this.logicalPlanner = logicalPlanner;
        this.planner = planner;
        this.queryScheduler = queryScheduler;
        this.etlScheduler = etlScheduler;

        // Registering with the closer means close() closes this scheduler, so the rocket must
        // outlive every task that uses it.
        this.nativeScheduler = closer.register(new NativeTaskScheduler(manager));
    }

    public NativeTaskScheduler getNativeScheduler(){
        return nativeScheduler;
    }

    @Override
    public TaskExecutorResult submit(ExecutionTask task) {
        // Only these two task types are accepted, which matches cost returning -1 for exactly
        // these types; any other type throws UnsupportedOperationException.
        if (task instanceof QueryExecutionTask) {
            return submitQuery(((QueryExecutionTask) task));
        } else if (task instanceof ETLExecutionTask) {
            return submitETL(((ETLExecutionTask) task));
        } else {
            throw new UnsupportedOperationException("Unsupported task type: " + task.getClass().getName());
        }
    }


    private TaskExecutorResult submitQuery(QueryExecutionTask task) {
        // A missing root fails here, before the job is moved into planning.
        Preconditions.checkNotNull(task.getRoot());

        ExecutionContext executionContext = task.getContext();

        // The outcome of moving the job into planning decides whether any planning happens at all.
        TaskStatusTransInfo transInfo = task.getJob().startPlan();

        QueryPlanContext context = executionContext.createQueryPlanContext(task);
        if (transInfo.isOk()) {
            // The lambda captures the plan context and configuration, so every output node the
            // splitter reaches is natively planned with the same context and row restriction.
            PlanNodeSplitter splitter = new PlanNodeSplitter(nativeScheduler,
                task, p -> logicalPlan(logicalPlanner, p, context, executionContext.getConfiguration())
            );
            PlanNode root = splitter.process(task.getRoot());

            // If no output or statistics-write node was reached, nothing would run natively, so
            // the task fails here with IllegalArgumentException before the job is started.
            Preconditions.checkArgument(splitter.split, "cannot split to native node");

            OperatorFactory factory = covertOperatorFactory(root, task, executionContext, context);

            task.getPhaseNodeRecorder().setOriginal(task.getOriginal());

            // The job is checked again after planning, so a break that arrives during planning
            // ends the task with a cancel result instead of running it.
            transInfo = task.getJob().start();

            if (transInfo.isOk()) {
                return queryScheduler.run(factory, executionContext).getTaskResult();
            } else if (transInfo.isExpectBreak()) {
                // The job is moved to its expected terminal state before the cancel info is read
                // from it.
                task.getJob().switchExpectTerminalState();
                return new TaskExecutorCancelResult(TaskTool.cancelInfo(task.getJob()));
            } else {
                return new TaskExecutorErrorResult(TaskTool.errorInfo(task.getJob(), transInfo));
            }
        } else if (transInfo.isExpectBreak()) {
            task.getJob().switchExpectTerminalState();
            return new TaskExecutorCancelResult(TaskTool.cancelInfo(task.getJob()));
        } else {
            return new TaskExecutorErrorResult(TaskTool.errorInfo(task.getJob(), transInfo));
        }
    }

    private TaskExecutorResult submitETL(ETLExecutionTask task) {
        Preconditions.checkNotNull(task.getDataFlow());

        ExecutionContext executionContext = task.getContext();
        // The destination snapshot table is registered against the original plan, both in the
        // transaction and as a transformer in the plan context, before the planning status is
        // checked, so both registrations happen even when planning is refused.
        executionContext.getTxn().registerTablePlanNode(
                TableIdentity.create(task.getDataFlow().getDestination().getSnapTable()), task.getOriginal());

        TaskStatusTransInfo status = task.getJob().startPlan();
        QueryPlanContext context = executionContext.createQueryPlanContext(task);
        context.registerTransformer(TableIdentity.create(task.getDataFlow().getDestination().getSnapTable()), task.getOriginal());
        if (status.isOk()) {
            PlanNodeSplitter splitter = new PlanNodeSplitter(nativeScheduler,
                    task, p -> logicalPlan(logicalPlanner, p, context, executionContext.getConfiguration())
            );
            PlanNode root = splitter.process(task.getRoot());

            Preconditions.checkArgument(splitter.split, "cannot split to native node");

            OperatorFactory factory = covertOperatorFactory(root, task, executionContext, context);

            task.getPhaseNodeRecorder().setOriginal(task.getOriginal());

            status = task.getJob().start();

            if (status.isOk()) {
                // The only difference from the query path after planning is that the factory runs
                // on the ETL scheduler.
                return etlScheduler.run(factory, executionContext).getTaskResult();
            } else if (status.isExpectBreak()) {
                task.getJob().switchExpectTerminalState();
                return new TaskExecutorCancelResult(TaskTool.cancelInfo(task.getJob()));
            } else {
                return new TaskExecutorErrorResult(TaskTool.errorInfo(task.getJob(), status));
            }
        } else if (status.isExpectBreak()) {
            task.getJob().switchExpectTerminalState();
            return new TaskExecutorCancelResult(TaskTool.cancelInfo(task.getJob()));
        } else {
            return new TaskExecutorErrorResult(TaskTool.errorInfo(task.getJob(), status));
        }
    }

    // 转化为native逻辑计划，并按配置的行数限制裁剪
    public static PlanNode logicalPlan(LogicalPlanner logicalPlanner, PlanNode original,
                                       QueryPlanContext context, ExecutionConfiguration configuration) {

        // The native planner rewrites the original tree first, and the logical planner then runs
        // over that result with the shared plan context.
        PlanNode root = logicalPlanner.plan(LogicalNativePlanners.getNativePlanner().plan(original), () -> context);

        Map<String, String> params = configuration.getOperatorParameters();

        // The value is parsed with Long.parseLong, so a non-numeric value throws
        // NumberFormatException; for example, "1000" applies the rowRestrict(1000) planner to the
        // root, and an absent key leaves the plan unchanged.
        String restrict = params.get("row_restrict.value");
        if (restrict != null) {
            root = LogicalNativePlanners.rowRestrict(Long.parseLong(restrict)).plan(root);
        }

        return root;
    }

    private OperatorFactory covertOperatorFactory(PlanNode root, ExecutionTask task,
                                                  ExecutionContext executionContext, QueryPlanContext queryPlanContext) {

        // The Java-side tree, which now has a native data source as a leaf, is optimized again
        // before physical planning.
        PlanNode fineNode = logicalPlanner.plan(root, () -> queryPlanContext);

        QueryNode queryNode = planner.plan(fineNode, queryPlanContext);

        PhysContext physContext = executionContext.createPhysContext(task);

        // prepare must run with the physical context before exec builds the factory.
        queryNode.prepare(physContext);

        // This is only reached if planning and prepare succeed, so a failure there leaves the
        // optimized node unset.
        task.setOptimizedNode(fineNode);

        return queryNode.exec(physContext);
    }

    @Override
    public int cost(ExecutionTask task) {
        // Supported task types get -1 and all others get Integer.MAX_VALUE.
        if (task instanceof QueryExecutionTask || task instanceof ETLExecutionTask) {
            return -1;
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean canSpill() {
        // Always throws UnsupportedOperationException instead of answering.
        throw new UnsupportedOperationException();
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }

    /**
     * Rewrites the plan post-order and records in split whether a cut has been made.
     */
    private static class PlanNodeSplitter extends InternalPlanVisitor<PlanNode, Void> {

        private final NativeTaskScheduler taskScheduler;

        private final ExecutionTask task;

        /**
         * Applied to each output node before its children are visited.
         */
        private final Function<PlanNode, PlanNode> optimizer;

        /**
         * Starts false and is set by the first cut; the submit methods read it after process
         * returns.
         */
        private Boolean split = false;

        public PlanNodeSplitter(NativeTaskScheduler taskScheduler, ExecutionTask task, Function<PlanNode, PlanNode> optimizer) {
            this.optimizer = optimizer;
            this.taskScheduler = taskScheduler;
            this.task = task;
        }

        @Override
        public PlanNode visitPlan(PlanNode node, Void context) {
            // Returns any other node type unchanged without visiting its children, so a cut can
            // only happen along a chain of destination, output and statistics-write nodes.
            return node;
        }

        @Override
        public PlanNode visitStatisticsWrite(StatisticWriterNode statisticWriter, Void context) {
            // The child is processed first, so a cut lower in the chain takes priority and this
            // node only rebuilds its child.
            PlanNode firstChild = process(statisticWriter.getSource());
            if (split) {
                return statisticWriter.replaceChildren(ImmutableList.of(firstChild));
            }

            split = true;

            // The writer stays on the Java side, and its source is wrapped in a fresh OutputNode
            // carrying the child's output variables, then read back through a native data source.
            return statisticWriter.replaceChildren(
                    ImmutableList.of(
                            new DataSourceNode(PlanNodeIdAllocator.genNextId(),
                                    new NativeQueryResultDataSource(taskScheduler, task,
                                            new OutputNode(PlanNodeIdAllocator.genNextId(), firstChild, firstChild.getOutputVariables()),
                                            firstChild.getOutputVariables()
                                    ))));
        }

        @Override
        public PlanNode visitOutput(OutputNode output, Void context) {
            // The optimizer runs even when a lower cut later keeps this node on the Java side, in
            // which case the optimized root is returned with its rebuilt child. Only the first
            // source is followed.
            PlanNode root = optimizer.apply(output);
            PlanNode firstChild = process(root.getSources().get(0));
            if (split) {
                return root.replaceChildren(ImmutableList.of(firstChild));
            }

            split = true;

            // The whole optimized subtree, including the output node itself, goes native, and the
            // replacement exposes the original output node's variables rather than the optimized
            // root's.
            return new DataSourceNode(PlanNodeIdAllocator.genNextId(),
                    new NativeQueryResultDataSource(taskScheduler, task, root, output.getOutputVariables()));
        }

        @Override
        public PlanNode visitDestination(DestinationNode destinationNode, Void context) {
            // A destination is never cut itself; it is only rebuilt around its processed source.
            PlanNode source = process(destinationNode.getSource());
            return destinationNode.replaceChildren(ImmutableList.of(source));
        }
    }

}
