/*
 * Contract for a slice's metadata, holding the limit, the serial and per-chunk entries of length,
 * offset, id, flag and checksum, which SliceFile uses to place and verify chunk bodies.
 */
package com.lorbenex.polars.ubs.store.nas;

import java.io.Closeable;
import java.io.IOException;

public interface SliceHeader extends Closeable {

    boolean isModified();
    void persist();

    int getLimit();

    long getSerial();

    long getCreateTimestamp();

    int getGcCount();

    int getFlag();

    int getChunkCount();

    void setChunkCount(int count);

    String getSliceName();

    int getChunkDataLength(int index);

    int getChunkFlag(int index);

    int getDataAvailableChunkCount();

    int getMarkDeletedChunkCount();

    boolean isChunkDataValid(int index);

    boolean isChunkDeleted(int index);

    long getChunkId(int index);

    long getChunkOffset(int index);

    void setChunkFlag(int index, int flag);

    void setChunkDelete(int index);

    byte[] getChunkChecksum(int index);

    /**
     * Returns the index of the new chunk entry; SliceFile passes the current end of data as the
     * offset.
     */
    int appendChunk(int bodyLength, long offset, long chunkId, byte[] bodyChecksum) throws IOException;

    long getSnapVersion();
}
