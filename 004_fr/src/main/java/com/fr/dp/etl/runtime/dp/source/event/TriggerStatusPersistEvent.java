/*
 * TRIGGER_STATUS_PERSIST event with an id; the source coordinator sends one with a fresh random id
 * after each round of checkpoint marks.
 */
package com.fr.dp.etl.runtime.dp.source.event;

import com.fr.dp.etl.common.coordinator.StreamOperatorEvent;

public class TriggerStatusPersistEvent implements StreamOperatorEvent {

    private final String id;

    public TriggerStatusPersistEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public Type getType() {
        return Type.TRIGGER_STATUS_PERSIST;
    }
}
