/*
 * Stores a bitmap index under an id in a store built on an in-memory meta store at path /db. It
 * then stores again under the same id and expects IllegalStateException.
 */
package com.lorbenex.polars.index;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.spi.data.index.ColumnIndexId;
import com.lorbenex.polars.spi.data.index.bitmap.BitMapColumnIndexBuilder;
import com.lorbenex.polars.wang.MemoryMetaStore;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertThrows;

class ColumnIndexRocksStoreTest {

    @Test
    void storingAnExistingIndexIdFails() {
        ColumnIndexRocksStore store = new ColumnIndexRocksStore(new MemoryMetaStore(), XPath.get("/db"));
        ColumnIndexId id = new ColumnIndexId(0, 0, 7);
        BitMapColumnIndexBuilder builder = new BitMapColumnIndexBuilder();
        // One entry, (1, 0), so the built index is not empty.
        builder.put(1, 0);
        store.store(id, builder.build());
        // A fresh index is built for the second call, so only the id is repeated.
        assertThrows(IllegalStateException.class, () -> store.store(id, builder.build()));
    }
}
