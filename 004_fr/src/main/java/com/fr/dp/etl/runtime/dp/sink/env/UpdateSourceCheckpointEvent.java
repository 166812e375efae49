/*
 * UPDATE_SOURCE_CHECKPOINT event carrying offsets keyed by string. The map is stored and returned
 * as given, so later changes by its owner show through.
 */
package com.fr.dp.etl.runtime.dp.sink.env;

import com.fr.dp.etl.common.coordinator.StreamOperatorEvent;

import java.util.Map;

public class UpdateSourceCheckpointEvent implements StreamOperatorEvent {

    private final Map<String, Object> offsets;

    public UpdateSourceCheckpointEvent(Map<String, Object> offsets) {
        this.offsets = offsets;
    }

    @Override
    public Type getType() {
        return Type.UPDATE_SOURCE_CHECKPOINT;
    }

    public Map<String, Object> getOffsets() {
        return offsets;
    }
}
