/*
 * Maps one metric record of a schedule run to the fine_record_schedule table: task id and name,
 * template path, user, log type, time consumed and a detail text. It is a plain mapped class with
 * getters and setters and no logic of its own.
 */
package com.fr.schedule.base.entity;

import com.fr.log.message.AbstractMessage;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * A metric record of one schedule run: which task ran which template, how it ended and how long
 * it took.
 */
@Entity
@Table(name = "fine_record_schedule")
public class ScheduleMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    @Column(name = "taskId")
    private String taskId;

    @Column(name = "taskName")
    private String taskName;

    /**
     * Column widened to 1000 characters so long template paths fit.
     */
    @Column(name = "templatePath", length = 1000)
    private String templatePath;

    @Column(name = "username")
    private String username;

    /**
     * Stored as an int code; zero until set.
     */
    @Column(name = "logType")
    private int logType;

    /**
     * A long, so large durations do not overflow an int; the unit is whatever the code filling it
     * uses.
     */
    @Column(name = "consume")
    private long consume;

    /**
     * Widened to 65536 characters for long detail text.
     */
    @Column(name = "detail", length = 65536)
    private String detail;

    public ScheduleMessage() {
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

    public String getTemplatePath() {
        return templatePath;
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getLogType() {
        return logType;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public long getConsume() {
        return consume;
    }

    public void setConsume(long consume) {
        this.consume = consume;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
