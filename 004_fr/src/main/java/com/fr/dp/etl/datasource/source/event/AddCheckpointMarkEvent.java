/*
 * Event of type ADD_CHECKPOINT_MARK that carries only an immutable mark id string, fixed at
 * construction.
 */
package com.fr.dp.etl.datasource.source.event;

import com.fr.dp.etl.datasource.source.SourceEvent;

public class AddCheckpointMarkEvent implements SourceEvent {
    private final String id;

    public AddCheckpointMarkEvent(String id) {
        this.id = id;
    }

    @Override
    public Type getType() {
        return Type.ADD_CHECKPOINT_MARK;
    }

    public String getId() {
        return id;
    }
}
