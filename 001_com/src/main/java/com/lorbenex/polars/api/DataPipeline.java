package com.lorbenex.polars.api;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.util.Optional;

/**
 * block flow type
 *
 */
public interface DataPipeline extends Pipeline<Block> {


    /**
     * same as {@link #tryFetch()}
     */
    default Optional<Block> tryFetchBlock() {
        // Pure delegation with no extra behaviour; a block is consumed just as tryFetch() consumes
        // it.
        return tryFetch();
    }

    /**
     * fetch next block Info without consumer the block
     * 客户端询问下一个数据的概要，并不影响数据消费
     */
    Optional<BlockMeta> getBlockMeta();


}
