/*
 * Records one task run's log: its id, task, time, overall log type and the monitoring tree, plus
 * two fields that createEntity leaves out. Fields can be set by plain setters or by chaining
 * methods that return this. createEntity builds a ScheduleTaskLogEntity from the rest. The strings
 * and time go in as they are, the log type as an ordinal, and the monitoring log is written
 * through ScheduleBeanJson as the detail text.
 */
package com.fr.schedule.base.bean;

import com.fr.schedule.base.bean.log.BaseNode;
import com.fr.schedule.base.bean.log.TaskMonitoringLog;
import com.fr.schedule.base.entity.ScheduleTaskLogEntity;
import com.fr.schedule.base.type.LogType;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The saved log of one task run; its id is the run's fire mark.
 */
public class ScheduleTaskLog implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String taskId;

    private String taskName;

    private Date logTime;

    /**
     * Overall result of the run; it may be null, and createEntity then stores -1.
     */
    private LogType logType;

    private TaskMonitoringLog taskMonitoringLog;

    /**
     * Set for display when the run had a pre-handle (custom class condition) step.
     */
    private boolean existCustomClassCondition;

    /**
     * The localized tree for display; empty while stored.
     */
    private List<BaseNode> userNodes;

    public ScheduleTaskLog() {
    }

    /**
     * Chaining setters such as new ScheduleTaskLog().id(mark).taskId(id).logType(type) fill the
     * log in one expression and do the same as the plain setters.
     */
    public ScheduleTaskLog id(String id) {
        this.id = id;
        return this;
    }

    public ScheduleTaskLog taskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public ScheduleTaskLog taskName(String taskName) {
        this.taskName = taskName;
        return this;
    }

    public ScheduleTaskLog logTime(Date logTime) {
        this.logTime = logTime;
        return this;
    }

    public ScheduleTaskLog logType(LogType logType) {
        this.logType = logType;
        return this;
    }

    public ScheduleTaskLog taskMonitoringLog(TaskMonitoringLog taskMonitoringLog) {
        this.taskMonitoringLog = taskMonitoringLog;
        return this;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public Date getLogTime() {
        return logTime;
    }

    public void setLogTime(Date logTime) {
        this.logTime = logTime;
    }

    public LogType getLogType() {
        return logType;
    }

    public void setLogType(LogType logType) {
        this.logType = logType;
    }

    public TaskMonitoringLog getTaskMonitoringLog() {
        return taskMonitoringLog;
    }

    public void setTaskMonitoringLog(TaskMonitoringLog taskMonitoringLog) {
        this.taskMonitoringLog = taskMonitoringLog;
    }

    public boolean isExistCustomClassCondition() {
        return existCustomClassCondition;
    }

    public void setExistCustomClassCondition(boolean existCustomClassCondition) {
        this.existCustomClassCondition = existCustomClassCondition;
    }

    public List<BaseNode> getUserNodes() {
        return userNodes;
    }

    public void setUserNodes(List<BaseNode> userNodes) {
        this.userNodes = userNodes;
    }

    public ScheduleTaskLogEntity createEntity() {
        ScheduleTaskLogEntity entity = new ScheduleTaskLogEntity();
        entity.setId(id);
        entity.setTaskId(taskId);
        entity.setTaskName(taskName);
        entity.setLogTime(logTime);
        // The enum's ordinal is stored, with -1 for a missing type; a constant in third place is
        // stored as 2, so reordering or inserting LogType constants changes what existing entities
        // mean.
        entity.setLogType(logType == null ? -1 : logType.ordinal());
        // The whole monitoring tree, user nodes included, ends up in this one detail field.
        entity.setDetail(ScheduleBeanJson.write(taskMonitoringLog));
        return entity;
    }
}
