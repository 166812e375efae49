/*
 * Turns a query into a NativeQueryRequest and sends it through the NativeClient, or sends a cancel
 * request for a running native task. One runQuery takes a plan node that is already built,
 * together with its task settings. The other parses and plans SQL text inside a probe transaction
 * and sends the plan without a task config. Transform2ProtoUtils converts plan nodes to protobuf
 * and records the data sources they reference in a map that the caller supplies.
 */
package com.lorbenex.polars.nativebridge;

import com.lorbenex.polars.block.planner.LogicalPlannerProgram;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.phys.QueryPlanContextImpl;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.execution.ExecutionConfiguration;
import com.lorbenex.polars.execution.ExecutionTask;
import com.lorbenex.polars.execution.cpp.NativeQueryTask;
import com.lorbenex.polars.formula.FormulaProperties;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.base.Stopwatch;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.sql.ParserInterface;
import com.lorbenex.polars.transform.proto.Transform2ProtoUtils;
import com.lorbenex.polars.utils.Probe;
import com.lorbenex.polars.utils.ProbeTransaction;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NativeQueryGrpcRunner implements NativeQueryRunner {

    private static final Logger LOGGER = LoggerFactory.getLogger(NativeQueryGrpcRunner.class);
    NativeClient client;

    public NativeQueryGrpcRunner(NativeClient client) {
        this.client = client;
    }

    @Override
    public void runQuery(DBManagerService managerService, PlanNode planNode, NativeQueryTask queryTask) throws Exception {
        ExecutionTask task = queryTask.getExecutionTask();
        ExecutionConfiguration configuration = task.getContext().getConfiguration();
        // Comes from the same configuration as above; these parameters are passed into the plan
        // conversion.
        Map<String, String> operatorParameters = queryTask.getExecutionTask().getContext().getConfiguration().getOperatorParameters();
        // transformPlanNode fills this map while converting the plan, and the map is then attached
        // to queryTask.
        Map<Integer, DataSource> dataSourceMap = new HashMap<>();
        NativeQueryRequest req = NativeQueryRequest.newBuilder()
                .setPlanNode(Transform2ProtoUtils.transformPlanNode(planNode, dataSourceMap, operatorParameters))
                .setConfig(QueryConfig.newBuilder().setFirstDayOfWeek(DayOfWeekProto.forNumber(FormulaProperties.FIRST_DAY_OF_WEEK.getValue()))
                        .setMemoryLimit(configuration.getMaxMem() < 0 ? Long.MAX_VALUE : configuration.getMaxMem())
                )
                .setTaskName(task.getJob().getName())
                .setTaskId(queryTask.getNativeTaskId())
                .build();
        queryTask.setDataSourceMap(dataSourceMap);
        client.runQuery(req);
    }
    @Override
    public void runQuery(DBManagerService managerService, String tableSpace, String sql) throws Exception {
        // The transaction is committed in the finally block below, whether sending the request
        // succeeds or fails.
        ProbeTransaction probeTransaction = new Probe(managerService, tableSpace).begin();
        Stopwatch stopwatch = Stopwatch.createStarted();
        ParserInterface parserInterface = ParserInterface.createParser(probeTransaction, tableSpace);
        PlanNode planNode = parserInterface.translate(sql, false);
        LOGGER.info("Parse sql cost {} ms",stopwatch.elapsed(TimeUnit.MILLISECONDS));

        try {
            stopwatch.reset();
            stopwatch.start();
            QueryPlanContextImpl queryPlanContext = new QueryPlanContextImpl(managerService, probeTransaction.getTxn());
            // The context supplier returns the same context, built from the probe transaction, on
            // every call.
            planNode = LogicalPlannerProgram.INSTANCE.getPlanner().plan(planNode, () -> queryPlanContext);
            LOGGER.info("Plan sql cost {} ms", stopwatch.elapsed(TimeUnit.MILLISECONDS));
            Map<Integer, DataSource> dataSourceMap = new HashMap<>();
            NativeQueryRequest req = NativeQueryRequest.newBuilder()
                    .setPlanNode(Transform2ProtoUtils.transformPlanNode(planNode, dataSourceMap, ImmutableMap.of()))
                    .build();
            // This path has no task to attach data sources to, so a plan that references any is
            // rejected before anything is sent.
            Preconditions.checkArgument(dataSourceMap.isEmpty(), "unsupported dataSourceMap");
            LOGGER.info("Build request cost {} ms", stopwatch.stop().elapsed(TimeUnit.MILLISECONDS));
            client.runQuery(req);
        } finally {
            probeTransaction.commit();
        }
    }


    @Override
    public void cancel(ExecutionTask task, String nativeTaskId) throws Exception {
        NativeCancelRequest req = NativeCancelRequest
                .newBuilder().setTaskName(task.getJob().getName())
                .setTaskId(nativeTaskId)
                .build();
        client.cancel(req);
    }


}
