package com.lorbenex.polars.spi.field.context;

import com.lorbenex.polars.spi.data.index.ColumnIndex;
import com.lorbenex.polars.spi.data.index.ColumnIndexId;
import com.lorbenex.polars.spi.data.index.ColumnIndexStoreWritable;

import java.util.Optional;

public interface IndexHandle {
    ColumnIndexId getColumnIndexId();

    ColumnIndexStoreWritable getStore();

    /**
     * Per-block lookup keyed by this column index id and the block id.
     */
    Optional<ColumnIndex> getColumnIndexInBlock(long blockId);
}
