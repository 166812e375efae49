/*
 * Announces the start of a write to a table. It adds nothing to TableOpEvent except fixing the
 * type to START_WRITE_TABLE.
 */
package com.lorbenex.polars.core.bus.event;

import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.tools.TableIdentity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartWriteTableEvent extends TableOpEvent {
    private static final Logger LOGGER = LoggerFactory.getLogger(StartWriteTableEvent.class);


    public StartWriteTableEvent(long taskId, TableIdentity tableIdentity, Event.SourceActor executor) {
        super(taskId, Event.EventType.START_WRITE_TABLE, tableIdentity, executor);
    }

}
