/*
 * Base for events tied to one table. It stores a transaction id and the table's identity, and
 * exposes the uuid, table space and name read straight from that identity.
 */
package com.lorbenex.polars.core.bus.event;

import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.tools.TableIdentity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class TableOpEvent extends BaseEvent {
    private static final Logger LOGGER = LoggerFactory.getLogger(TableOpEvent.class);
    protected final long txnId;
    protected final TableIdentity tableIdentity;

    public TableOpEvent(long txnId, Event.EventType eventType, TableIdentity tableIdentity, Event.SourceActor executor) {
        super(eventType, executor);
        this.txnId = txnId;
        this.tableIdentity = tableIdentity;
    }

    public long getTxnId() {
        return txnId;
    }

    /**
     * These three getters read fields of tableIdentity on each call, so a null identity passed to
     * the constructor makes each of them throw NullPointerException.
     */
    public String getTableUuid() {
        return tableIdentity.uuid;
    }

    public String getTableSpace() {
        return tableIdentity.tableSpace;
    }

    public String getTableName() {
        return tableIdentity.name;
    }

    public TableIdentity getTableIdentity() {
        return tableIdentity;
    }

}
