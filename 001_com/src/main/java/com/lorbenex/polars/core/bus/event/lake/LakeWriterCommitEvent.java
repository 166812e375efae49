/*
 * Marks the end of a lake writer's commit and carries the commit details returned by the lake,
 * which may be absent.
 */
package com.lorbenex.polars.core.bus.event.lake;

import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.schema.table.TableIdentifier;

import java.util.Optional;

public class LakeWriterCommitEvent extends LakeWriterEvent {

    private final LakeWriterCommitInfo lakeWriterCommitInfo;

    public LakeWriterCommitEvent(String lakeTxnId, String lakeTxnWriterId, TableIdentifier tableIdentifier, LakeWriterCommitInfo lakeWriterCommitInfo,
                                 Event.SourceActor executor) {
        super(lakeTxnId, lakeTxnWriterId, tableIdentifier, Event.EventType.END_LAKE_WRITER_COMMIT, executor);
        this.lakeWriterCommitInfo = lakeWriterCommitInfo;
    }

    /**
     * A null commit info from the constructor becomes Optional.empty(), so readers must handle the
     * case with no info.
     */
    public Optional<LakeWriterCommitInfo> getLakeWriterCommitInfo() {
        return Optional.ofNullable(this.lakeWriterCommitInfo);
    }

    @Override
    public String toString() {
        // Prints the commit info first, then appends LakeWriterEvent's toString, which in turn
        // appends the base event's text.
        return "LakeWriterCommitEvent{" +
                "lakeWriterCommitInfo=" + lakeWriterCommitInfo +
                "} " + super.toString();
    }
}
