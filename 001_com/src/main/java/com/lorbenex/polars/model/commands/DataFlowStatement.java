/*
 * Wraps a data flow as a statement, together with the ETL job that runs it and a resource config.
 * The data flow is a transformation plan writing into a destination snap table. Every constructor
 * first derives the statement's tablespace from the destination table and checks each table-scan
 * source of the plan against it, so a flow that reads another tablespace fails before the object
 * exists. Two constructors build the job themselves from the destination. The other two take a job
 * from the caller.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.block.planner.plan.PolarsTableSource;
import com.lorbenex.polars.block.planner.plan.TableScanSource;
import com.lorbenex.polars.etl.DataFlow;
import com.lorbenex.polars.execution.job.Job;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.utils.Ids;
import com.lorbenex.polars.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * description:
 * 根据 DataFlow 执行一个数据加载或者其他的操作
 */
public class DataFlowStatement extends Statement {
    /**
     * Destination table name. It comes from the destination snap table unless a constructor is
     * handed it explicitly.
     */
    private final String table;
    // 数据流
    private final DataFlow dataFlow;
    /**
     * ETL job for this flow. It is either created here from the destination or supplied by the
     * caller.
     */
    private final Job task;

    private final DataFlowConfig config;

    public DataFlowStatement(DataFlow dataFlow) {
        this(dataFlow, DataFlowConfig.defaultConfig());
    }

    /**
     * The generated job name has the shape etl-<tablespace>.<table>_<runtime id>. For example,
     * tablespace ts1 and table orders give etl-ts1.orders_ followed by the value of
     * Ids.runtimeIdFromStartup.
     */
    protected DataFlowStatement(DataFlow dataFlow, DataFlowConfig config) {
        super(extractTableSpace(dataFlow));
        Preconditions.checkArgument(dataFlow.getTransformation().getPlanNode().isPresent());
        this.table = dataFlow.getDestination().getSnapTable().name;
        this.dataFlow = dataFlow;
        this.task = Task.createEtlJob("etl-" + dataFlow.getDestination().getTableSpace() + "." + table + "_" + Ids.runtimeIdFromStartup(), dataFlow.getDestination().getTableSpace());
        this.config = config;
    }

    /**
     * Same steps as the constructor above, except that the caller supplies the job name and detail
     * text in place of the generated name.
     */
    protected DataFlowStatement(String taskName, String detail, DataFlow dataFlow, DataFlowConfig config) {
        super(extractTableSpace(dataFlow));
        Preconditions.checkArgument(dataFlow.getTransformation().getPlanNode().isPresent());
        this.table = dataFlow.getDestination().getSnapTable().name;
        this.dataFlow = dataFlow;
        this.task = Task.createEtlJob(taskName, detail, dataFlow.getDestination().getTableSpace());
        this.config = config;
    }


    /**
     * Takes the table name and job exactly as given, without comparing the name to the destination
     * table. Only the tablespace check in extractTableSpace runs.
     */
    public DataFlowStatement(String table, DataFlow dataFlow, Job task, DataFlowConfig config) {
        super(extractTableSpace(dataFlow));
        this.table = table;
        this.dataFlow = dataFlow;
        this.task = task;
        this.config = config;
    }

    public DataFlowStatement(DataFlow dataFlow, Job task, DataFlowConfig config) {
        super(extractTableSpace(dataFlow));
        this.table = dataFlow.getDestination().getSnapTable().name;
        this.dataFlow = dataFlow;
        this.task = task;
        this.config = config;
    }

    /**
     * Static because it runs inside the super(...) call, before any field exists. It collects the
     * plan's table sources and compares the tablespace of each TableScanSource with the
     * destination's; other source kinds are not checked. For example, a destination in ts1 and a
     * scan of ts2.orders fail with "Destination table space:[ts1] but the table:[ts2.orders]". The
     * plan node must be present, because Optional.get is called on it.
     */
    private static String extractTableSpace(DataFlow dataFlow) {
        String desSpace = dataFlow.getDestination().getSnapTable().tablespace;
        List<PolarsTableSource> dataSourceNodes = Utils.PlanNodeUtils.extractPolarsTableSources(dataFlow.getTransformation().getPlanNode().get());
        for (int i = 0; i < dataSourceNodes.size(); i++) {
            PolarsTableSource polarsTableSource = dataSourceNodes.get(i);
            if (polarsTableSource instanceof TableScanSource) {
                Preconditions.checkArgument(Objects.equals(desSpace, polarsTableSource.tableSpace()),
                        "Wrong table space.Destination table space:[%s] but the table:[%s.%s].",
                        desSpace,
                        polarsTableSource.tableSpace(), polarsTableSource.tableName());
            }
        }
        return desSpace;
    }

    public DataFlowConfig getConfig() {
        return config;
    }

    public Job getTask() {
        return task;
    }

    public DataFlow getDataFlow() {
        return dataFlow;
    }

    public String getTable() {
        return table;
    }

    @Override
    public String toString() {
        return Utils.format("DataFlowStatement,ts:{},table{}", this.getTableSpace(), table);
    }

    /**
     * Resource settings for running the flow. They are checked once at construction and held in
     * final fields.
     */
    public static class DataFlowConfig {
        public final String resourceSpaceName;
        public final long memoryLimit;
        public final int threadLimit;
        public final int priorityLevel;
        public final Map<String, String> parameters;
        public final long executionTimeoutMs;

        /**
         * Memory and thread limits must be -1 or positive, the priority must be 0 to 2 inclusive,
         * and the resource space must be non-null. So a zero limit or a priority of 3 is rejected.
         * The timeout and parameters are not checked.
         */
        private DataFlowConfig(String resourceSpaceName, long memoryLimit, int threadLimit, int priorityLevel, long executionTimeoutMs, Map<String, String> parameters) {
            Preconditions.checkArgument(memoryLimit == -1 || memoryLimit > 0);
            Preconditions.checkArgument(threadLimit == -1 || threadLimit > 0);
            Preconditions.checkArgument(priorityLevel >= 0 && priorityLevel <= 2);
            this.resourceSpaceName = Preconditions.checkNotNull(resourceSpaceName);
            this.memoryLimit = memoryLimit;
            this.threadLimit = threadLimit;
            this.priorityLevel = priorityLevel;
            this.parameters = parameters;
            this.executionTimeoutMs = executionTimeoutMs;
        }

        /**
         * Uses resource space default_rs, -1 for memory, threads and timeout, priority 1, and an
         * empty parameter map.
         */
        public static DataFlowConfig defaultConfig() {
            return create("default_rs", -1, -1, 1, -1);
        }

        /**
         * Supplies a fresh empty HashMap as the parameters.
         */
        public static DataFlowConfig create(String resourceSpaceName, long memoryLimit, int threadLimit, int priorityLevel, long executionTimeoutMs) {
            return create(resourceSpaceName, memoryLimit, threadLimit, priorityLevel, executionTimeoutMs, new HashMap<>());
        }

        public static DataFlowConfig create(String resourceSpaceName, long memoryLimit, int threadLimit, int priorityLevel, long executionTimeoutMs, Map<String, String> parameters) {
            return new DataFlowConfig(resourceSpaceName, memoryLimit, threadLimit, priorityLevel, executionTimeoutMs, parameters);
        }
    }

    /**
     * Holds the single flag inheritDataVersion, which is true in the default config.
     */
    public static class DataConfig {
        public final boolean inheritDataVersion;

        public DataConfig(boolean inheritDataVersion) {
            this.inheritDataVersion = inheritDataVersion;
        }

        public static DataConfig defaultConfig() {
            return create(true);
        }

        public static DataConfig create(boolean inheritDataVersion) {
            return new DataConfig(inheritDataVersion);
        }
    }
}
