/*
 * Declares a closable writer for one user path that stores chunks by id from arrays, buffers, or a
 * head and body pair.
 */
package com.lorbenex.polars.ubs.store;

import com.lorbenex.polars.core.XPath;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

public interface ChunkWriter extends Closeable {
    void write(long chunkId, byte[] buffer) throws IOException;

    void write(long chunkId, ByteBuffer buffer) throws IOException;

    void ensure(long chunkId, ByteBuffer buffer, boolean force) throws IOException;

    void write(long chunkId, byte[] head, byte[] body) throws IOException;

    /**
     * The only overload that takes no chunk id, and the only one that returns a value.
     */
    long write(byte[] data) throws IOException;

    XPath getUserPath();
}
