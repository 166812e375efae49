/*
 * Root of the event hierarchy, holding the event type, the producing source actor and a creation
 * time in epoch milliseconds; toString prints only these three fields.
 */
package com.lorbenex.polars.core.bus.event;

import com.lorbenex.polars.core.bus.Event;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseEvent implements Event {
    private static final Logger LOGGER = LoggerFactory.getLogger(BaseEvent.class);

    protected final EventType eventType;
    protected final long      createTimestamp;
    protected final SourceActor sourceActor;


    public BaseEvent(EventType eventType,SourceActor sourceActor) {
        this.eventType = eventType;
        // Captured once when the constructor runs, before any subclass fields are set, so it marks
        // object creation rather than dispatch or handling time.
        this.createTimestamp= System.currentTimeMillis();
        this.sourceActor = sourceActor;
    }

    @Override
    public EventType getType() {
        return this.eventType;
    }

    @Override
    public long createTimestamp() {
        return this.createTimestamp;
    }

    @Override
    public SourceActor getProducerType() {
        return this.sourceActor;
    }

    @Override
    public String toString() {
        return "BaseEvent{" +
                "eventType=" + eventType +
                ", createTimestamp=" + createTimestamp +
                ", sourceActor=" + sourceActor +
                '}';
    }
}
