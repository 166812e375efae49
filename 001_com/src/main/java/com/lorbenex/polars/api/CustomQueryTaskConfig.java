/*
 * Query-task configuration that, besides its own space name, memory cap, thread limit, timeout and
 * parameter map, carries a second QueryTaskConfig that getCustomConfig returns. Both constructors
 * are package-private, so callers get instances from defaultConfig or from the nested builder. The
 * builder gathers values through chained setters and hands them all to the full constructor in
 * build.
 */
package com.lorbenex.polars.api;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 自定义类型的Task配置
 */
public class CustomQueryTaskConfig extends QueryTaskConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger(CustomQueryTaskConfig.class);

    private QueryTaskConfig customConfig;

    CustomQueryTaskConfig(String spaceName, long maxAllocate, int maxThreadNum,
                          Map<String, String> parameters, long executionTimeoutMs, QueryTaskConfig customConfig) {
        super(spaceName, maxAllocate, maxThreadNum, executionTimeoutMs, parameters);
        this.customConfig = customConfig;
    }

    /**
     * use default parameters, no timeout and a custom config with the same limits
     */
    CustomQueryTaskConfig(String spaceName, long maxAllocate, int maxThreadNum) {
        // Fills in what the short form leaves out: an empty parameter map, -1 as the execution
        // timeout, and a nested QueryTaskConfig built from the same three values, so
        // getCustomConfig is non-null here.
        this(spaceName, maxAllocate, maxThreadNum, new HashMap<>(), -1L,
                new QueryTaskConfig(spaceName, maxAllocate, maxThreadNum));
    }

    public static CustomQueryTaskConfig defaultConfig() {
        // Integer.MAX_VALUE widens to a long memory cap of 2147483647, and the task gets one
        // thread.
        return new CustomQueryTaskConfig("default_rs", Integer.MAX_VALUE, 1);
    }

    public QueryTaskConfig getCustomConfig() {
        return customConfig;
    }

    public final static class CustomQueryTaskConfigBuilder {

        protected String spaceName;

        protected long memoryCapacity;

        protected int threadLimit;

        protected long executionTimeoutMs;

        private Map<String, String> parameters;

        private QueryTaskConfig customConfig;


        /**
         * These defaults match defaultConfig, except that customConfig stays null and
         * executionTimeoutMs stays 0 until their setters are called.
         */
        private CustomQueryTaskConfigBuilder() {
            this.spaceName = "default_rs";
            memoryCapacity = Integer.MAX_VALUE;
            threadLimit = 1;
            parameters = new HashMap<>();
        }

        public static CustomQueryTaskConfigBuilder newBuilder() {
            return new CustomQueryTaskConfigBuilder();
        }

        public CustomQueryTaskConfigBuilder setCustomConfig(QueryTaskConfig config) {
            this.customConfig = config;
            return this;
        }

        public CustomQueryTaskConfigBuilder setSpaceName(String spaceName) {
            this.spaceName = spaceName;
            return this;
        }

        public CustomQueryTaskConfigBuilder setMemoryCapacity(long maxAllocate) {
            this.memoryCapacity = maxAllocate;
            return this;
        }

        public CustomQueryTaskConfigBuilder setThreadLimit(int maxThreadNum) {
            this.threadLimit = maxThreadNum;
            return this;
        }

        public CustomQueryTaskConfigBuilder setParameters(Map<String, String> parameters) {
            // Keeps the caller's map reference, so later changes to that map show up in the built
            // config.
            this.parameters = parameters;
            return this;
        }

        public CustomQueryTaskConfigBuilder setExecutionTimeoutMs(long executionTimeoutMs) {
            this.executionTimeoutMs = executionTimeoutMs;
            return this;
        }

        public CustomQueryTaskConfig build() {
            return new CustomQueryTaskConfig(spaceName, memoryCapacity, threadLimit,
                    parameters, executionTimeoutMs, customConfig);
        }
    }
}
