/*
 * Joins BlockIterator over Context with Closeable, Resource and BlockIdProvider in one interface.
 */
package com.lorbenex.polars.io;

import com.lorbenex.polars.operator.BlockIdProvider;
import com.lorbenex.polars.spi.data.BlockIterator;

import java.io.Closeable;
import java.util.Optional;

public interface BlockInputStream extends BlockIterator<Context>, Closeable, BlockIdProvider, Resource {

    /**
     * 获取当前block的blockId，默认为empty
     */
    @Override
    default Optional<Long> getCurrentBlockId() {
        return Optional.empty();
    }
}
