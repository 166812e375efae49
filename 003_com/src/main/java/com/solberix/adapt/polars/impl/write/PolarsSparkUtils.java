/*
 * Builds a write task config for forced Spark execution by copying the default write config's
 * timeout, space name, memory capacity, thread limit and parameters into a fresh builder.
 */
package com.solberix.adapt.polars.impl.write;

import com.lorbenex.polars.api.DataFlowTaskConfig;

public class PolarsSparkUtils {

    public static DataFlowTaskConfig config() {
        DataFlowTaskConfig taskConfig = PolarsLoadUtils.biWriteTaskDefaultConfig();

        DataFlowTaskConfig.Builder taskConfigBuilder = new DataFlowTaskConfig.Builder()
                .setDataInputTimeoutMs(taskConfig.getDataInputTimeoutMs())
                .setSpaceName(taskConfig.getSpaceName())
                .setMemoryCapacity(taskConfig.getMemoryCapacity())
                .setThreadLimit(taskConfig.getThreadLimit());
        taskConfig.getParameters().forEach(taskConfigBuilder::addParameter);
        // Added after the copied parameters, then the builder is marked with the Spark external
        // name before building.
        taskConfigBuilder.addParameter("spark.enforce.exec", "true");
        taskConfigBuilder.sparkExternalName();
        return taskConfigBuilder.build();
    }
}
