/*
 * Estimates memory needs for integration jobs from configuration values and from the data-develop
 * resource partition.
 */
package com.fr.dp.integration.core.util;

import com.fr.dp.integration.core.step.builder.MemoryStepBuilder;
import com.fr.dp.integration.core.step.memory.MemoryStep;
import com.fr.dp.monitor.ResourcePartition;
import com.fr.dp.monitor.ResourcesMonitor;
import com.fr.dp.util.Configuration;

import java.util.Map;
import java.util.stream.Collectors;

public class MemoryUtils {

    /**
     * 计算配置中的内存大小
     */
    public static long calculateMemory(Configuration configuration) {
        // Sums the memory size of every built step; an empty step map gives 0.
        Map<String, MemoryStep> memoryStepMap = new MemoryStepBuilder().buildSteps(configuration);
        return memoryStepMap.values().stream().collect(Collectors.summingLong(MemoryStep::getMemorySize));
    }


    public static long getSyncMemory(String workId, String componentId) {
        Configuration coreConf = ConfigParser.getCronCoreConf(workId, componentId);
        // With both defaults this is 3 × 8,388,608 + 33,554,432 = 58,720,256.
        return 3L * coreConf.getLong("core.transport.channel.byteCapacity", 8388608L)
                + coreConf.getLong("core.transport.memory.defaultBatchSize", 33554432L);
    }

    public static long getParamAssignMemory(String workId, String componentId) {
        Configuration coreConf = ConfigParser.getCronCoreConf(workId, componentId);
        // With the default channel capacity this is 3 × 8,388,608 = 25,165,824.
        return 3L * coreConf.getLong("core.transport.channel.byteCapacity", 8388608L);
    }

    public static long getPythonTransformMemoryLimit() {
        // Multiplying before dividing keeps integer precision, e.g. a capacity of 1,000 gives
        // 4,000 / 10 = 400, i.e. 40%.
        return ResourcesMonitor.get().getResourceSpace().getMemoryPartitionCapacity(ResourcePartition.DP_DATA_DEVELOP) * 4 / 10;
    }
}
