/*
 * Feeds 1 and 3, then 5, into group 0 of an IntMultiPercentile that asks only for 0.5, across two
 * execute calls.
 */
package com.lorbenex.polars.gen.aggregation;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * An array of percentiles over a group whose rows arrive in two blocks.
 */
class PercentileAggregatorsTest {

    @Test
    void multiPercentileOverTwoBlocksHoldsOneValuePerPercentile() {
        PercentileAggregators.IntMultiPercentile aggregator = new PercentileAggregators.IntMultiPercentile(new double[]{0.5});
        aggregator.ensureCapacity(1);
        aggregator.execute(new IntArrayDataColumn(new int[]{1, 3}, 2, DataTypes.INT), 2, new int[]{0, 0});
        // The second block goes to the same group 0; the output array is still expected to hold
        // one entry per requested percentile, not one per block.
        aggregator.execute(new IntArrayDataColumn(new int[]{5}, 1, DataTypes.INT), 1, new int[]{0});

        DataColumn percentiles = aggregator.getOutput(0, 1).getArray(0);
        assertEquals(1, percentiles.rowSize());
        assertEquals(3.0, percentiles.getDouble(0));
    }
}
