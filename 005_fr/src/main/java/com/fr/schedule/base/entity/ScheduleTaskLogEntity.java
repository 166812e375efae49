/*
 * Maps one saved task-run log to a row and converts it into a ScheduleTaskLog bean through its
 * fluent setters. The log type is stored as the position of a LogType constant. The detail column
 * holds the monitoring log as JSON, which is parsed into a TaskMonitoringLog when the bean is
 * built.
 */
package com.fr.schedule.base.entity;

import com.fr.schedule.base.bean.ScheduleBeanJson;
import com.fr.schedule.base.bean.ScheduleTaskLog;
import com.fr.schedule.base.bean.log.TaskMonitoringLog;
import com.fr.schedule.base.type.LogType;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Date;

/**
 * The saved log of one task run, keyed by its fire mark.
 */
@Entity
@Table(name = "fine_schedule_task_log")
public class ScheduleTaskLogEntity extends AbstractScheduleEntity {

    private static final long serialVersionUID = 1L;

    @Column(name = "taskId")
    private String taskId;

    @Column(name = "taskName")
    private String taskName;

    @Column(name = "logTime")
    private Date logTime;

    /**
     * An index into LogType.values(), so reordering or inserting LogType constants changes what
     * already stored rows mean.
     */
    @Column(name = "logType")
    private int logType;

    /**
     * At 1048576 characters, this is the widest column among these entities.
     */
    @Column(name = "detail", length = 1048576)
    private String detail;

    public ScheduleTaskLogEntity() {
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

    public int getLogType() {
        return logType;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    @Override
    public ScheduleTaskLog createBean() {
        // A stored index outside 0 to length minus one gives a null log type instead of an
        // exception. With three constants, for example, 2 maps to the third constant, while 3 or
        // -1 map to null.
        LogType[] types = LogType.values();
        return new ScheduleTaskLog()
                .id(getId())
                .taskId(taskId)
                .taskName(taskName)
                .logTime(logTime)
                .logType(logType >= 0 && logType < types.length ? types[logType] : null)
                .taskMonitoringLog(ScheduleBeanJson.read(detail, TaskMonitoringLog.class));
    }
}
