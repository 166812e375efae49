/*
 * Carries the measured heartbeat gap as a bus event. The constructor fixes the type to
 * HEARTBEAT_TIMEOUT and the source to CLUSTER_WATCHDOG, so callers supply only the duration.
 */
package com.lorbenex.polars.core.bus.event;

import com.lorbenex.polars.core.bus.Event;

import java.time.Duration;

/**
 * @description 集群内心跳丢失报告
 */
public class HeartbeatTimeoutEvent extends BaseEvent {

    private Duration actualDuration;

    public HeartbeatTimeoutEvent(Duration actualDuration) {
        super(Event.EventType.HEARTBEAT_TIMEOUT, Event.SourceActor.CLUSTER_WATCHDOG);
        this.actualDuration = actualDuration;
    }

    public Duration getActualDuration() {
        return actualDuration;
    }

    @Override
    public String toString() {
        // Prints only the duration, not the inherited type or source.
        return "HeartbeatTimeoutEvent{" +
                "actualDuration=" + actualDuration +
                '}';
    }
}
