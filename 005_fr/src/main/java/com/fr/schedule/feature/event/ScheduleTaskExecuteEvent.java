package com.fr.schedule.feature.event;

import com.fr.event.Event;

/**
 * Events of a schedule task run, in the order they happen: the run begins, each calculation and
 * result job completes, all calculation or result jobs completed, the whole run completed.
 */
public enum ScheduleTaskExecuteEvent implements Event<ScheduleTaskExecuteInfo> {
    TASK_BEGIN,
    CALCULATE_COMPLETE,
    CALCULATE_ALL_COMPLETE,
    RESULT_COMPLETE,
    RESULT_ALL_COMPLETE,
    TASK_COMPLETE
}
