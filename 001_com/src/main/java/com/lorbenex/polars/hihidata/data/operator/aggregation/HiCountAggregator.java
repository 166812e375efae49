/*
 * Counts rows per group for COUNT, and counts error rows even when null rows are skipped.
 */
package com.lorbenex.polars.hihidata.data.operator.aggregation;

import com.lorbenex.polars.block.operator.aggregation.gen.CountAggregator;
import com.lorbenex.polars.spi.data.column.DataColumn;

public class HiCountAggregator extends CountAggregator {
    /**
     * When true, null rows that are not errors are not counted. The no-argument constructor sets
     * it to true.
     */
    private final boolean ignoreNulls;

    public HiCountAggregator() {
        this(true);
    }

    public HiCountAggregator(boolean ignoreNulls) {
        super();
        this.ignoreNulls = ignoreNulls;
    }

    @Override
    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
        for (int row = 0; row < rowSize; row++) {
            int groupId = groupIds[row];
            // Group id -1 marks a row that belongs to no group. Capacity grows before the
            // increment so that groupId is a valid index. Example with ignoreNulls true: rows 5,
            // null and error add 2 to their group.
            if (groupId != -1) {
                countArr.ensureCapacity(groupId + 1);
                if (!ignoreNulls || dc.isError(row) || !dc.isNull(row)) {
                    countArr.increment(groupId);
                }
            }
        }
    }
}
