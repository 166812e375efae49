package com.fr.schedule.feature.event;

import com.fr.event.Event;

/**
 * A schedule task was added, updated or deleted, or all tasks were cleared; the payload describes
 * the change.
 */
public enum ScheduleTaskChangeEvent implements Event<ScheduleTaskChangeInfo> {
    ADD,
    UPDATE,
    DELETE,
    CLEAR
}
