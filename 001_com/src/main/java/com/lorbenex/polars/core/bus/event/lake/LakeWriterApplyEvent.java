/*
 * Marks the end of a lake writer's apply step for one table within a lake transaction. It adds
 * nothing beyond fixing the type to END_LAKE_WRITER_APPLY.
 */
package com.lorbenex.polars.core.bus.event.lake;

import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.schema.table.TableIdentifier;

public class LakeWriterApplyEvent extends LakeWriterEvent {

    public LakeWriterApplyEvent(String lakeTxnId, String lakeTxnWriterId, TableIdentifier tableIdentifier,
                                Event.SourceActor executor) {
        super(lakeTxnId, lakeTxnWriterId, tableIdentifier, Event.EventType.END_LAKE_WRITER_APPLY, executor);
    }
}
