/*
 * Fixed settings for one execution: resource space name, thread cores, memory cap, priority, query
 * task type and operator parameters. Instances come only from the static create methods, which
 * fill in defaults. The operator parameters are copied into an immutable map when the object is
 * built.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.model.commands.QueryStatement;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExecutionConfiguration {

    private static final Logger LOGGER = LoggerFactory.getLogger(ExecutionConfiguration.class);

    private final String resourceName;
    private final int threadCores;
    private final long maxMem;
    private final int priorityLevel;
    private final QueryStatement.QueryTaskType queryTaskType;
    private final Map<String, String> operatorParameters;

    /**
     * The check accepts only priority levels 0, 1 and 2; any other value throws before a field is
     * set.
     */
    private ExecutionConfiguration(String resourceName, int threadCores, long maxMem, int priorityLevel, QueryStatement.QueryTaskType queryTaskType, Map<String, String> operatorParameters) {
        Preconditions.checkArgument(priorityLevel <= 2 && priorityLevel >= 0, "Priority level must between 1 and 3");
        this.resourceName = resourceName;
        this.threadCores = threadCores;
        this.maxMem = maxMem;
        this.priorityLevel = priorityLevel;
        this.queryTaskType = queryTaskType;
        // Later changes to the caller's map do not reach this configuration, and
        // getOperatorParameters returns this immutable copy.
        this.operatorParameters = ImmutableMap.copyOf(operatorParameters);
    }

    public static ExecutionConfiguration create(String resourceName, int threadCores, long maxMem, int priorityLevel) {
        // Uses the COMMON task type and an empty parameter map.
        return create(resourceName, threadCores, maxMem, priorityLevel, QueryStatement.QueryTaskType.COMMON, new HashMap<>());
    }

    public static ExecutionConfiguration create(String resourceName, int threadCores, long maxMem, int priorityLevel, QueryStatement.QueryTaskType queryTaskType, Map<String, String> operatorParameters) {
        return new ExecutionConfiguration(resourceName, threadCores, maxMem, priorityLevel, queryTaskType, operatorParameters);
    }

    public static ExecutionConfiguration create(String resourceName) {
        // Defaults: one thread core, Integer.MAX_VALUE bytes as the memory cap, priority 1, COMMON
        // type and no operator parameters.
        return create(resourceName, 1, Integer.MAX_VALUE, 1, QueryStatement.QueryTaskType.COMMON, new HashMap<>());
    }

    public static ExecutionConfiguration create(String resourceName, Map<String, String> properties) {
        // Same defaults as the single-argument form, but the given properties become the operator
        // parameters.
        return create(resourceName, 1, Integer.MAX_VALUE, 1, QueryStatement.QueryTaskType.COMMON, properties);
    }

    public String getResourceName() {
        return resourceName;
    }

    public int getThreadCores() {
        return threadCores;
    }

    public long getMaxMem() {
        return maxMem;
    }

    public int getPriorityLevel() {
        return priorityLevel;
    }

    public Map<String, String> getOperatorParameters() {
        return operatorParameters;
    }

    public QueryStatement.QueryTaskType getQueryTaskType() {
        return queryTaskType;
    }
}
