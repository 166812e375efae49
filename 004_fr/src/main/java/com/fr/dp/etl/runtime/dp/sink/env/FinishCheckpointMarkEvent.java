/*
 * Immutable FINISH_CHECKPOINT_MARK event carrying a checkpoint mark id, which the sink coordinator
 * relays to the source coordinator.
 */
package com.fr.dp.etl.runtime.dp.sink.env;

import com.fr.dp.etl.common.coordinator.StreamOperatorEvent;

public class FinishCheckpointMarkEvent implements StreamOperatorEvent {

    private final String id;

    public FinishCheckpointMarkEvent(String id) {
        this.id = id;
    }


    public String getId() {
        return id;
    }

    @Override
    public Type getType() {
        return Type.FINISH_CHECKPOINT_MARK;
    }


}
