/*
 * Single-slot hand-off between the Spark writer and a block pipeline. put registers the block's
 * memory with the context and marks a block as pending, and nextBlock reports whether one is
 * pending. getCurrentBlock releases that memory and clears the flag.
 */
package com.lorbenex.polars.spark.source.write;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.io.IOException;
import java.util.Optional;
import java.util.function.Supplier;

public class PolarSparkDataBridge implements BlockIterator<Context> {
    private Block current = null;
    private BlockMeta blockMeta;
    private boolean isEmpty = true;
    public PolarSparkDataBridge(BlockMeta blockMeta) {
        this.blockMeta = blockMeta;
    }

    @Override
    public void open(Context context) {

    }

    @Override
    public boolean nextBlock(Context context) {
        return !isEmpty;
    }


    public void put(Block block, Context context) {
        context.handleMem(block);
        current = block;
        isEmpty = false;
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        // The supplier reads current when it is invoked, not now, so a put made before it is
        // called makes it return the newer block.
        Supplier<Optional<Block>> r = () -> Optional.ofNullable(current);
        // 先拿走引用, 如果这里不 release ,就没有机会释放内存
        context.releaseMem(current);
        isEmpty = true;
        return r;
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return Optional.of(blockMeta);
    }

    @Override
    public void close() throws IOException {

    }
}
