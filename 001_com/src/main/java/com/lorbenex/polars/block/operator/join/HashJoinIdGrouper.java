/*
 * Maps join-key rows of two sources to integer group ids. The shown callers put one source's keys
 * and look up the other's, and read -1 as not found; the owner closes it and reports its size.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.column.DataColumn;

import java.io.Closeable;

public interface HashJoinIdGrouper extends Closeable, KnownSize {

    void open();

    void withThreshold(int threshold);

    int putGroupId4Source0(DataColumn[] sourceJoinCol, int sourceRow);

    int getGroupId4Source0(DataColumn[] sourceJoinCol, int sourceRow);

    int putGroupId4Source1(DataColumn[] sourceJoinCol, int sourceRow);

    int getGroupId4Source1(DataColumn[] sourceJoinCol, int sourceRow);
}
