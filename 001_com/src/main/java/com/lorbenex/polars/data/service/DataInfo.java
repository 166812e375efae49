/*
 * Immutable pairing of one data block with a finish flag passed along with it.
 */
package com.lorbenex.polars.data.service;

import com.lorbenex.polars.spi.data.Block;

/**
 * 数据信息
 */
public class DataInfo {
    private final Block block;
    private final boolean isFinish;

    public DataInfo(Block block, boolean isFinish) {
        this.block = block;
        this.isFinish = isFinish;
    }

    public Block getBlock() {
        return block;
    }

    public boolean isFinish() {
        return isFinish;
    }

}
