/*
 * Marks the end of a lake transaction commit and carries, as a list, the events that occurred
 * inside that transaction.
 */
package com.lorbenex.polars.core.bus.event.lake;

import com.lorbenex.polars.core.bus.Event;

import java.util.List;

public class LakeCommitTxnEvent extends LakeTxnEvent {

    /**
     * Held by reference, so the getter returns the same list the caller passed in.
     */
    private final List<Event> txnInnerEvent;

    public LakeCommitTxnEvent(String lakeTxnId, List<Event> txnInnerEvent, Event.SourceActor executor) {
        super(lakeTxnId, Event.EventType.END_LAKE_COMMIT_TXN, executor);
        this.txnInnerEvent = txnInnerEvent;
    }

    public List<Event> getTxnInnerEvent() {
        return txnInnerEvent;
    }
}
