/*
 * Accumulates the row count and retained size of every Block passed to update, and reset replaces
 * both with values from a protobuf message, which is how deserializeTableStatistics rebuilds it.
 */
package com.lorbenex.polars.spi.data.column.statistics;

import com.lorbenex.polars.spi.data.Block;

public class TableStatisticImpl implements TableStatistics {

    private long rowsCount = 0;

    private long tableSize = 0;

    @Override
    public void update(Block block) {
        // The totals keep growing over repeated calls, so one instance sums a whole sequence of
        // blocks.
        rowsCount += block.getRowSize();
        tableSize += block.getRetainedSize();
    }

    @Override
    public void reset(com.lorbenex.polars.data.column.statistics.ProtoStatistics.TableStatistics ts) throws StatisticVersionException {
        // Overwrites rather than adds, dropping anything gathered through update before this call.
        rowsCount = ts.getRowsCount();
        tableSize = ts.getTableSize();
    }

    @Override
    public long getRowsCount() {
        return rowsCount;
    }

    @Override
    public long getTableSize() {
        return tableSize;
    }

    @Override
    public String toString() {
        return String.format("{rowsCount=%d,tableSize=%d}", rowsCount, tableSize);
    }
}
