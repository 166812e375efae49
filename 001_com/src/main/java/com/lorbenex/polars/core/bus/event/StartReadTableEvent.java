/*
 * Announces the start of a table read under type START_READ_TABLE, carrying the table version to
 * read and the column definitions requested.
 */
package com.lorbenex.polars.core.bus.event;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.tools.TableIdentity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartReadTableEvent extends TableOpEvent {
    private static final Logger LOGGER = LoggerFactory.getLogger(StartReadTableEvent.class);
    private final long version;
    private final Column[] columns;

    /**
     * taskId is stored as the inherited txnId, and the columns array is held by reference, not
     * copied.
     */
    public StartReadTableEvent(long taskId, TableIdentity tableIdentity, Event.SourceActor executor, long version, Column[] columns) {
        super(taskId, Event.EventType.START_READ_TABLE, tableIdentity, executor);
        this.version = version;
        this.columns = columns;
    }

    public long getVersion() {
        return version;
    }

    public Column[] getColumns() {
        return columns;
    }


}
