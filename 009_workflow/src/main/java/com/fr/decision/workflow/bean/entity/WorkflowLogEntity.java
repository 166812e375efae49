/*
 * Persistent row in fine_workflow_log with the same five values as WorkflowLog, namely user,
 * process, task, text and time, stored as plain columns.
 */
package com.fr.decision.workflow.bean.entity;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Date;

/**
 * 流程操作日志表
 */
@Entity
@Table(name = "fine_workflow_log")
public class WorkflowLogEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    @Column(name = "userId")
    private String userId;

    /**
     * Process and task ids are plain strings; no reference between tables is enforced here.
     */
    @Column(name = "processId")
    private String processId;

    @Column(name = "taskId")
    private String taskId;

    /**
     * Declared with length 65536 for long log text.
     */
    @Column(name = "text", length = 65536)
    private String text;

    /**
     * Unlike WorkflowLog, which stamps its time on construction, this field stays null until
     * setTime is called.
     */
    @Column(name = "time")
    private Date time;

    /**
     * No-argument constructor for the persistence layer.
     */
    public WorkflowLogEntity() {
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
