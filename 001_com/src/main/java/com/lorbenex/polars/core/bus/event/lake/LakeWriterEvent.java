/*
 * Base for events about one writer inside a lake transaction. It records the writer id, the lake
 * transaction id and the target table, while BaseEvent holds the type and executor.
 */
package com.lorbenex.polars.core.bus.event.lake;

import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.core.bus.event.BaseEvent;
import com.lorbenex.polars.schema.table.TableIdentifier;

public abstract class LakeWriterEvent extends BaseEvent {

    protected final String writerId;

    protected final String lakeTxnId;

    protected final TableIdentifier tableIdentifier;

    /**
     * The parameter lakeTxnWriterId is stored in the field writerId. The order is transaction id
     * then writer id, and both are Strings, so swapping them compiles silently.
     */
    public LakeWriterEvent(String lakeTxnId, String lakeTxnWriterId, TableIdentifier tableIdentifier, Event.EventType eventType,
                           Event.SourceActor executor) {
        super(eventType, executor);
        this.writerId = lakeTxnWriterId;
        this.lakeTxnId = lakeTxnId;
        this.tableIdentifier = tableIdentifier;

    }

    public String getWriterId() {
        return writerId;
    }

    public String getLakeTxnId() {
        return lakeTxnId;
    }

    public TableIdentifier getTableIdentifier() {
        return tableIdentifier;
    }

    @Override
    public String toString() {
        // Appends BaseEvent's toString, so subclasses such as LakeWriterCommitEvent produce a
        // nested description.
        return "LakeWriterEvent{" +
                "writerId='" + writerId + '\'' +
                ", lakeTxnId='" + lakeTxnId + '\'' +
                ", tableIdentifier=" + tableIdentifier +
                "} " + super.toString();
    }
}
