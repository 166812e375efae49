/*
 * Chunk writer for tier stacks that redeclares both write overloads, which may throw IOException,
 * without adding members.
 */
package com.lorbenex.polars.ubs.tier;

import com.lorbenex.polars.ubs.store.ChunkWriter;

import java.io.IOException;

public interface StackDataWriter extends ChunkWriter {

    @Override
    void write(long blockId, byte[] data) throws IOException;

    @Override
    void write(long blockId, byte[] head, byte[] body) throws IOException;
}
