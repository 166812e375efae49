/*
 * Holds one directed link between two task groups of a plan, running from fromId to toId. It
 * converts to and from the persisted form and the DTO. The persisted form uses the same field
 * names as this class. The DTO calls the two ends from and to, and the conversions map them to
 * fromId and toId in the same direction.
 */
package com.fr.dp.schedule.event.domain.entity;

import com.fr.dp.schedule.event.domain.valueobject.TaskGroupLinePersistEntity;
import com.fr.dp.schedule.event.interfaces.dto.TaskGroupLineDTO;

public class TaskGroupLineEntity {
    /**
     * uuid
     */
    private String id;

    /**
     * task group起点id
     */
    private String fromId;

    /**
     * task group终点id
     */
    private String toId;

    /**
     * 定时调度计划id
     */
    private String planId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    /**
     * Copies the persisted fields one to one.
     */
    public static TaskGroupLineEntity of(TaskGroupLinePersistEntity entity){
        TaskGroupLineEntity taskGroupLineEntity = new TaskGroupLineEntity();
        taskGroupLineEntity.setId(entity.getId());
        taskGroupLineEntity.setFromId(entity.getFromId());
        taskGroupLineEntity.setToId(entity.getToId());
        taskGroupLineEntity.setPlanId(entity.getPlanId());
        return taskGroupLineEntity;
    }

    /**
     * The DTO's from and to become fromId and toId; swapping them would reverse the link.
     */
    public static TaskGroupLineEntity of(TaskGroupLineDTO dto){
        TaskGroupLineEntity taskGroupLineEntity = new TaskGroupLineEntity();
        taskGroupLineEntity.setId(dto.getId());
        taskGroupLineEntity.setFromId(dto.getFrom());
        taskGroupLineEntity.setToId(dto.getTo());
        taskGroupLineEntity.setPlanId(dto.getPlanId());
        return taskGroupLineEntity;
    }

    /**
     * Copies all four fields, so converting a persisted link with of and back yields the same
     * values.
     */
    public TaskGroupLinePersistEntity toTaskGroupLinePersistEntity() {
        TaskGroupLinePersistEntity entity = new TaskGroupLinePersistEntity();
        entity.setId(this.getId());
        entity.setFromId(this.getFromId());
        entity.setToId(this.getToId());
        entity.setPlanId(this.getPlanId());

        return entity;
    }

    /**
     * Maps fromId and toId back to the DTO's from and to, the inverse of the DTO-based of.
     */
    public TaskGroupLineDTO toTaskGroupLineDTO() {
        TaskGroupLineDTO taskGroupLineDTO = new TaskGroupLineDTO();
        taskGroupLineDTO.setId(this.getId());
        taskGroupLineDTO.setFrom(this.getFromId());
        taskGroupLineDTO.setTo(this.getToId());
        taskGroupLineDTO.setPlanId(this.getPlanId());

        return taskGroupLineDTO;
    }

}
