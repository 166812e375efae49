/*
 * Joins a plan's basic entity with its task ids and turns the two into the overview DTO. The id,
 * name and add time getters forward to the basic entity, so basic must be non-null before any of
 * them or the DTO conversion is called.
 */
package com.fr.dp.schedule.event.domain.entity;

import com.fr.dp.schedule.event.interfaces.dto.EventSchedulePlanOverviewDTO;

import java.util.HashSet;
import java.util.Set;

/**
 * A plan's basic fields with the task ids of all its groups.
 */
public class EventSchedulePlanOverviewEntity {

    private EventSchedulePlanBasicEntity basic;

    private Set<String> taskIds = new HashSet<>();

    public static EventSchedulePlanOverviewEntity of(EventSchedulePlanBasicEntity basic, Set<String> taskIds) {
        EventSchedulePlanOverviewEntity entity = new EventSchedulePlanOverviewEntity();
        entity.basic = basic;
        // A null set becomes an empty one, so getTaskIds never returns null after of. A set that
        // is passed in is kept, not copied.
        entity.taskIds = taskIds == null ? new HashSet<>() : taskIds;
        return entity;
    }

    public String getId() {
        return basic.getId();
    }

    public String getName() {
        return basic.getName();
    }

    public long getAddTime() {
        return basic.getAddTime();
    }

    public EventSchedulePlanBasicEntity getBasic() {
        return basic;
    }

    public Set<String> getTaskIds() {
        return taskIds;
    }

    public EventSchedulePlanOverviewDTO toEventScheduleOverviewDTO(boolean permitAddOrUpdatable) {
        EventSchedulePlanOverviewDTO dto = new EventSchedulePlanOverviewDTO();
        dto.setId(basic.getId());
        dto.setName(basic.getName());
        dto.setAddTime(basic.getAddTime());
        dto.setDescription(basic.getDescription());
        dto.setStatus(basic.getStatus());
        // Passes on the same set object, so later changes made through the DTO also show in this
        // entity.
        dto.setTaskIds(taskIds);
        dto.setPermitAddOrUpdatable(permitAddOrUpdatable);
        return dto;
    }
}
