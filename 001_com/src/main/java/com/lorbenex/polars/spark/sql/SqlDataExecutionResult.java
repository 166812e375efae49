/*
 * Holds a query's output as an iterator of blocks together with the column metadata that describes
 * them.
 */
package com.lorbenex.polars.spark.sql;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.util.Iterator;

public class SqlDataExecutionResult implements SqlExecutionResult {

    private final String desc;

    private final boolean isSuccess;

    private final Iterator<Block> blockIterator;

    private final BlockMeta blockMeta;

    public SqlDataExecutionResult(Iterator<Block> blockIterator, BlockMeta blockMeta, String desc, boolean isSuccess) {
        this.blockIterator = blockIterator;
        this.desc = desc;
        this.isSuccess = isSuccess;
        this.blockMeta = blockMeta;
    }

    @Override
    public String desc() {
        return desc;
    }

    @Override
    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * Returns the same iterator on every call, so blocks read by one caller are not seen again by
     * another.
     */
    public Iterator<Block> getData() {
        return blockIterator;
    }

    public BlockMeta getBlockMeta() {
        return blockMeta;
    }
}
