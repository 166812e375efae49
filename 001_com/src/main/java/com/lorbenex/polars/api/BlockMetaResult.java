/*
 * A successful Result whose payload is a BlockMeta. getBlockMeta returns it straight from the
 * inherited obj field.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.spi.data.BlockMeta;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlockMetaResult extends SuccessResult<BlockMeta> {
    private static final Logger LOGGER = LoggerFactory.getLogger(BlockMetaResult.class);

    public BlockMetaResult(String desc, BlockMeta blockMeta) {
        super(desc, blockMeta);
    }

    public BlockMeta getBlockMeta() {
        return obj;
    }
}
