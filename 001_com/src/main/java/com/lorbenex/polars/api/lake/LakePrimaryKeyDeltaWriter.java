/*
 * Writer that takes blocks tagged APPEND, DELETE or UPSERT in batches, returns each result as a
 * Future, and ends with commit or rollback.
 */
package com.lorbenex.polars.api.lake;

import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.Block;

import java.util.List;
import java.util.concurrent.Future;

public interface LakePrimaryKeyDeltaWriter {
    void init();

    /**
     * Wraps the block and its type in a one-element immutable list and hands it to writeBatch.
     */
    default Future<AppendBlockResult> write(Block block, LakeWriteBlockType lakeWriteBlockType){
        return writeBatch(ImmutableList.of(new LakeWriteData(block, lakeWriteBlockType)));
    }

    Future<AppendBlockResult> writeBatch(List<LakeWriteData> writeData);

    void commit(String commitInfo);

    void rollback();

    String getWriterId();
}
