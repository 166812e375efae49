/*
 * Reference to a block stored under a persist id. The block itself is not held here and is fetched
 * through the supplied lookup function on every getData call.
 */
package com.lorbenex.polars.data.service;

import com.lorbenex.polars.spi.data.Block;

import java.util.Optional;
import java.util.function.Function;

/**
 * 磁盘上的数据索引，通过PersistId唯一绑定数据
 */
public class DiskSinkDataReference extends BaseDataReference {
    private final long persistId;
    /**
     * The finish flag is stored here because the lookup returns only the block.
     */
    private final boolean isFinish;
    private final Function<Long, Optional<Block>> persistId2Block;

    public DiskSinkDataReference(Function<Long, Optional<Block>> persistId2Block,
                                 int startRefCount, long sequenceNumber,  long persistId, boolean isFinish) {
        super(startRefCount, sequenceNumber);
        this.persistId2Block = persistId2Block;
        this.persistId = persistId;
        this.isFinish = isFinish;
    }

    @Override
    public DataInfo getData() {
        // Nothing is cached, so each call runs the lookup again. An empty result throws
        // IllegalArgumentException naming the persist id instead of returning null.
        Optional<Block> data = persistId2Block.apply(persistId);
        if(data.isPresent()){
            return new DataInfo(data.get(), isFinish);
        } else {
            throw new IllegalArgumentException("Can't find block, persist id : " + persistId);
        }
    }

    @Override
    public DataReferenceType getType() {
        return DataReferenceType.DISK;
    }

    public long getPersistId() {
        return persistId;
    }
}
