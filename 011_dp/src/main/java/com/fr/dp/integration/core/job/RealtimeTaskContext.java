/*
 * Holds one realtime pipeline task's id, name and logger in final fields. RealtimeJobContainer
 * uses the id as its job identifier and writes task start and failure messages through the logger.
 */
package com.fr.dp.integration.core.job;

import com.fr.dp.integration.core.log.PipelineLogger;

public class RealtimeTaskContext {

    private final String pipelineTaskId;
    private final String pipelineTaskName;
    private final PipelineLogger taskLogger;

    public RealtimeTaskContext(String pipelineTaskId, String pipelineTaskName, PipelineLogger taskLogger) {
        this.pipelineTaskId = pipelineTaskId;
        this.pipelineTaskName = pipelineTaskName;
        this.taskLogger = taskLogger;
    }

    public String getPipelineTaskId() {
        return pipelineTaskId;
    }

    public String getPipelineTaskName() {
        return pipelineTaskName;
    }

    public PipelineLogger getTaskLogger() {
        return taskLogger;
    }
}
