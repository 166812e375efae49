/*
 * Closeable sink that writes a chunk's data by chunk id, taking either a byte array or a
 * ByteBuffer.
 */
package com.lorbenex.polars.ubs.store.nas;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

public interface ChunkOutput extends Closeable {
    void write(long chunk, byte[] data) throws IOException;
    void write(long chunkId, ByteBuffer data) throws IOException;
}
