package com.fr.schedule.feature.event;

import com.fr.event.Event;

/**
 * A schedule task was added, updated or deleted; the payload is the task's id.
 */
public enum ScheduleTaskChangeEvent implements Event<String> {
    ADD,
    UPDATE,
    DELETE
}
