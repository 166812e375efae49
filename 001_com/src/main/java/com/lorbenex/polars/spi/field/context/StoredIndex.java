/*
 * A read-only index handle that looks up per-block column indexes in a readable index store,
 * keying each lookup by the column index id combined with the block id.
 */
package com.lorbenex.polars.spi.field.context;

import com.lorbenex.polars.spi.data.index.ColumnInBlockIndexId;
import com.lorbenex.polars.spi.data.index.ColumnIndex;
import com.lorbenex.polars.spi.data.index.ColumnIndexId;
import com.lorbenex.polars.spi.data.index.ColumnIndexStoreReadable;
import com.lorbenex.polars.spi.data.index.ColumnIndexStoreWritable;

import java.util.Optional;

public class StoredIndex implements IndexHandle {
    protected final ColumnIndexStoreReadable store;
    protected final ColumnIndexId id;

    public StoredIndex(ColumnIndexStoreReadable store, ColumnIndexId id) {
        this.store = store;
        this.id = id;
    }

    @Override
    public ColumnIndexId getColumnIndexId() {
        return this.id;
    }

    /**
     * This read handle has no writable store, so asking for one throws.
     */
    @Override
    public ColumnIndexStoreWritable getStore() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Optional<ColumnIndex> getColumnIndexInBlock(long blockId) {
        // Builds a fresh composite key on every call.
        return this.store.getIndex(new ColumnInBlockIndexId(this.id, blockId));
    }
}
