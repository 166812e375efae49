/*
 * One log entry that ties a user to a process and a task with free text, timestamped when it is
 * constructed.
 */
package com.fr.decision.workflow.bean;

import com.fr.stable.db.data.BaseDataRecord;

import java.util.Date;

/**
 * 流程的一条操作日志
 */
public class WorkflowLog extends BaseDataRecord {

    private String userId;
    private String processId;
    private String taskId;
    private String text;
    /**
     * Both constructors leave this at the moment of creation; setTime replaces it and accepts
     * null.
     */
    private Date time = new Date();

    public WorkflowLog() {
    }

    /**
     * Fills every field except time, which keeps its construction-time default; nulls are stored
     * as given.
     */
    public WorkflowLog(String userId, String processId, String taskId, String text) {
        this.userId = userId;
        this.processId = processId;
        this.taskId = taskId;
        this.text = text;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
