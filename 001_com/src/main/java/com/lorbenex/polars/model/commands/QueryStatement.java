/*
 * Binds a query plan root to a Job and a QueryConfig that carries resource and scheduling
 * settings. The three package-private constructors differ in how the Job is obtained. It is either
 * created from a standard full name, passed in ready-made, or created from a raw task name and
 * detail. QueryConfig is an immutable settings holder whose create overloads all funnel into one
 * validating private constructor.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.execution.job.Job;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Map;

public class QueryStatement extends Statement {
    private final PlanNode rootOp;
    private final Job queryTask;
    private final QueryConfig queryConfig;

    /**
     * Derives the job name with Task.genQueryStandardFullName(tableSpace, taskName) and uses the
     * same settings that QueryConfig.defaultConfig() produces.
     */
    QueryStatement(String tableSpace, PlanNode rootOp, String taskName, Boolean safeTask) {
        super(tableSpace);
        this.rootOp = rootOp;
        this.queryTask = Task.createQueryJob(Task.genQueryStandardFullName(tableSpace, taskName), tableSpace, "todo no more detail");
        this.queryConfig = QueryConfig.create("default_rs", -1L, -1, 1, -1L);
    }

    QueryStatement(String tableSpace, Job queryTask, PlanNode rootOp, QueryConfig queryConfig) {
        super(tableSpace);
        this.rootOp = rootOp;
        this.queryTask = queryTask;
        this.queryConfig = queryConfig;
    }

    /**
     * Unlike the first constructor, taskName is used as the job name as given, with no standard
     * full name derived.
     */
    QueryStatement(String tableSpace, PlanNode rootOp, String taskName, String taskDetail, QueryConfig queryConfig) {
        super(tableSpace);
        this.rootOp = rootOp;
        this.queryTask = Task.createQueryJob(taskName, tableSpace, taskDetail);
        this.queryConfig = queryConfig;
    }

    public static String desc(PlanNode node) {
        return "";
    }

    /**
     * Reads the flag from the held config, not from any constructor argument.
     */
    public Boolean getSafeTask() {
        return queryConfig.safeTask;
    }


    public QueryStatement.QueryConfig getQueryConfig() {
        return queryConfig;
    }

    public Job getQueryTask() {
        return queryTask;
    }

    public PlanNode getPlanNode() {
        return rootOp;
    }


    @Override
    public <T> T unwrap(Class<T> clazz) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        // Dereferences rootOp, so a statement built with a null plan root throws here.
        return "QueryStatement{rootOp=" + rootOp.toString() + '}';
    }


    public enum QueryTaskType {
        COMMON,
        OPERATION
    }

    /**
     * Limits use -1 as the only accepted non-positive value; executionTimeoutMs and queryTaskType
     * are stored unchecked.
     */
    public static class QueryConfig {
        public final String resourceSpaceName;
        public final long memoryLimit;
        public final int threadLimit;
        public final int priorityLevel;
        public final long executionTimeoutMs;
        public final Boolean safeTask;
        public final QueryTaskType queryTaskType;
        public final Map<String, String> parameters;

        private QueryConfig(String resourceSpaceName, long memoryLimit, int threadLimit, int priorityLevel, QueryTaskType queryTaskType, long executionTimeoutMs, Map<String, String> parameters) {
            // For example, memoryLimit -1 or 512 passes, while 0 or -2 is rejected; the same rule
            // applies to threadLimit.
            Preconditions.checkArgument(memoryLimit == -1L || memoryLimit > 0L);
            Preconditions.checkArgument(threadLimit == -1 || threadLimit > 0);
            // priorityLevel must lie in 0..2, so 3 is rejected even though the defaults use 1.
            Preconditions.checkArgument(priorityLevel >= 0 && priorityLevel <= 2);
            this.resourceSpaceName = Preconditions.checkNotNull(resourceSpaceName);
            this.memoryLimit = memoryLimit;
            this.threadLimit = threadLimit;
            this.priorityLevel = priorityLevel;
            this.safeTask = true;
            this.queryTaskType = queryTaskType;
            this.executionTimeoutMs = executionTimeoutMs;
            this.parameters = ImmutableMap.copyOf(parameters);
        }

        /**
         * Yields resource space "default_rs", no memory or thread limit (-1), priority 1, timeout
         * -1, COMMON type and empty parameters.
         */
        public static QueryStatement.QueryConfig defaultConfig() {
            return create("default_rs", -1L, -1, 1, -1L);
        }

        public static QueryConfig create(String resourceSpaceName, long memoryLimit, int threadLimit, int priorityLevel, long executionTimeoutMs) {
            // Fills in COMMON and an empty parameter map; the caller supplies only the numeric
            // settings.
            return create(resourceSpaceName, memoryLimit, threadLimit, priorityLevel, QueryTaskType.COMMON, executionTimeoutMs, new HashMap());
        }

        /**
         * Same as the five-argument form but lets the caller choose the task type.
         */
        public static QueryConfig create(String resourceSpaceName, long memoryLimit, int threadLimit, int priorityLevel, long executionTimeoutMs, QueryTaskType queryTaskType) {
            return create(resourceSpaceName, memoryLimit, threadLimit, priorityLevel, queryTaskType, executionTimeoutMs, new HashMap());
        }

        public static QueryConfig create(String resourceSpaceName, long memoryLimit, int threadLimit) {
            // Fixes priority 1, COMMON type and timeout -1, leaving only resource space and limits
            // to the caller.
            return create(resourceSpaceName, memoryLimit, threadLimit, 1, QueryTaskType.COMMON, -1L, new HashMap());
        }

        public static QueryConfig create(String resourceSpaceName, long memoryLimit, int threadLimit, int priorityLevel, QueryTaskType queryTaskType, long executionTimeoutMs, Map<String, String> parameters) {
            // The canonical overload; all validation happens in the constructor it calls, so every
            // create path is checked the same way.
            return new QueryConfig(resourceSpaceName, memoryLimit, threadLimit, priorityLevel, queryTaskType, executionTimeoutMs, parameters);
        }
    }
}
