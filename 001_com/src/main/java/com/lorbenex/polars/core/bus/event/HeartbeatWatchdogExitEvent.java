/*
 * Marks the cluster watchdog's exit and carries no data beyond its fixed type and source.
 */
package com.lorbenex.polars.core.bus.event;

import com.lorbenex.polars.core.bus.Event;

public class HeartbeatWatchdogExitEvent extends BaseEvent {

    public HeartbeatWatchdogExitEvent() {
        super(Event.EventType.HEARTBEAT_WATCHDOG_EXIT, Event.SourceActor.CLUSTER_WATCHDOG);
    }
}
