/*
 * Marks the end of beginning a lake transaction with type END_LAKE_BEGIN_TXN; the transaction is
 * identified by its string lakeTxnId.
 */
package com.lorbenex.polars.core.bus.event.lake;

import com.lorbenex.polars.core.bus.Event;

public class LakeBeginTxnEvent extends LakeTxnEvent {

    public LakeBeginTxnEvent(String lakeTxnId, Event.SourceActor executor) {
        super(lakeTxnId, Event.EventType.END_LAKE_BEGIN_TXN, executor);
    }
}
