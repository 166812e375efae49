/*
 * Contract for reacting to one GC event, given the event type and its message.
 */
package com.solberix.mem.extra.strategy;

import com.fr.decision.system.monitor.gc.log.GcInfoMessage;
import com.fr.event.Event;

/**
 * 注冊之後就會一直存在，因為JVM運行過程中會一直觸發GC事件
 */
public interface GcMemStrategy {
    void handle(Event event, GcInfoMessage gcEventInfo);
}
