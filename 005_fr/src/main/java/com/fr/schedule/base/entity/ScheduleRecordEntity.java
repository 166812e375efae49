/*
 * Maps one execution record of a task to the fine_schedule_record table: task id and name,
 * creator, user, run time, run type, log type, file path and detail message. createBean returns
 * the entity itself, so the stored row and the bean are one object.
 */
package com.fr.schedule.base.entity;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Date;

/**
 * One execution record of a task: when it ran, for whom, which action and how it ended.
 */
@Entity
@Table(name = "fine_schedule_record")
public class ScheduleRecordEntity extends AbstractScheduleEntity {

    private static final long serialVersionUID = 1L;

    @Column(name = "taskId")
    private String taskId;

    @Column(name = "taskName")
    private String taskName;

    @Column(name = "creator")
    private String creator;

    @Column(name = "username")
    private String username;

    @Column(name = "runTime")
    private Date runTime;

    /**
     * Kept as an int code rather than the RunType the output actions return; zero until set.
     */
    @Column(name = "runType")
    private int runType;

    /**
     * Int code, as in ScheduleMessage; zero until set.
     */
    @Column(name = "logType")
    private int logType;

    /**
     * Widened to 1000 characters for long paths.
     */
    @Column(name = "filePath", length = 1000)
    private String filePath;

    /**
     * Widened to 65536 characters for long messages.
     */
    @Column(name = "detailMessage", length = 65536)
    private String detailMessage;

    public ScheduleRecordEntity() {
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

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Date getRunTime() {
        return runTime;
    }

    public void setRunTime(Date runTime) {
        this.runTime = runTime;
    }

    public int getRunType() {
        return runType;
    }

    public void setRunType(int runType) {
        this.runType = runType;
    }

    public int getLogType() {
        return logType;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDetailMessage() {
        return detailMessage;
    }

    public void setDetailMessage(String detailMessage) {
        this.detailMessage = detailMessage;
    }


    /**
     * A record is its own bean.
     */
    @Override
    public ScheduleRecordEntity createBean() {
        // Returns this same instance, not a copy, so changing the returned bean changes the entity
        // too, e.g. setting a new taskName on it shows up in getTaskName here.
        return this;
    }
}
