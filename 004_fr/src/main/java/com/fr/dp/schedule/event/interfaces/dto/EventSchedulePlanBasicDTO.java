/*
 * Base of the plan DTOs: EventSchedulePlanDTO adds groups and lines, and
 * EventSchedulePlanOverviewDTO adds task ids and a permission flag.
 */
package com.fr.dp.schedule.event.interfaces.dto;

import com.fr.dp.schedule.ScheduleStatus;

/**
 * The basic fields of an event schedule plan.
 */
public class EventSchedulePlanBasicDTO {

    private String id;

    private String name;

    /**
     * Primitive long, so it is 0 when not set, while the persisted row keeps the add time as a
     * nullable Long.
     */
    private long addTime;

    private String description;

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
}
