/*
 * Reports the end of updating one table block under type END_UPDATE_TABLE_BLOCK, carrying the
 * block id and the names of the updated columns.
 */
package com.lorbenex.polars.core.bus.event;

import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.tools.TableIdentity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateBlockEvent extends TableOpEvent {
    private static final Logger LOGGER = LoggerFactory.getLogger(UpdateBlockEvent.class);
    private final long blockId;
    private final String[] columns;

    /**
     * Watch the parameter order: columns comes before executor and blockId comes last. The columns
     * array is kept by reference.
     */
    public UpdateBlockEvent(long taskId, TableIdentity tableIdentity, String[] columns, Event.SourceActor executor, long blockId) {
        super(taskId, Event.EventType.END_UPDATE_TABLE_BLOCK, tableIdentity, executor);
        this.blockId = blockId;
        this.columns = columns;
    }

    public String[] getColumns() {
        return columns;
    }

    public long getBlockId() {
        return blockId;
    }

}
