/*
 * Contract for table-level statistics that are gathered from Blocks through update, restored from
 * a protobuf message through reset, and read back as a row count and a size.
 */
package com.lorbenex.polars.spi.data.column.statistics;

import com.lorbenex.polars.spi.data.Block;

public interface TableStatistics {

    void update(Block block);

    void reset(com.lorbenex.polars.data.column.statistics.ProtoStatistics.TableStatistics tableStatistics) throws StatisticVersionException;

    long getRowsCount();

    long getTableSize();

    @Override
    String toString();
}
