package com.lorbenex.polars.api.lake;

import com.lorbenex.polars.spi.data.Block;

import java.util.Optional;
import java.util.concurrent.Future;

/**
 * Lake writer
 *
 */
public interface LakeWriter {
    /**
     * Initialize lake write job
     */
    void init();

    /**
     * Get current check point number
     *
     * @return current check point number
     */
    Optional<String> getCurrentCheckPointNumber();

    /**
     * Write data to lake async
     *
     * @param block data
     * @return result of the asynchronous append
     */
    Future<AppendBlockResult> append(Block block);

    /**
     * Encode data to block, than wait for commit
     *
     * @param data a row of data
     */
    void append(Object[] data);

    /**
     * Commit data to lake
     *
     * @param checkPointNumber check point number,
     */
    void commit(String checkPointNumber);

    /**
     * Get connection id of the connect to data lake
     *
     * @return connection id of the connection of data lake
     */
    String getConnectionId();

    /**
     * Rollback data
     */
    void rollback();

    /**
     * Get write info
     *
     * @return write info
     */
    LakeWriteInfo getLakeWriteInfo();
}
