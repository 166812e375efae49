/*
 * Holds the live state of one task run: its fire mark, task, times, status, job counts, the
 * pre-handle step and one TaskCalculationNode per user. It has only getters and setters.
 * ScheduleTaskLog keeps an instance and passes it to ScheduleBeanJson as the detail of the stored
 * log.
 */
package com.fr.schedule.base.bean.log;

import com.fr.schedule.base.type.LogType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The live log of one task run (one fire mark): the pre-handle step and a node per user.
 */
public class TaskMonitoringLog implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Identifies the run; a ScheduleTaskLog for the same run carries the fire mark as its id.
     */
    private String sameFireMark;

    private String taskId;

    private String taskName;

    private int taskConditionType;

    private Date startTime;

    /**
     * Not updated automatically; callers set it with setUpdateTime.
     */
    private Date updateTime;

    private LogType status;

    private JobCountInfo jobCountInfo;

    /**
     * Null until set; unlike userNodes, it has no default.
     */
    private BaseNode preHandleNode;

    /**
     * Empty list by default, so code can add users without creating it; each TaskCalculationNode
     * can be flattened for display with format().
     */
    private List<TaskCalculationNode> userNodes = new ArrayList<TaskCalculationNode>();

    public TaskMonitoringLog() {
    }

    public String getSameFireMark() {
        return sameFireMark;
    }

    public void setSameFireMark(String sameFireMark) {
        this.sameFireMark = sameFireMark;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getTaskConditionType() {
        return taskConditionType;
    }

    public void setTaskConditionType(int taskConditionType) {
        this.taskConditionType = taskConditionType;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public LogType getStatus() {
        return status;
    }

    public void setStatus(LogType status) {
        this.status = status;
    }

    public JobCountInfo getJobCountInfo() {
        return jobCountInfo;
    }

    public void setJobCountInfo(JobCountInfo jobCountInfo) {
        this.jobCountInfo = jobCountInfo;
    }

    public BaseNode getPreHandleNode() {
        return preHandleNode;
    }

    public void setPreHandleNode(BaseNode preHandleNode) {
        this.preHandleNode = preHandleNode;
    }

    public List<TaskCalculationNode> getUserNodes() {
        return userNodes;
    }

    public void setUserNodes(List<TaskCalculationNode> userNodes) {
        this.userNodes = userNodes;
    }
}
