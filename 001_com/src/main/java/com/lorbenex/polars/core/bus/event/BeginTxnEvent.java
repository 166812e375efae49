/*
 * Signals a transaction begin with type END_BEGIN_TXN and carries no payload beyond the id and
 * source actor handed to TxnEvent.
 */
package com.lorbenex.polars.core.bus.event;

import com.lorbenex.polars.core.bus.Event;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BeginTxnEvent extends TxnEvent {
  private static final Logger LOGGER = LoggerFactory.getLogger(BeginTxnEvent.class);

  public BeginTxnEvent(long taskId, Event.SourceActor sourceActor) {
    super(taskId, EventType.END_BEGIN_TXN, sourceActor);
  }
}
