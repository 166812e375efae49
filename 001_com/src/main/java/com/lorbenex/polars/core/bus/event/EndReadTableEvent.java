/*
 * Marks the end of a table read, tagged END_READ_TABLE, and records one long version alongside the
 * table identity.
 */
package com.lorbenex.polars.core.bus.event;

import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.tools.TableIdentity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EndReadTableEvent extends TableOpEvent {
  private static final Logger LOGGER = LoggerFactory.getLogger(EndReadTableEvent.class);

  /**
   * The only payload beyond the identity; it is stored and returned unchanged.
   */
  private final long version;

  public EndReadTableEvent(long taskId, TableIdentity tableIdentity,
      Event.SourceActor sourceActor, long version) {
    super(taskId, EventType.END_READ_TABLE, tableIdentity, sourceActor);
    this.version = version;
  }

  public long getVersion() {
    return version;
  }
}
