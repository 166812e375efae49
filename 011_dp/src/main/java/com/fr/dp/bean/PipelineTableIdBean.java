package com.fr.dp.bean;

import com.fr.dp.auth.domain.entities.AuthEntity;

/**
 * One table of a pipeline task with a time range (epoch milliseconds), e.g. for exporting the
 * dirty data recorded in that range.
 */
public class PipelineTableIdBean implements AuthEntity {

    private String taskId;

    private String tableId;

    private long startTimestamp;

    private long endTimestamp = Long.MAX_VALUE;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    /**
     * Permission is checked on the task.
     */
    @Override
    public String getAuthId() {
        return taskId;
    }
}
