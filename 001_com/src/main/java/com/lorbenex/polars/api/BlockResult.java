/*
 * A successful Result carrying a single Block. getBlock reads it from the inherited obj field.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.spi.data.Block;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlockResult extends SuccessResult<Block> {
    private static final Logger LOGGER = LoggerFactory.getLogger(BlockResult.class);

    public BlockResult(String desc, Block block) {
        super(desc, block);
    }

    public Block getBlock() {
        return obj;
    }
}
