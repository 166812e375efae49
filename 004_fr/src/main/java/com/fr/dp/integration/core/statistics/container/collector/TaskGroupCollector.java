/*
 * Keeps one Communication per task, keyed by each task configuration's "taskId" as a decimal
 * string. It inherits the map, lookups and merging. Repeated task ids collapse into one empty
 * entry.
 */
package com.fr.dp.integration.core.statistics.container.collector;

import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.util.Configuration;

import java.util.List;

/**
 * 汇总各个task的Communication到TaskGroupCommunication
 */
public class TaskGroupCollector extends AbsCollector {

    public TaskGroupCollector(Long jobId) {
        super(jobId);
    }

    @Override
    public void registerCommunication(List<Configuration> taskConfigurationList) {
        for (Configuration taskConfig : taskConfigurationList) {
            int taskId = taskConfig.getInt("taskId");
            communicationMap.put(String.valueOf(taskId), new Communication());
        }
    }
}
