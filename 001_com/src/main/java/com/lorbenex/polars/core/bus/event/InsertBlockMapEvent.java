/*
 * Reports the end of a block-map insert under the fixed type END_INERT_TABLE_BLOCK_MAP, pairing a
 * source block id with this table's own block id.
 */
package com.lorbenex.polars.core.bus.event;

import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.tools.TableIdentity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InsertBlockMapEvent
        extends TableOpEvent {
    private static final Logger LOGGER = LoggerFactory.getLogger(InsertBlockMapEvent.class);
    private final long srcBlockId;
    private final long selfBlockId;

    /**
     * The arguments run srcBlockId then selfBlockId, and both are longs, so swapping them still
     * compiles but maps the blocks backwards. taskId becomes the inherited txnId.
     */
    public InsertBlockMapEvent(long taskId, TableIdentity tableIdentity, Event.SourceActor executor, long srcBlockId, long selfBlockId) {
        super(taskId, Event.EventType.END_INERT_TABLE_BLOCK_MAP, tableIdentity, executor);
        this.selfBlockId = selfBlockId;
        this.srcBlockId = srcBlockId;
    }

    public long getSrcBlockId() {
        return this.srcBlockId;
    }

    public long getSelfBlockId() {
        return this.selfBlockId;
    }
}
