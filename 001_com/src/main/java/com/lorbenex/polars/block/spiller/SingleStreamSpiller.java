/*
 * Contract for spilling blocks into one stream and reading them back; closeable.
 */
package com.lorbenex.polars.block.spiller;

import com.lorbenex.polars.spi.data.Block;

import java.io.Closeable;
import java.util.Iterator;

public interface SingleStreamSpiller
    extends Closeable
{
    void spill(Iterator<Block> blocks);

    Iterator<Block> getSpilledBlocks();
}
