/*
 * Caps a block at the post limit or the standard block row size, whichever is smaller.
 */
package com.lorbenex.spider.input;

import com.lorbenex.polars.utils.Constants;

public class DefaultBlockSizeCalculator implements BlockSizeCalculator<BlockSizeInfo> {

    @Override
    public int blockSize(BlockSizeInfo blockSizeInfo) {
        return (int) Math.min(blockSizeInfo.getPostLimit(), Constants.BLOCK_ROW_SIZE);
    }
}
