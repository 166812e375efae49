/*
 * Maps one row of the result-parameter table and turns it into a ScheduleResultParam bean. The
 * parameter values live in the param column as JSON text. createBean copies the id, task id and
 * task name straight across and parses that text into an ordered map.
 */
package com.fr.schedule.base.entity;

import com.fr.schedule.base.bean.ScheduleBeanJson;
import com.fr.schedule.base.bean.ScheduleResultParam;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameter values of one result folder.
 */
@Entity
@Table(name = "fine_schedule_result_param")
public class ScheduleResultParamEntity extends AbstractScheduleEntity {

    private static final long serialVersionUID = 1L;

    @Column(name = "taskId")
    private String taskId;

    @Column(name = "taskName")
    private String taskName;

    /**
     * JSON text of the parameter map, up to 65536 characters. It is parsed in createBean, not when
     * the row is loaded.
     */
    @Column(name = "param", length = 65536)
    private String param;

    public ScheduleResultParamEntity() {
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

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    @Override
    public ScheduleResultParam createBean() {
        ScheduleResultParam bean = new ScheduleResultParam();
        bean.setId(getId());
        bean.setTaskId(taskId);
        bean.setTaskName(taskName);
        // A LinkedHashMap target keeps the keys in the order they appear in the stored text. When
        // read yields null, setParam is skipped and the bean keeps its own default param.
        Map<String, Object> map = ScheduleBeanJson.read(param, new TypeReference<LinkedHashMap<String, Object>>() {
        });
        if (map != null) {
            bean.setParam(map);
        }
        return bean;
    }
}
