/*
 * Pairs a task's name with its id and can be filled by the setters or by the chaining methods.
 */
package com.fr.schedule.base.bean;

import java.io.Serializable;

/**
 * The name and id of a task, for lists that need no more.
 */
public class ScheduleTaskInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String taskName;

    private String taskId;

    public ScheduleTaskInfoBean() {
    }

    /**
     * Chaining setters return this, so new ScheduleTaskInfoBean().taskName(name).taskId(id) fills
     * both fields in one expression.
     */
    public ScheduleTaskInfoBean taskName(String taskName) {
        this.taskName = taskName;
        return this;
    }

    public ScheduleTaskInfoBean taskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
