/*
 * Pairs one block with the operation type it is written as; writeBatch takes a list of these.
 */
package com.lorbenex.polars.api.lake;

import com.lorbenex.polars.spi.data.Block;

public class LakeWriteData {
    private final Block block;

    private final LakeWriteBlockType lakeWriteBlockType;

    public LakeWriteData(Block block, LakeWriteBlockType lakeWriteBlockType) {
        this.block = block;
        this.lakeWriteBlockType = lakeWriteBlockType;
    }

    public Block getBlock() {
        return block;
    }

    public LakeWriteBlockType getLakeWriteBlockType() {
        return lakeWriteBlockType;
    }
}
