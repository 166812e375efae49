package com.fr.dp.schedule.event.interfaces.dto;

import java.util.HashSet;
import java.util.Set;

/**
 * An event schedule plan with the ids of all tasks of its groups.
 */
public class EventSchedulePlanOverviewDTO extends EventSchedulePlanBasicDTO {

    private Set<String> taskIds = new HashSet<>();

    /**
     * Whether the current user may add or update plans.
     */
    private boolean permitAddOrUpdatable;

    public Set<String> getTaskIds() {
        return taskIds;
    }

    public void setTaskIds(Set<String> taskIds) {
        this.taskIds = taskIds;
    }

    public boolean isPermitAddOrUpdatable() {
        return permitAddOrUpdatable;
    }

    public void setPermitAddOrUpdatable(boolean permitAddOrUpdatable) {
        this.permitAddOrUpdatable = permitAddOrUpdatable;
    }
}
