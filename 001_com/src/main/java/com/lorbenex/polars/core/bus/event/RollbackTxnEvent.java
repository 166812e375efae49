/*
 * Signals that a transaction rollback has ended, passing the task id through as the transaction id
 * with type END_ROLLBACK_TXN.
 */
package com.lorbenex.polars.core.bus.event;

import com.lorbenex.polars.core.bus.Event;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RollbackTxnEvent extends TxnEvent {
    private static final Logger LOGGER = LoggerFactory.getLogger(RollbackTxnEvent.class);

    public RollbackTxnEvent(long taskId, Event.SourceActor executor) {
        super(taskId, Event.EventType.END_ROLLBACK_TXN, executor);
    }
}
