/*
 * Runs a NullableCountAggregator cumulatively over three rows of one group, the middle row null,
 * and checks the running count after each row.
 */
package com.lorbenex.polars.block.operator.aggregation.gen;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataTypes;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

/**
 * A running count that does not ignore nulls (a cumulative window count) counts null rows too.
 */
class NullableCountAggregatorTest {

    @Test
    void cumulativeCountCountsNullRowsWhenNullsAreNotIgnored() {
        DataColumnBuilder values = DataColumnCreator.create(DataTypes.NULLABLE_INT, 3);
        values.writeInt(1);
        values.writeNull();
        values.writeInt(2);
        // The false argument is the setting under test: nulls are not ignored.
        NullableCountAggregator aggregator = new NullableCountAggregator(false);
        aggregator.ensureCapacity(1);

        // All three rows carry group id 0, so the counts accumulate in one group. Row 0 gives 1,
        // the null row gives 2 and row 2 gives 3; skipping the null would instead give 1, 1, 2.
        DataColumn counts = aggregator.executeCumulative(values.build(), 3, new int[]{0, 0, 0});
        assertArrayEquals(new int[]{1, 2, 3}, new int[]{counts.getInt(0), counts.getInt(1), counts.getInt(2)});
    }
}
