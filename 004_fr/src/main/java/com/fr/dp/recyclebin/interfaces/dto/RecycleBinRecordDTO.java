/*
 * Mutable interface-layer bean with the same fields as RecycleBinRecordEntity, each with a getter
 * and a setter.
 */
package com.fr.dp.recyclebin.interfaces.dto;

import java.util.List;

/**
 * A deleted task as listed in the recycle bin, with whether its original folder still exists.
 */
public class RecycleBinRecordDTO {

    private String taskId;

    private String taskName;

    private String creator;

    private String deleter;

    /**
     * Primitive, so it reads 0 until it is set.
     */
    private long deleteTime;

    private List<String> paths;

    /**
     * Stays null for a task that is not an API, just as the entity's shorter factory leaves it
     * null.
     */
    private String apiPath;

    /**
     * Boxed Boolean, unlike the entity's primitive boolean that starts as true, so it reads null
     * until it is set. Code that unboxes it must check for null first.
     */
    private Boolean existTaskPath;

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

    public String getDeleter() {
        return deleter;
    }

    public void setDeleter(String deleter) {
        this.deleter = deleter;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public List<String> getPaths() {
        return paths;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public String getApiPath() {
        return apiPath;
    }

    public void setApiPath(String apiPath) {
        this.apiPath = apiPath;
    }

    public Boolean getExistTaskPath() {
        return existTaskPath;
    }

    public void setExistTaskPath(Boolean existTaskPath) {
        this.existTaskPath = existTaskPath;
    }
}
