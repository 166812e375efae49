/*
 * Closeable reader that fills the buffer held by a Reference with one chunk's data, throwing
 * ChunkNotExistException for an absent chunk, and answers membership queries.
 */
package com.lorbenex.polars.ubs.store.nas;

import com.lorbenex.polars.tools.Reference;
import com.lorbenex.polars.ubs.store.ChunkNotExistException;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

public interface ChunkInput extends Closeable {

    void readToHeap(long chunk, Reference<ByteBuffer> byteBuffer) throws IOException, ChunkNotExistException;

    boolean contains(long chunk);

}
