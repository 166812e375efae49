/*
 * TRIGGER_CHECKPOINT_MARK event carrying the mark id, built from an enumerator's
 * ADD_CHECKPOINT_MARK event and sent to one source task.
 */
package com.fr.dp.etl.runtime.dp.source.event;

import com.fr.dp.etl.common.coordinator.StreamOperatorEvent;

public class TriggerCheckpointMarkEvent implements StreamOperatorEvent {

    private final String id;

    public TriggerCheckpointMarkEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public Type getType() {
        return Type.TRIGGER_CHECKPOINT_MARK;
    }


}
