package com.lorbenex.polars.ubs;

import java.util.Arrays;

/**
 * A block of a storage file: the chunk id of each of its columns, in column order.
 */
public final class BlockId {
    private final long[] chunkIds;

    private BlockId(long[] chunkIds) {
        this.chunkIds = chunkIds;
    }

    public static BlockId wrap(long... chunkIds) {
        return new BlockId(chunkIds.clone());
    }

    /**
     * columnCount columns all stored in chunk chunkId.
     */
    public static BlockId fill(long chunkId, int columnCount) {
        long[] chunkIds = new long[columnCount];
        Arrays.fill(chunkIds, chunkId);
        return new BlockId(chunkIds);
    }

    public long[] getChunkIds() {
        return chunkIds;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return Arrays.equals(chunkIds, ((BlockId) o).chunkIds);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(chunkIds);
    }

    @Override
    public String toString() {
        return "BlockId" + Arrays.toString(chunkIds);
    }
}
