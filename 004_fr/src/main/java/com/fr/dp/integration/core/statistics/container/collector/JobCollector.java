/*
 * Keeps one Communication per task group of a job, keyed by the group's
 * "core.container.taskGroup.id", plus an optional job-scope entry. registerCommunication must run
 * before updateCommunication, because updates are accepted only for keys already present.
 * Registration puts a new empty Communication per id, so a duplicate id leaves a single entry.
 */
package com.fr.dp.integration.core.statistics.container.collector;

import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.lang3.Validate;

import java.util.List;

public class JobCollector extends AbsCollector {

    /**
     * 标记为任务级别的的statistics
     */
    public static final String JOB_SCOPE_COMMUNICATION_ID = "JOB_SCOPE_COMMUNICATION_ID";

    public JobCollector(Long jobId) {
        super(jobId);
    }

    @Override
    public void registerCommunication(List<Configuration> taskGroupConfigurationList) {
        for (Configuration config : taskGroupConfigurationList) {
            int taskGroupId = config.getInt("core.container.taskGroup.id");
            communicationMap.put(String.valueOf(taskGroupId), new Communication());
        }
    }

    @Override
    public void updateCommunication(String key, Communication communication) {
        // Validate.isTrue throws IllegalArgumentException for an unregistered key, so a report
        // from an unknown task group fails instead of adding a new entry.
        Validate.isTrue(communicationMap.containsKey(key), String.format("job[%d]的communicationMap中没有注册key为[%s]的Communication，无法更新该communication的信息", jobId, key));
        communicationMap.put(key, communication);
    }

    public Communication registerJobScopeCommunication() {
        Communication communication = new Communication();
        // Uses the fixed key, so calling this again replaces the previous job-scope entry with a
        // new empty one.
        communicationMap.put(JOB_SCOPE_COMMUNICATION_ID, communication);
        return communication;
    }
}
