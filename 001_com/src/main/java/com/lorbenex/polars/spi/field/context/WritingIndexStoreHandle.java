/*
 * A write-side index handle that exposes its writable index store and reads per-block indexes back
 * from that same store, keyed by the column index id plus the block id.
 */
package com.lorbenex.polars.spi.field.context;

import com.lorbenex.polars.spi.data.index.ColumnInBlockIndexId;
import com.lorbenex.polars.spi.data.index.ColumnIndex;
import com.lorbenex.polars.spi.data.index.ColumnIndexId;
import com.lorbenex.polars.spi.data.index.ColumnIndexStoreWritable;

import java.util.Optional;

public class WritingIndexStoreHandle implements IndexHandle {
    protected final ColumnIndexStoreWritable store;
    protected final ColumnIndexId id;

    public WritingIndexStoreHandle(ColumnIndexStoreWritable store, ColumnIndexId id) {
        this.store = store;
        this.id = id;
    }

    @Override
    public ColumnIndexId getColumnIndexId() {
        return this.id;
    }

    @Override
    public ColumnIndexStoreWritable getStore() {
        // Unlike StoredIndex, which throws here, this returns the store it was constructed with.
        return this.store;
    }

    @Override
    public Optional<ColumnIndex> getColumnIndexInBlock(long blockId) {
        return this.store.getIndex(new ColumnInBlockIndexId(this.id, blockId));
    }
}
