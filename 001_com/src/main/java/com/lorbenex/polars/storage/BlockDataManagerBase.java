/*
 * Implements BlockDataManager and adds byte-array serialize and deserialize, an output-stream
 * opener and computeSecurity. Its state is a map from Integer keys to BlockStorageMeta and an int
 * named blockIdMax.
 */
package com.lorbenex.polars.storage;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.io.BlockInputStream;
import com.lorbenex.polars.io.BlockOutputStream;
import com.lorbenex.polars.spi.data.Block;

import java.util.Map;

public class BlockDataManagerBase implements BlockDataManager {
    /**
     * Per-block storage metadata keyed by Integer, while BlockStorageMeta itself holds a long id.
     */
    private Map<Integer, BlockStorageMeta> metas;
    private int blockIdMax;

    public static BlockDataManagerBase deserialize(byte[] data) {
        return null;
    }

    @Override
    public int write(Block block) {
        return 0;
    }

    public long computeSecurity(Block block) {
        return -1;
    }

    public BlockOutputStream openBlockOutStream() {
        return null;
    }

    @Override
    public BlockInputStream read(int[] blockIds, Column[] columns) {
        return null;
    }

    public byte[] serialize() {
        return null;
    }
}
