/*
 * Closeable deleter of chunks by id; the one-argument delete passes syncNow as false.
 */
package com.lorbenex.polars.ubs.store.nas;

import java.io.Closeable;

public interface ChunkDelete extends Closeable {

    void delete(long chunk, boolean syncNow);

    default void delete(long chunk){
        delete(chunk, false);
    }

    boolean contains(long chunk);

}
