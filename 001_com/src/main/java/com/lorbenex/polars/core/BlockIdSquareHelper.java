/*
 * Static accessors that hand out the internal column map and slot array of a BlockIdSquare by
 * reference, without copying.
 */
package com.lorbenex.polars.core;

import it.unimi.dsi.fastutil.ints.Int2IntMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlockIdSquareHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger(BlockIdSquareHelper.class);

    public static Int2IntMap getColumn2Index(BlockIdSquare blockIdSquare) {
        return blockIdSquare.column2Index;
    }

    /**
     * 不允许外部使用
     */
    @Deprecated
    public static long[][] getBlockIds(BlockIdSquare blockIdSquare) {
        return blockIdSquare.blockIds;
    }
}
