/*
 * Base for lake transaction events. Unlike TxnEvent, it identifies the transaction with a string
 * lakeTxnId rather than a long.
 */
package com.lorbenex.polars.core.bus.event.lake;

import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.core.bus.event.BaseEvent;

public abstract class LakeTxnEvent extends BaseEvent {
    protected final String lakeTxnId;

    public LakeTxnEvent(String lakeTxnId, Event.EventType eventType, Event.SourceActor executor) {
        super(eventType, executor);
        this.lakeTxnId = lakeTxnId;
    }

    public String getLakeTxnId() {
        return lakeTxnId;
    }
}
