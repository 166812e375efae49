/*
 * Adds storing and removing indexes by id to the read operations.
 */
package com.lorbenex.polars.spi.data.index;

public interface ColumnIndexStoreWritable extends ColumnIndexStoreReadable {

    void store(IndexId indexId, ColumnIndex index);

    void removeIndex(IndexId id);
}
