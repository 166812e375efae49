/*
 * Marks the end of rolling back one lake writer's work on a table, fixing the type to
 * END_LAKE_WRITER_ROLLBACK.
 */
package com.lorbenex.polars.core.bus.event.lake;

import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.schema.table.TableIdentifier;

public class LakeWriterRollbackEvent extends LakeWriterEvent {

    public LakeWriterRollbackEvent(String lakeTxnId, String writerId, TableIdentifier tableIdentifier,
                                   Event.SourceActor executor) {
        super(lakeTxnId, writerId, tableIdentifier, Event.EventType.END_LAKE_WRITER_ROLLBACK, executor);
    }
}
