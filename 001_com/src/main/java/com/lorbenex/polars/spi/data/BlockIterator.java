/*
 * Describes a closable source of blocks, driven by a context value passed to open, nextBlock and
 * getCurrentBlock. The current block is handed out as a supplier of an Optional, and the name and
 * metric name default to the implementing class's simple name.
 */
package com.lorbenex.polars.spi.data;

import java.io.Closeable;
import java.util.Optional;
import java.util.function.Supplier;

public interface BlockIterator<C> extends Closeable {

    void open(C ignore);

    boolean nextBlock(C ignore);

    Supplier<Optional<Block>> getCurrentBlock(C ignore);

    Optional<BlockMeta> getBlockMeta();

    default String getName() {
        return getClass().getSimpleName();
    }

    default String getMetricName() {
        return getClass().getSimpleName();
    }
}
