/*
 * Event of type COMPLETE_CHECKPOINT_MARK holding a mark id, built the same way as
 * AddCheckpointMarkEvent.
 */
package com.fr.dp.etl.datasource.source.event;

import com.fr.dp.etl.datasource.source.SourceEvent;

public class CompleteCheckpointMarkEvent implements SourceEvent {

    private final String id;


    public CompleteCheckpointMarkEvent(String id) {
        this.id = id;
    }

    @Override
    public Type getType() {
        return Type.COMPLETE_CHECKPOINT_MARK;
    }

    public String getId() {
        return id;
    }
}
