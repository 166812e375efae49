/*
 * Signals a table drop and carries no payload beyond the target identity and source actor.
 */
package com.lorbenex.polars.core.bus.event;

import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.tools.TableIdentity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DropTableEvent extends TableOpEvent {
  private static final Logger LOGGER = LoggerFactory.getLogger(DropTableEvent.class);

  public DropTableEvent(long taskId, TableIdentity target,
      final Event.SourceActor sourceActor) {
    this(taskId, target, EventType.END_DROP_TABLE, sourceActor);
  }

  /**
   * Protected so subclasses can carry the same identity under a different event type; the public
   * constructor always passes END_DROP_TABLE.
   */
  protected DropTableEvent(long taskId, TableIdentity target,
      EventType eventType, final Event.SourceActor sourceActor) {
    super(taskId, eventType, target, sourceActor);
  }
}
