/*
 * Holds a schedule plan's basic fields: ID, name, add time, description and status. Static of
 * methods build it from the persisted form or from either of two DTOs, and the to-methods build
 * those forms back from it. Every conversion copies field by field with no checks, so null names,
 * descriptions or statuses pass through unchanged. One exception is the persisted form: it does
 * not receive addTime.
 */
package com.fr.dp.schedule.event.domain.entity;

import com.fr.dp.schedule.ScheduleStatus;
import com.fr.dp.schedule.event.domain.valueobject.EventSchedulePlanBasicPersistEntity;
import com.fr.dp.schedule.event.interfaces.dto.EventSchedulePlanBasicDTO;
import com.fr.dp.schedule.event.interfaces.dto.EventSchedulePlanDTO;

public class EventSchedulePlanBasicEntity {

    /**
     * 定时调度计划id
     */
    private String id;

    /**
     * 定时调度计划名称
     */
    private String name;

    /**
     * 添加日期
     */
    private long addTime;

    /**
     * 定时调度计划描述
     */
    private String description;

    /**
     * 定时调度计划状态
     */
    private ScheduleStatus status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ScheduleStatus getStatus() {
        return status;
    }

    public void setStatus(ScheduleStatus status) {
        this.status = status;
    }

    /**
     * Builds from the persisted form, copying all five fields, addTime included.
     */
    public static EventSchedulePlanBasicEntity of(EventSchedulePlanBasicPersistEntity entity){
        EventSchedulePlanBasicEntity eventSchedulePlanBasicEntity = new EventSchedulePlanBasicEntity();
        eventSchedulePlanBasicEntity.setId(entity.getId());
        eventSchedulePlanBasicEntity.setName(entity.getName());
        eventSchedulePlanBasicEntity.setAddTime(entity.getAddTime());
        eventSchedulePlanBasicEntity.setDescription(entity.getDescription());
        eventSchedulePlanBasicEntity.setStatus(entity.getStatus());
        return eventSchedulePlanBasicEntity;
    }

    /**
     * Copies the same five fields from the full plan DTO; other data that DTO may carry is not
     * taken over.
     */
    public static EventSchedulePlanBasicEntity of(EventSchedulePlanDTO eventSchedulePlanDTO){
        EventSchedulePlanBasicEntity entity = new EventSchedulePlanBasicEntity();
        entity.setId(eventSchedulePlanDTO.getId());
        entity.setName(eventSchedulePlanDTO.getName());
        entity.setAddTime(eventSchedulePlanDTO.getAddTime());
        entity.setDescription(eventSchedulePlanDTO.getDescription());
        entity.setStatus(eventSchedulePlanDTO.getStatus());
        return entity;
    }

    /**
     * Same five-field copy from the basic DTO; a null argument throws NullPointerException at the
     * first getter call.
     */
    public static EventSchedulePlanBasicEntity of(EventSchedulePlanBasicDTO eventSchedulePlanBasicDTO){
        EventSchedulePlanBasicEntity entity = new EventSchedulePlanBasicEntity();
        entity.setId(eventSchedulePlanBasicDTO.getId());
        entity.setName(eventSchedulePlanBasicDTO.getName());
        entity.setAddTime(eventSchedulePlanBasicDTO.getAddTime());
        entity.setDescription(eventSchedulePlanBasicDTO.getDescription());
        entity.setStatus(eventSchedulePlanBasicDTO.getStatus());
        return entity;
    }

    /**
     * Fills only the five basic fields of a fresh full plan DTO; any other DTO fields keep their
     * constructor defaults.
     */
    public EventSchedulePlanDTO toEventScheduleDTO() {
        EventSchedulePlanDTO eventSchedulePlanDTO = new EventSchedulePlanDTO();
        eventSchedulePlanDTO.setId(this.getId());
        eventSchedulePlanDTO.setName(this.getName());
        eventSchedulePlanDTO.setAddTime(this.getAddTime());
        eventSchedulePlanDTO.setDescription(this.getDescription());
        eventSchedulePlanDTO.setStatus(this.getStatus());
        return eventSchedulePlanDTO;
    }

    /**
     * Copies all five fields into the basic DTO, so a round trip through of and back keeps them
     * unchanged.
     */
    public EventSchedulePlanBasicDTO toEventSchedulePlanBasicDTO() {
        EventSchedulePlanBasicDTO eventSchedulePlanBasicDTO = new EventSchedulePlanBasicDTO();
        eventSchedulePlanBasicDTO.setId(this.getId());
        eventSchedulePlanBasicDTO.setName(this.getName());
        eventSchedulePlanBasicDTO.setAddTime(this.getAddTime());
        eventSchedulePlanBasicDTO.setDescription(this.getDescription());
        eventSchedulePlanBasicDTO.setStatus(this.getStatus());
        return eventSchedulePlanBasicDTO;
    }

    /**
     * Copies ID, name, description and status but not addTime, so the persisted form keeps the add
     * time its own constructor gives it.
     */
    public EventSchedulePlanBasicPersistEntity toEventSchedulePlanBasicPersistEntity() {
        EventSchedulePlanBasicPersistEntity entity = new EventSchedulePlanBasicPersistEntity();
        entity.setId(this.getId());
        entity.setName(this.getName());
        entity.setDescription(this.getDescription());
        entity.setStatus(this.getStatus());
        return entity;
    }
}
