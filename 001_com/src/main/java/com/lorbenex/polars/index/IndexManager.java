/*
 * Declares lookups from a snapshot table's column to an index id, with or without a transaction,
 * along with fetching and removing indexes by id and read-only and writable views of the index
 * store.
 */
package com.lorbenex.polars.index;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.spi.data.index.ColumnIndex;
import com.lorbenex.polars.spi.data.index.ColumnIndexStoreReadable;
import com.lorbenex.polars.spi.data.index.ColumnIndexStoreWritable;
import com.lorbenex.polars.spi.data.index.IndexId;

import java.util.Optional;

public interface IndexManager {
    Optional<IndexId> getIndexId(SnapTable snapTable, Column column);
    Optional<IndexId> getIndexId(Transaction tx, SnapTable snapTable, Column column);
    Optional<ColumnIndex> getColumnIndex(IndexId indexId);
    void remove(IndexId indexId);

    ColumnIndexStoreReadable getReadOnlyStore();
    ColumnIndexStoreWritable getWritableStore();
}
