/*
 * Contract for spilling block iterators and reading them back as a list of iterators; closeable.
 */
package com.lorbenex.polars.block.spiller;

import com.lorbenex.polars.spi.data.Block;

import java.io.Closeable;
import java.util.Iterator;
import java.util.List;

public interface Spiller extends Closeable {
    void spill(Iterator<Block> blocks);

    List<Iterator<Block>> getSpills();
}
