/*
 * Produces output for a partition without ordering, where every row shares one frame: the executor
 * always receives the full partition both as the peer group and as the frame. process emits rows
 * until the builder reaches outputSize or the cursor reaches partitionEnd, and a later call
 * continues from the saved cursor.
 */
package com.lorbenex.polars.block.operator.window;

import com.lorbenex.polars.spi.data.column.DataColumnBuilder;

public class PartitionedWindowPartition implements WindowPartition {

    private final WindowExecutor executor;
    private final int partitionStart;
    private final int partitionEnd;
    private int cursor;


    public PartitionedWindowPartition(WindowExecutor executor, int partitionStart, int partitionEnd, int cursor) {
        this.executor = executor;
        this.partitionStart = partitionStart;
        this.partitionEnd = partitionEnd;
        this.cursor = cursor;
    }


    @Override
    public void process(DataColumnBuilder builder, int outputSize) {
        while (builder.rowSize() < outputSize && cursor < partitionEnd) {
            executor.processRow(builder, partitionStart, partitionEnd, partitionStart, partitionEnd);
            cursor++;
        }
    }

    @Override
    public int getCursor() {
        return cursor;
    }

    @Override
    public boolean hasNext() {
        return cursor < partitionEnd;
    }

    @Override
    public void clear() {
        executor.clear();
    }
}
