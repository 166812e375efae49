/*
 * Holds one task's extra settings as a map, alongside its own id and the task's id. It converts
 * them into a ScheduleTaskExtendEntity whose extendData field is the map written through
 * ScheduleBeanJson.
 */
package com.fr.schedule.base.bean;

import com.fr.schedule.base.entity.ScheduleTaskExtendEntity;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extra settings of a task that have no column of their own, kept as one map per task.
 */
public class ScheduleTaskExtend implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String taskId;

    /**
     * Starts as an empty LinkedHashMap, so the written text follows insertion order; the setter
     * stores any map given, null included.
     */
    private Map<String, Object> extendData = new LinkedHashMap<String, Object>();

    public ScheduleTaskExtend() {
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

    public Map<String, Object> getExtendData() {
        return extendData;
    }

    public void setExtendData(Map<String, Object> extendData) {
        this.extendData = extendData;
    }

    /**
     * Both ids are copied unchanged.
     */
    public ScheduleTaskExtendEntity createEntity() {
        ScheduleTaskExtendEntity entity = new ScheduleTaskExtendEntity();
        entity.setId(id);
        entity.setTaskId(taskId);
        entity.setExtendData(ScheduleBeanJson.write(extendData));
        return entity;
    }
}
