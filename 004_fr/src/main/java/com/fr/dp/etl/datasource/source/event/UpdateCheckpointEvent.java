/*
 * Event of type UPDATE_CHECK_POINT carrying a map of offsets keyed by string.
 */
package com.fr.dp.etl.datasource.source.event;

import com.fr.dp.etl.datasource.source.SourceEvent;

import java.util.Map;

public class UpdateCheckpointEvent implements SourceEvent {
    /**
     * The map reference is stored as given and handed out as is, so later changes by the caller
     * show through getOffsets.
     */
    private final Map<String, Object> offsets;


    public UpdateCheckpointEvent(Map<String, Object> offsets) {
        this.offsets = offsets;
    }

    @Override
    public Type getType() {
        return Type.UPDATE_CHECK_POINT;
    }

    public Map<String, Object> getOffsets() {
        return offsets;
    }
}
