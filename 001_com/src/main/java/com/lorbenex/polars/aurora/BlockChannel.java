/*
 * Contract for the read and write channels over one Aurora data file. Blocks are appended and
 * identified by a long id and read back by that id. A channel can be closed, or destroyed with a
 * reason that later calls report.
 */
package com.lorbenex.polars.aurora;

import com.lorbenex.polars.spi.data.Block;

import java.io.Closeable;
import java.io.IOException;
import java.util.Optional;

/**
 * AuroraBlock读写通道的接口;
 */
public interface BlockChannel extends Closeable {

    SimpleAuroraFileMeta getFileMeta();

    long channelId();

    long appendBlock(Block block) throws IOException;

    Optional<Block> readBlock(long id) throws IOException;

    void destroy(String info) throws IOException;

    boolean isClosed();

    boolean isDestroyed();
}
