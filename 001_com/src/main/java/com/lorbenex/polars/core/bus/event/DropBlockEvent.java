/*
 * Carries one block position for a table identity, typed END_UPDATE_TABLE_BLOCK.
 */
package com.lorbenex.polars.core.bus.event;

import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.tools.TableIdentity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DropBlockEvent extends TableOpEvent {
    private static final Logger LOGGER = LoggerFactory.getLogger(DropBlockEvent.class);

    /**
     * Block position stored as given; no range or sign check is made here.
     */
    private final int blockPos;

    public DropBlockEvent(long txnId, TableIdentity identity, Event.SourceActor sourceActor, int blockPos) {
        super(
            txnId, EventType.END_UPDATE_TABLE_BLOCK, identity, sourceActor
        );
        this.blockPos = blockPos;
    }

    public int getBlockPos() {
        return blockPos;
    }
}
