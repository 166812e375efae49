/*
 * Query configuration made of a resource space name, a memory capacity, a thread limit, a timeout
 * in ms, and a map of string parameters. The Builder fills the inherited fields and adds typed
 * setters, each storing its option as a string under a fixed key. build and createQueryTaskConfig
 * produce the same config.
 */
package com.lorbenex.polars.api;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryTaskConfig extends TaskConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger(QueryTaskConfig.class);

    /**
     * Package-private, so outside code creates configs through the Builder or defaultConfig.
     */
    QueryTaskConfig(String spaceName, long memoryCapacity, int threadLimit, long executionTimeoutMs,
                    Map<String, String> parameters) {
        super(spaceName, memoryCapacity, threadLimit, executionTimeoutMs, parameters);
    }

    QueryTaskConfig(String spaceName, long memoryCapacity, int threadLimit) {
        // Passes -1 as the timeout and a new mutable map as the parameters.
        this(spaceName, memoryCapacity, threadLimit, -1, new HashMap<String, String>());
    }


    public static Builder newBuilder() {
        return new Builder();
    }

    public static QueryTaskConfig defaultConfig() {
        // Integer.MAX_VALUE is widened to long, so the capacity is 2147483647 and not
        // Long.MAX_VALUE. The thread limit is 1.
        return new QueryTaskConfig("default_rs", Integer.MAX_VALUE, 1);
    }

    /**
     * Each setter writes to the inherited parameters map and returns this for chaining. Setting
     * the same key twice keeps the last value.
     */
    public static class Builder extends TaskConfig.Builder<Builder> {
        public QueryTaskConfig build() {
            return new QueryTaskConfig(spaceName, memoryCapacity, threadLimit, executionTimeoutMs, parameters);
        }

        /**
         * Stored as decimal text; for example, 1000 becomes "1000".
         */
        public Builder aggregateMapThreshold(int threshold) {
            parameters.put("aggregate.map.threshold", String.valueOf(threshold));
            return this;
        }

        public Builder joinMapThreshold(int threshold) {
            parameters.put("join.map.threshold", String.valueOf(threshold));
            return this;
        }

        /**
         * Stored as "true" or "false".
         */
        public Builder joinUseProbeFilter(boolean useProbeFilter) {
            parameters.put("join.probe.filter", String.valueOf(useProbeFilter));
            return this;
        }

        public Builder windowMapThreshold(int threshold) {
            parameters.put("window.map.threshold", String.valueOf(threshold));
            return this;
        }

        /**
         * The SQL text is stored exactly as given.
         */
        public Builder sparkSql(String sql) {
            parameters.put("spark.sql", sql);
            return this;
        }

        /**
         * Takes no argument and always writes "true".
         */
        public Builder sparkExternalName() {
            parameters.put("spark.external.name", "true");
            return this;
        }

        public Builder sparkEnforceExec() {
            parameters.put("spark.enforce.exec", "true");
            return this;
        }

        /**
         * 输出合并merge生成的block
         */
        public Builder outputReorganizeBlock(boolean reorganize) {
            parameters.put("output.reorganize.block", String.valueOf(reorganize));
            return this;
        }

        /**
         * 每个block的最大行数
         */
        public Builder maxRowsOfEachBlock(int maxRowSize) {
            // Stored as decimal text under the key "max.row.size.of.each.block".
            parameters.put("max.row.size.of.each.block", String.valueOf(maxRowSize));
            return this;
        }

        /**
         * 函数翻译尝试策略
         */
        public Builder functionTranslatorType(String translatorType) {
            parameters.put("function.translator.type", translatorType);
            return this;
        }

        @Override
        public QueryTaskConfig createQueryTaskConfig() {
            return new QueryTaskConfig(spaceName, memoryCapacity, threadLimit, executionTimeoutMs, parameters);
        }

        /**
         * A query builder cannot produce a data-flow config, so this always throws
         * UnsupportedOperationException.
         */
        @Override
        public DataFlowTaskConfig createDataFlowTaskConfig() {
            throw new UnsupportedOperationException();
        }

    }

}
