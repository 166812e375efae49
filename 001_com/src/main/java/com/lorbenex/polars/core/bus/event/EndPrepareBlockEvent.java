/*
 * Marks the end of block preparation for a table, tagged END_PREPARE_TABLE_BLOCK, and carries the
 * target columns, the destination write type and a data version mode.
 */
package com.lorbenex.polars.core.bus.event;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.TransactionTableStatus;
import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.etl.Destination;
import com.lorbenex.polars.tools.TableIdentity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EndPrepareBlockEvent extends TableOpEvent {
  private static final Logger LOGGER = LoggerFactory.getLogger(EndPrepareBlockEvent.class);

  private final Column[] targetColumn;
  private final Destination.Type writeType;
  private final TransactionTableStatus.DataVersionMode mode;

  public EndPrepareBlockEvent(long txnId, TableIdentity tableIdentity,
      Event.SourceActor sourceActor, Column[] targetColumn, Destination.Type writeType,
      TransactionTableStatus.DataVersionMode mode) {
    super(txnId, EventType.END_PREPARE_TABLE_BLOCK, tableIdentity,
        sourceActor);
    // The column array is neither copied nor frozen, and getTargetColumn returns that same array,
    // so any write to its elements by a handler is seen by the producer and by every other
    // handler.
    this.targetColumn = targetColumn;
    this.writeType = writeType;
    this.mode = mode;
  }

    public Column[] getTargetColumn() {
        return targetColumn;
    }

  public Destination.Type getWriteType() {
    return writeType;
  }

  public TransactionTableStatus.DataVersionMode getMode() {
    return mode;
  }
}
