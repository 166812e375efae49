/*
 * Holds a task group's ID, plan, name and trigger, without its task list. The trigger is a
 * TaskGroupTrigger object here but a JSON string in the persisted form. JsonUtil converts it one
 * way in of and the other way in toTaskGroupPersistEntity.
 */
package com.fr.dp.schedule.event.domain.entity;

import com.fr.dp.schedule.event.TaskGroupTrigger;
import com.fr.dp.schedule.event.domain.valueobject.TaskGroupBasicPersistEntity;
import com.fr.dp.schedule.event.interfaces.dto.TaskGroupBasicDTO;
import com.fr.dp.util.JsonUtil;

public class TaskGroupBasicEntity {
    /**
     * uuid
     */
    private String id;

    /**
     * 定时调度计划id
     */
    private String planId;

    /**
     * 任务组名称
     */
    private String name;

    /**
     * 任务组触发器
     */
    private TaskGroupTrigger judgement;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TaskGroupTrigger getJudgement() {
        return judgement;
    }

    public void setJudgement(TaskGroupTrigger judgement) {
        this.judgement = judgement;
    }

    public static TaskGroupBasicEntity of(TaskGroupBasicPersistEntity entity){
        TaskGroupBasicEntity taskGroupBasicEntity = new TaskGroupBasicEntity();
        taskGroupBasicEntity.setId(entity.getId());
        taskGroupBasicEntity.setName(entity.getName());
        taskGroupBasicEntity.setPlanId(entity.getPlanId());
        // Parses the stored JSON into a TaskGroupTrigger; what happens on malformed or null text
        // is left to JsonUtil.
        taskGroupBasicEntity.setJudgement(JsonUtil.parseToObject(entity.getJudgement(), TaskGroupTrigger.class));
        return taskGroupBasicEntity;
    }

    public TaskGroupBasicPersistEntity toTaskGroupPersistEntity() {
        TaskGroupBasicPersistEntity entity = new TaskGroupBasicPersistEntity();
        entity.setId(this.getId());
        entity.setName(this.getName());
        entity.setPlanId(this.getPlanId());
        // Serializes the trigger back to JSON, the inverse of the parsing in of.
        entity.setJudgement(JsonUtil.toJsonString(this.getJudgement()));

        return entity;
    }

    public TaskGroupBasicDTO toTaskGroupBasicDTO() {
        TaskGroupBasicDTO taskGroupBasicDTO = new TaskGroupBasicDTO();
        taskGroupBasicDTO.setId(this.getId());
        taskGroupBasicDTO.setName(this.getName());
        taskGroupBasicDTO.setPlanId(this.getPlanId());
        // The DTO receives the trigger as an object, with no JSON step.
        taskGroupBasicDTO.setJudgement(this.getJudgement());

        return taskGroupBasicDTO;
    }
}
