/*
 * Wraps a throwable reported by the task watchdog under type TASK_WATCHDOG_RUNAWAY, so listeners
 * can inspect the failure through getThrowable.
 */
package com.lorbenex.polars.core.bus.event;

import com.lorbenex.polars.core.bus.Event;

public class TaskWatchdogRunawayEvent extends BaseEvent {

    private final Throwable throwable;

    public TaskWatchdogRunawayEvent(Throwable throwable) {
        super(Event.EventType.TASK_WATCHDOG_RUNAWAY, Event.SourceActor.TASK_WATCHDOG);
        this.throwable = throwable;
    }

    public Throwable getThrowable() {
        return throwable;
    }

}
