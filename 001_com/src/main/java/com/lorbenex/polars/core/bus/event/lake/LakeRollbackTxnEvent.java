/*
 * Marks the end of rolling back a lake transaction with type END_LAKE_ROLLBACK_TXN; the
 * transaction is identified by lakeTxnId.
 */
package com.lorbenex.polars.core.bus.event.lake;

import com.lorbenex.polars.core.bus.Event;

public class LakeRollbackTxnEvent extends LakeTxnEvent {

    public LakeRollbackTxnEvent(String lakeTxnId, Event.SourceActor executor) {
        super(lakeTxnId, Event.EventType.END_LAKE_ROLLBACK_TXN, executor);
    }
}
