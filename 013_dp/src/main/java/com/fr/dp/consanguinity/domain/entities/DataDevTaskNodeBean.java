/*
 * Carries one task's identity and metadata for lineage display: id, name, creator, catalog path,
 * creation and last-edit times as strings, and flags for deletion and for the current user's
 * access. It is a plain mutable bean with no checks and no derived values.
 */
package com.fr.dp.consanguinity.domain.entities;

public class DataDevTaskNodeBean {
    //任务id
    String taskId;
    //任务名称
    String taskName;
    //任务创建者
    String creator;
    //目录路径
    String catalogPath;
    //任务创建时间
    String taskCreateTime;
    //任务最近编辑时间
    String taskLastEditTime;
    //任务是否已删除
    boolean isDeleted;
    //当前用户是否拥有此任务权限
    boolean hasPermission;

    /**
     * Leaves every string null and both flags false, so an unpopulated bean reads as not deleted
     * and without permission.
     */
    public DataDevTaskNodeBean() {
    }

    /**
     * Six String parameters sit side by side, with the catalog path fourth, before the two times,
     * and the two flags last. Positional callers must follow this order exactly, because the
     * compiler cannot catch swapped strings.
     */
    public DataDevTaskNodeBean(String taskId, String taskName, String creator, String catalogPath,
                               String taskCreateTime, String taskLastEditTime, boolean isDeleted, boolean hasPermission) {
        this.taskId = taskId;
        this.taskName = taskName;
        this.creator = creator;
        this.catalogPath = catalogPath;
        this.taskCreateTime = taskCreateTime;
        this.taskLastEditTime = taskLastEditTime;
        this.isDeleted = isDeleted;
        this.hasPermission = hasPermission;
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

    /**
     * The times are kept as strings in whatever format the producer chose; this class neither
     * parses nor validates them.
     */
    public String getTaskCreateTime() {
        return taskCreateTime;
    }

    public void setTaskCreateTime(String taskCreateTime) {
        this.taskCreateTime = taskCreateTime;
    }

    public String getTaskLastEditTime() {
        return taskLastEditTime;
    }

    public void setTaskLastEditTime(String taskLastEditTime) {
        this.taskLastEditTime = taskLastEditTime;
    }

    /**
     * These accessors follow JavaBeans boolean naming, so tools that rely on it see the properties
     * as deleted and hasPermission, not isDeleted.
     */
    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public boolean isHasPermission() {
        return hasPermission;
    }

    public void setHasPermission(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }

    public String getCatalogPath() {
        return catalogPath;
    }

    public void setCatalogPath(String catalogPath) {
        this.catalogPath = catalogPath;
    }
}
