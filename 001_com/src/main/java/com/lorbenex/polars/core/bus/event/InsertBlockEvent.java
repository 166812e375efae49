/*
 * Reports the end of inserting one table block under the fixed type END_INERT_TABLE_BLOCK,
 * carrying the block id and the names of the columns written.
 */
package com.lorbenex.polars.core.bus.event;

import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.tools.TableIdentity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InsertBlockEvent extends TableOpEvent {
    private static final Logger LOGGER = LoggerFactory.getLogger(InsertBlockEvent.class);
    private final long blockId;
    private final String[] columns;

    /**
     * The taskId argument is stored as the inherited txnId. The columns array is kept by
     * reference, so later changes made by the caller show through getColumns.
     */
    public InsertBlockEvent(long taskId, TableIdentity tableIdentity, String[] columns, Event.SourceActor executor, long blockId) {
        super(taskId, Event.EventType.END_INERT_TABLE_BLOCK, tableIdentity, executor);
        this.blockId = blockId;
        this.columns = columns;
    }

    public String[] getColumns() {
        return this.columns;
    }

    public long getBlockId() {
        return this.blockId;
    }
}
