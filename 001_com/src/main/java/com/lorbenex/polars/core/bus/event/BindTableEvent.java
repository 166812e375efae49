/*
 * Binds a new table name to a target table identity, tagged END_BIND_TABLE.
 */
package com.lorbenex.polars.core.bus.event;

import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.tools.TableIdentity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BindTableEvent extends TableOpEvent{
    private static final Logger LOGGER = LoggerFactory.getLogger(BindTableEvent.class);

  private final String newTableName;

  /**
   * The parameter order differs from sibling events: the new name comes before the target
   * identity. Neither argument is checked for null.
   */
  public BindTableEvent(long taskId, String newTableName,
                        TableIdentity target,final Event.SourceActor sourceActor) {
    super(taskId, EventType.END_BIND_TABLE, target,sourceActor);
    this.newTableName = newTableName;
  }

  public String getNewTableName() {
    return newTableName;
  }

}
