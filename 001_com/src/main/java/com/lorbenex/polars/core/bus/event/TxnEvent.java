/*
 * Base for transaction-level events that carry only a numeric transaction id, alongside the event
 * type and executor handled by BaseEvent.
 */
package com.lorbenex.polars.core.bus.event;

import com.lorbenex.polars.core.bus.Event;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class TxnEvent extends BaseEvent {
    private static final Logger LOGGER = LoggerFactory.getLogger(TxnEvent.class);
    protected final long txnId;

    public TxnEvent(long txnId, Event.EventType eventType, Event.SourceActor executor) {
        super(eventType, executor);
        this.txnId = txnId;
    }

    public long getTxnId() {
        return txnId;
    }
}
