/*
 * Write side of chunk storage, storing a chunk's data by id from a byte array or a ByteBuffer.
 */
package com.lorbenex.polars.ubs.store.vcs;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

public interface ChunkOutput extends Closeable {

    void write(long chunkId, byte[] data) throws IOException;

    void write(long chunkId, ByteBuffer data) throws IOException;

}
