/*
 * Holds the settings shared by query and ETL tasks: resource space name, memory capacity, thread
 * limit, execution timeout and free-form string parameters. A concrete subclass of the generic
 * Builder collects values through chained setters and produces either a QueryTaskConfig or a
 * DataFlowTaskConfig. The constructor is package-private, so config subclasses must live in this
 * package.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.report.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 定义查询任务和ETL任务需要用到的配置。可以在子类中增加参数
 **/
public abstract class TaskConfig {
    public static final String DEFAULT_RES_SPACE = "default_rs";
    private static final Logger LOGGER = LoggerFactory.getLogger(TaskConfig.class);
    private final String spaceName;
    private final long memoryCapacity;
    private final int threadLimit;
    /**
     * 任务超时时间
     */
    protected final long executionTimeoutMs;
    private final Map<String, String> parameters;

    TaskConfig(String spaceName, long memoryCapacity, int threadLimit, long executionTimeoutMs,
               Map<String, String> parameter) {
        this.spaceName = spaceName;
        this.memoryCapacity = memoryCapacity;
        this.threadLimit = threadLimit;
        this.parameters = ImmutableMap.copyOf(parameter);
        this.executionTimeoutMs = executionTimeoutMs;
    }

    public Map<String, String> getParameters() {
        return this.parameters;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public long getMemoryCapacity() {
        return memoryCapacity;
    }

    public int getThreadLimit() {
        return threadLimit;
    }

    public long getExecutionTimeoutMs() {
        return executionTimeoutMs;
    }

    /**
     * B is the concrete builder type. Setters cast this to B unchecked, so a subclass must declare
     * itself as B for chained calls to return the subclass.
     */
    public abstract static class Builder<B extends Builder<B>> {

        /**
         * Defaults are space default_rs, memory capacity Integer.MAX_VALUE (2147483647) widened to
         * long, one thread, timeout -1 and no parameters.
         */
        protected String spaceName = DEFAULT_RES_SPACE;
        protected long memoryCapacity = Integer.MAX_VALUE;
        protected int threadLimit = 1;
        protected long executionTimeoutMs = -1;
        protected Map<String, String> parameters = new HashMap<>();

        public B setSpaceName(String spaceName) {
            this.spaceName = spaceName;
            return (B) this;
        }

        public B setMemoryCapacity(long memoryCapacity) {
            this.memoryCapacity = memoryCapacity;
            return (B) this;
        }

        public B setThreadLimit(int threadLimit) {
            this.threadLimit = threadLimit;
            return (B) this;
        }

        public B setExecutionTimeoutMs(long executionTimeoutMs) {
            this.executionTimeoutMs = executionTimeoutMs;
            return (B) this;
        }

        /**
         * A repeated key overwrites the earlier value, as HashMap.put does.
         */
        public B addParameter(String key, String value) {
            this.parameters.put(key, value);
            return (B) this;
        }

        /**
         * Each concrete builder must implement both factory methods.
         */
        public abstract QueryTaskConfig createQueryTaskConfig();

        public abstract DataFlowTaskConfig createDataFlowTaskConfig();
    }
}
