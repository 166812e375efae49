/*
 * Assigns each row a 1-based bucket number out of buckets, with rowCount taken from the index's
 * group count at reset; with fewer rows than buckets, each row gets its own bucket.
 */
package com.lorbenex.polars.block.operator.window;

import com.lorbenex.polars.spi.data.column.DataColumnBuilder;

public class NTileWindowExecutor extends RankingWindowExecutor {
    private final int buckets;
    private int rowCount;

    public NTileWindowExecutor(int buckets) {
        this.buckets = buckets;
    }

    @Override
    public void reset() {
        rowCount = data.getGroupCount();
    }

    @Override
    protected void processRow(DataColumnBuilder builder, boolean newPeerGroup, int peerGroupCount, int currentPosition) {
        builder.writeInt(bucket(buckets, currentPosition) + 1);
    }

    private int bucket(int buckets, int currentRow) {
        if (rowCount < buckets) {
            return currentRow;
        }

        // Earlier buckets take one extra row each for the remainder: rowCount 10 and 3 buckets put
        // rows 0-3 in bucket 0, rows 4-6 in bucket 1 and rows 7-9 in bucket 2, written as 1, 2 and
        // 3.
        int remainderRows = rowCount % buckets;
        int rowsPerBucket = rowCount / buckets;
        if (currentRow < (rowsPerBucket + 1) * remainderRows) {
            return currentRow / (rowsPerBucket + 1);
        }
        return (currentRow - remainderRows) / rowsPerBucket;
    }

}
