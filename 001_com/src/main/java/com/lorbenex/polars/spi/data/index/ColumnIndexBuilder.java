/*
 * Accumulates row-to-id entries for a column index; store and build throw
 * UnsupportedOperationException unless an implementation overrides them.
 */
package com.lorbenex.polars.spi.data.index;

import com.lorbenex.polars.spi.data.KnownSize;

public interface ColumnIndexBuilder extends KnownSize {


    void put(int row, int id);

    void clear();

    default void store(ColumnIndexStoreWritable store, IndexId indexId){
        throw new UnsupportedOperationException();
    }

    default ColumnIndex build() {
        throw new UnsupportedOperationException(this.getClass().toString());
    }
}
