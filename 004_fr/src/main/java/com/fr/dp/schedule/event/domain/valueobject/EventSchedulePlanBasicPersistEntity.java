/*
 * Persistent plan row mapped by JPA annotations to the table named above. The domain and DTO forms
 * of a plan carry the same name, description, status and add time.
 */
package com.fr.dp.schedule.event.domain.valueobject;

import com.fr.dp.schedule.ScheduleStatus;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.EnumType;
import com.fr.third.javax.persistence.Enumerated;
import com.fr.third.javax.persistence.Table;

/**
 * Basic row of an event schedule plan: name, description, status and the time it was added.
 */
@Entity
@Table(name = "fine_dp_event_schedule_plan")
public class EventSchedulePlanBasicPersistEntity extends BaseEntity {

    private static final long serialVersionUID = 715958348061628755L;

    /**
     * Boxed Long, so a row with no add time reads null. EventSchedulePlanBasicDTO keeps the add
     * time as a primitive long, so unboxing a null into it would throw.
     */
    @Column(name = "add_time")
    private Long addTime;

    @Column(name = "name")
    private String name;

    /**
     * Length 1024 * 1024 * 16 = 16,777,216 characters, which allows very long text. The column
     * type chosen for that length depends on the database.
     */
    @Column(name = "description", length = 1024 * 1024 * 16)
    private String description;

    /**
     * Stored as the constant's name, not its ordinal, so reordering ScheduleStatus leaves stored
     * rows readable but renaming a constant does not.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "status")
    private ScheduleStatus status;

    public EventSchedulePlanBasicPersistEntity() {
    }

    public Long getAddTime() {
        return addTime;
    }

    public void setAddTime(Long addTime) {
        this.addTime = addTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
