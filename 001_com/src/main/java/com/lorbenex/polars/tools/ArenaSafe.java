/*
 * Hands out Slices by bumping an offset through byte-array chunks, with offsets counted from
 * Platform.BYTE_ARRAY_OFFSET; a request that does not fit the current chunk starts a new chunk of
 * at least 8 KiB.
 */
package com.lorbenex.polars.tools;

import com.lorbenex.polars.spi.data.utils.Platform;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

@Deprecated
public class ArenaSafe {

    private static final int MIN_CHUNK_SIZE = 8 * 1024;

    private final ObjectArrayList<byte[]> chunks = new ObjectArrayList<>();
    private byte[] head;
    private int offset;
    private int endOffset;

    public ArenaSafe() {
        addChunk(0);
    }

    private void addChunk(int minSize) {
        if (minSize < MIN_CHUNK_SIZE) {
            minSize = MIN_CHUNK_SIZE;
        }
        head = new byte[minSize];
        chunks.add(head);
        offset = Platform.BYTE_ARRAY_OFFSET;
        endOffset = Platform.BYTE_ARRAY_OFFSET + minSize;
    }

    public Slice alloc(int size) {
        if (offset + size > endOffset) {
            // The rest of the old chunk is left unused: with 8000 of 8192 bytes taken, alloc(500)
            // opens a fresh 8192-byte chunk.
            addChunk(size);
        }
        offset += size;
        return new Slice(head, offset - size);
    }
}
