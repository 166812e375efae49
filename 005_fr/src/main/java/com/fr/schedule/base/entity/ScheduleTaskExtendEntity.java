/*
 * Maps the extra settings of a task to a row holding the task id and a JSON text column.
 * createBean turns it into a ScheduleTaskExtend bean whose extend data is that text parsed into a
 * map.
 */
package com.fr.schedule.base.entity;

import com.fr.schedule.base.bean.ScheduleBeanJson;
import com.fr.schedule.base.bean.ScheduleTaskExtend;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Map;

/**
 * The extra settings of a task, one row per task.
 */
@Entity
@Table(name = "fine_schedule_task_extend")
public class ScheduleTaskExtendEntity extends AbstractScheduleEntity {

    private static final long serialVersionUID = 1L;

    @Column(name = "taskId")
    private String taskId;

    /**
     * Up to 65536 characters of JSON text.
     */
    @Column(name = "extendData", length = 65536)
    private String extendData;

    public ScheduleTaskExtendEntity() {
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getExtendData() {
        return extendData;
    }

    public void setExtendData(String extendData) {
        this.extendData = extendData;
    }

    @Override
    public ScheduleTaskExtend createBean() {
        ScheduleTaskExtend bean = new ScheduleTaskExtend();
        bean.setId(getId());
        bean.setTaskId(taskId);
        // Unlike the result-parameter entity, the target here is a plain Map, so key order depends
        // on the map the reader builds. A null result leaves the bean's own extend data untouched.
        Map<String, Object> data = ScheduleBeanJson.read(extendData, new TypeReference<Map<String, Object>>() {
        });
        if (data != null) {
            bean.setExtendData(data);
        }
        return bean;
    }
}
