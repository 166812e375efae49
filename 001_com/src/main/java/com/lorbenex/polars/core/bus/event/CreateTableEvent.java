/*
 * Announces a created table and carries the SnapTable itself. The public constructor uses
 * END_CREATE_TABLE, and the protected one lets subclasses supply their own type.
 */
package com.lorbenex.polars.core.bus.event;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.tools.TableIdentity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateTableEvent extends TableOpEvent {
    private static final Logger LOGGER = LoggerFactory.getLogger(CreateTableEvent.class);

    private final SnapTable table;

    public CreateTableEvent(long taskId, SnapTable table, Event.SourceActor sourceActor) {
        this(taskId, table, EventType.END_CREATE_TABLE, sourceActor);
    }

  protected CreateTableEvent(long taskId, SnapTable table, EventType eventType,
      Event.SourceActor sourceActor) {
    // The identity is derived from the table through TableIdentity.create, so callers cannot pass
    // an identity that disagrees with the table.
    super(taskId, eventType, TableIdentity.create(table), sourceActor);
    this.table = table;
  }

    public SnapTable getTable() {
        return table;
    }
}
