/*
 * Read-only view of a chunk file's ids, data size, and its creation, read, write and open
 * timestamps.
 */
package com.lorbenex.polars.ubs.store;

public interface ChunkFileMeta {

    long[] chunkIds();

    long getDataSize();

    long createTimestamp();

    long lastWriteTimestamp();

    long lastReadTimestamp();

    long lastOpenWriteTimestamp();

    long lastOpenReadTimestamp();
}
