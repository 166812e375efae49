/*
 * Tracks index ids that may be garbage after tables or snapshots are dropped, counts failed
 * removals, and forgets ids once their removal is settled.
 */
package com.lorbenex.polars.core.gc.index;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.spi.data.index.IndexId;

import java.io.Closeable;
import java.util.Set;

public interface IndexGCRecorder extends Closeable {
    void resolveDroppedTable(Table table);

    void resolveDroppedSnapTable(SnapTable snapTable);

    boolean recordCleanFailedIndexId(IndexId id);

    void removeClearedIndex(Set<IndexId> ids);
}
