/*
 * Carries a SnapTable under END_CUSTOM_SNAP_TABLE, with its table identity derived from that table
 * rather than passed in.
 */
package com.lorbenex.polars.core.bus.event;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.tools.TableIdentity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomSnapTableEvent extends TableOpEvent {
    private static final Logger LOGGER = LoggerFactory.getLogger(CustomSnapTableEvent.class);

    private final SnapTable     table;

    public CustomSnapTableEvent(long taskId, SnapTable table, Event.SourceActor sourceActor) {
        // Unlike CreateTableEvent, this class has no protected constructor, so subclasses cannot
        // change the event type.
        super(taskId, EventType.END_CUSTOM_SNAP_TABLE, TableIdentity.create(table),sourceActor);
        this.table = table;
    }

    public SnapTable getTable() {
        return table;
    }
}
