/*
 * Pairs a task id with one source table id; both fields start null and are filled through the
 * setters.
 */
package com.fr.dp.bean;

/**
 * 任务id和源表id bean
 */
public class PipelineTaskTableBean {
    private String taskId;
    private String sourceTableId;//源表ID

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getSourceTableId() {
        return sourceTableId;
    }

    public void setSourceTableId(String sourceTableId) {
        this.sourceTableId = sourceTableId;
    }
}
