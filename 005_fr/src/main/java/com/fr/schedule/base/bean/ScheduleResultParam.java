/*
 * Carries the parameter values of one result together with its id and the owning task's id and
 * name, and converts itself into a ScheduleResultParamEntity for storage. The three strings go to
 * the entity unchanged, while the parameter map is written through ScheduleBeanJson into a single
 * field.
 */
package com.fr.schedule.base.bean;

import com.fr.schedule.base.entity.ScheduleResultParamEntity;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameter values one result file was made with; its id names the result folder.
 */
public class ScheduleResultParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String taskId;

    private String taskName;

    /**
     * Starts as an empty LinkedHashMap, so parameters keep the order they were put in and are
     * written in that order; the setter may replace it with any map, null included.
     */
    private Map<String, Object> param = new LinkedHashMap<String, Object>();

    public ScheduleResultParam() {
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

    public Map<String, Object> getParam() {
        return param;
    }

    public void setParam(Map<String, Object> param) {
        this.param = param;
    }

    public ScheduleResultParamEntity createEntity() {
        ScheduleResultParamEntity entity = new ScheduleResultParamEntity();
        entity.setId(id);
        entity.setTaskId(taskId);
        entity.setTaskName(taskName);
        entity.setParam(ScheduleBeanJson.write(param));
        return entity;
    }
}
