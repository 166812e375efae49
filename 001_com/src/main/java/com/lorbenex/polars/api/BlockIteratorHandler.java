/*
 * Iterates over a sequence of blocks. open starts a pass and nextBlock advances it. The current
 * block and its meta are available only after nextBlock has succeeded.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.io.Closeable;
import java.util.Optional;
import java.util.function.Supplier;

public interface BlockIteratorHandler extends Closeable {
    void open();

    /**
     * 如果 block 存在，在每次 open 的时候都需要调用该方法获取到第一个 block
     * 且获取到block之后才可以获取到元数据信息
     *
     * @return 是否获取到block
     */
    boolean nextBlock();

    Supplier<Optional<Block>> getCurrentBlock();

    Optional<BlockMeta> getBlockMeta();
}
