/*
 * Read side of chunk storage, keyed by chunk id, with an existence check and a byte-array
 * convenience read.
 */
package com.lorbenex.polars.ubs.store.vcs;

import com.lorbenex.polars.tools.Reference;
import com.lorbenex.polars.ubs.store.ChunkNotExistException;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

public interface ChunkInput extends Closeable {

    void readToHeap(long chunkId, Reference<ByteBuffer> dataReference) throws IOException, ChunkNotExistException;

    default byte[] read(long chunkId) throws IOException, ChunkNotExistException {
        // Starts from an empty buffer held in a Reference so readToHeap can swap in a larger one;
        // only the bytes before the resulting position are copied out.
        Reference<ByteBuffer> reference = Reference.wrap(ByteBuffer.allocate(0));
        this.readToHeap(chunkId, reference);
        byte[] r = new byte[reference.get().position()];
        reference.get().flip();
        reference.get().get(r);
        return r;
    }

    boolean contains(long chunkId);

}
