/*
 * Mutable bean for one task edit record, holding path, type, editing user, edit time, task id and
 * status, all as strings, filled through setters and read through getters.
 */
package com.fr.dp.statistic.interfaces.dto;

public class TaskEditHistoryDTO {

    private String taskPath;

    private String taskType;

    private String editUser;

    /**
     * Stored as text; the home-page controller converts it with TimeUtil.getTimestamp to order
     * records newest first.
     */
    private String editTime;

    private String taskId;

    private String status;

    public void setTaskPath(String taskPath) {
        this.taskPath = taskPath;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public void setEditUser(String editUser) {
        this.editUser = editUser;
    }

    public void setEditTime(String editTime) {
        this.editTime = editTime;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTaskPath() {
        return taskPath;
    }

    public String getTaskType() {
        return taskType;
    }

    public String getEditUser() {
        return editUser;
    }

    public String getEditTime() {
        return editTime;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getStatus() {
        return status;
    }
}
