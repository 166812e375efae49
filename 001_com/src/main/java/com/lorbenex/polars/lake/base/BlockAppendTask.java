/*
 * Holds one batch of blocks for an appender, each paired with its op type, and computes the
 * batch's row count and approximate memory size once at construction.
 */
package com.lorbenex.polars.lake.base;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.tools.Pair;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class BlockAppendTask implements KnownSize {
    private final String appendId;
    private final long retainedSize;
    private final String processId;
    private final String connectionId;
    private final long dataRowSize;
    private final List<Pair<Block, LakeWriteDataOpType>> data;

    public BlockAppendTask(String connectionId, String appendId, String processId, List<Pair<Block, LakeWriteDataOpType>> data) {
        this.connectionId = connectionId;
        this.appendId = appendId;
        this.processId = processId;
        this.data = data;
        // The AtomicLongs only serve as mutable holders the lambda can update; the sums are taken
        // once, so later changes to the blocks are not reflected.
        AtomicLong dataMemSize = new AtomicLong();
        AtomicLong dataRowSize = new AtomicLong();
        data.stream().forEach((e) ->
        {
            dataMemSize.addAndGet(e.getKey().getRetainedSize());
            dataRowSize.addAndGet(e.getKey().getRowSize());
        });
        // Adds the byte lengths of the append and connection ids (default charset) to the blocks'
        // retained sizes; for example, ids of 8 and 6 bytes with blocks of 1000 and 500 give 1514.
        // The process id is not counted.
        this.retainedSize = appendId.getBytes().length + dataMemSize.get() + connectionId.getBytes().length;
        this.dataRowSize = dataRowSize.get();
    }


    public String getAppendId() {
        return appendId;
    }

    public List<Pair<Block, LakeWriteDataOpType>> getData() {
        return data;
    }

    public String getProcessId() {
        return processId;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public long getDataRowSize() {
        return dataRowSize;
    }

    @Override
    public long getRetainedSize() {
        return retainedSize;
    }
}
