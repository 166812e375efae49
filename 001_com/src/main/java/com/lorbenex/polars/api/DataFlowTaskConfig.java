/*
 * Task configuration for data-flow runs that adds a timeout for waiting on input data to the
 * common TaskConfig settings. Its Builder inherits the common fields and the parameters map from
 * TaskConfig.Builder. Most extra builder methods put a string key and value into that map, and
 * build or createDataFlowTaskConfig pass everything to the full constructor. defaultConfig is what
 * a fresh builder produces.
 */
package com.lorbenex.polars.api;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataFlowTaskConfig extends TaskConfig {


    private static final Logger LOGGER = LoggerFactory.getLogger(DataFlowTaskConfig.class);

    /**
     * Maximum timeout period for input data.
     */
    private final long dataInputTimeoutMs;

    protected DataFlowTaskConfig(String spaceName, long memoryCapacity, int threadLimit, long dataInputTimeoutMs) {
        // Short form: no execution timeout (-1) and an empty parameter map.
        this(spaceName, memoryCapacity, threadLimit, -1L, new HashMap<>(), dataInputTimeoutMs);
    }

    protected DataFlowTaskConfig(String spaceName, long memoryCapacity, int threadLimit,
                 long executionTimeoutMs, Map<String, String> parameters, long dataInputTimeoutMs) {
        super(spaceName, memoryCapacity, threadLimit, executionTimeoutMs, parameters);
        this.dataInputTimeoutMs = dataInputTimeoutMs;
    }


    public static DataFlowTaskConfig defaultConfig() {
        return newBuilder().createDataFlowTaskConfig();
    }

    public static Builder newBuilder() {
        return new Builder();
    }



    public long getDataInputTimeoutMs() {
        return dataInputTimeoutMs;
    }



    public static class Builder extends TaskConfig.Builder<Builder> {

        long dataInputTimeoutMs;

        public Builder() {
            // The input timeout starts at Config.DEFAULT_CONNECTION_TIMEOUT unless
            // setDataInputTimeoutMs overrides it.
            dataInputTimeoutMs = Config.DEFAULT_CONNECTION_TIMEOUT;
        }

        public Builder setDataInputTimeoutMs(long dataInputTimeoutMs) {
            this.dataInputTimeoutMs = dataInputTimeoutMs;
            return this;
        }

        public Builder statisticCollect() {
            // Flags are stored as text, so calling this twice just writes "true" under the same
            // key again.
            parameters.put("statistics.collect", "true");
            return this;
        }

        public DataFlowTaskConfig build() {
            return new DataFlowTaskConfig(spaceName, memoryCapacity, threadLimit, executionTimeoutMs,
                    parameters, dataInputTimeoutMs);
        }

        public Builder aggregateMapThreshold(int threshold) {
            // Thresholds become decimal strings; for example, 5000 is stored as "5000" under
            // aggregate.map.threshold, and a later call replaces the earlier value.
            parameters.put("aggregate.map.threshold", String.valueOf(threshold));
            return this;
        }

        public Builder joinMapThreshold(int threshold) {
            parameters.put("join.map.threshold", String.valueOf(threshold));
            return this;
        }

        public TaskConfig.Builder joinUseProbeFilter(boolean useProbeFilter) {
            parameters.put("join.probe.filter", String.valueOf(useProbeFilter));
            return this;
        }

        public Builder windowMapThreshold(int threshold) {
            parameters.put("window.map.threshold", String.valueOf(threshold));
            return this;
        }

        public Builder sparkSql(String sql) {
            // The SQL text is stored unchanged as a parameter value.
            parameters.put("spark.sql", sql);
            return this;
        }

        public Builder sparkExternalName() {
            parameters.put("spark.external.name", "true");
            return this;
        }

        public Builder outputReorganizeBlock(boolean reorganize) {
            parameters.put("output.reorganize.block", String.valueOf(reorganize));
            return this;
        }

        public Builder sparkEnforceExec() {
            parameters.put("spark.enforce.exec", "true");
            return this;
        }

        @Override
        public DataFlowTaskConfig createDataFlowTaskConfig() {
            // Builds the config the same way as build, so both paths give equal settings.
            return new DataFlowTaskConfig(spaceName, memoryCapacity, threadLimit, executionTimeoutMs,
                    parameters, dataInputTimeoutMs);
        }

        @Override
        public QueryTaskConfig createQueryTaskConfig() {
            // This builder makes only data-flow configs, so asking it for a query config throws.
            throw new UnsupportedOperationException();
        }
    }
}
