/*
 * Signals a snap table drop, tagged END_DROP_SNAP_TABLE, carrying the table identity and one long
 * version.
 */
package com.lorbenex.polars.core.bus.event;

import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.tools.TableIdentity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DropSnapTableEvent extends TableOpEvent {
  private static final Logger LOGGER = LoggerFactory.getLogger(DropSnapTableEvent.class);

  /**
   * Version given by the producer and returned unchanged; this class does not check it against the
   * identity.
   */
  private final long version;

  public DropSnapTableEvent(long taskId, TableIdentity tableIdentity, Event.SourceActor sourceActor,
      long version) {
    super(taskId, EventType.END_DROP_SNAP_TABLE, tableIdentity, sourceActor);
    this.version = version;
  }

  public long getVersion() {
    return version;
  }
}
