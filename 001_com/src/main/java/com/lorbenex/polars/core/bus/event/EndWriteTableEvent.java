/*
 * Marks the end of a table write, tagged END_WRITE_TABLE. Unlike EndReadTableEvent, it carries no
 * version, only the task id, table identity and source actor.
 */
package com.lorbenex.polars.core.bus.event;

import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.tools.TableIdentity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EndWriteTableEvent extends TableOpEvent {
  private static final Logger LOGGER = LoggerFactory.getLogger(EndWriteTableEvent.class);

  public EndWriteTableEvent(long taskId, TableIdentity tableIdentity,
      Event.SourceActor sourceActor) {
    super(taskId, EventType.END_WRITE_TABLE, tableIdentity,
        sourceActor);
  }
}
