/*
 * Reports a task watchdog timeout, carrying the task's context, how long the task has been idle
 * and the timeout it was judged against.
 */
package com.lorbenex.polars.core.bus.event;

import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.io.Context;

import java.time.Duration;

public class TaskWatchdogTimeoutEvent extends BaseEvent {

    private final Context context;
    private final Duration elapsedSinceLastActive;
    private final Duration timeout;

    /**
     * Both Duration values are stored unchanged. The constructor does not compare them, so any
     * ordering between elapsedSinceLastActive and timeout rests with the caller.
     */
    public TaskWatchdogTimeoutEvent(Context context, Duration elapsedSinceLastActive, Duration timeout) {
        super(Event.EventType.TASK_WATCHDOG_TIMEOUT_OCCUR, Event.SourceActor.TASK_WATCHDOG);
        this.context = context;
        this.elapsedSinceLastActive = elapsedSinceLastActive;
        this.timeout = timeout;
    }

    public Duration getElapsedSinceLastActive() {
        return elapsedSinceLastActive;
    }

    public Duration getTimeout() {
        return timeout;
    }

    public Context getContext() {
        return context;
    }

}
