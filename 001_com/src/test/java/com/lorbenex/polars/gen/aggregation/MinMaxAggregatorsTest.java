/*
 * Feeds a one-group nullable INT column [null, 4] to NullableIntMin, once through the path that
 * takes a sort order and once through the plain cumulative path. Both are expected to give the
 * running minimum per row as [null, 4]. A shared helper reads an output column back into boxed
 * integers, so nulls compare directly in assertEquals.
 */
package com.lorbenex.polars.gen.aggregation;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.tools.IntIntPair;

import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A running MIN (a cumulative window) over a nullable column whose group starts with a null row.
 */
class MinMaxAggregatorsTest {

    /**
     * Row 0 is null and row 1 is 4, so the group has no value yet at its first row.
     */
    private static DataColumn values() {
        DataColumnBuilder values = DataColumnCreator.create(DataTypes.NULLABLE_INT, 2);
        values.writeNull();
        values.writeInt(4);
        return values.build();
    }

    /**
     * Checks isNull before getInt so a null row comes out as null, not as whatever int its slot
     * holds.
     */
    private static List<Integer> ints(DataColumn column) {
        Integer[] result = new Integer[column.rowSize()];
        for (int row = 0; row < column.rowSize(); row++) {
            result[row] = column.isNull(row) ? null : column.getInt(row);
        }
        return Arrays.asList(result);
    }

    @Test
    void runningMinInSortOrderIsNullBeforeTheGroupHasAValue() {
        MinMaxAggregators.NullableIntMin aggregator = new MinMaxAggregators.NullableIntMin();
        aggregator.ensureCapacity(1);
        // The two IntIntPair entries differ only in their second value, 0 then 1, matching the two
        // rows in their stored order.
        LongArrayList order = new LongArrayList(new long[]{IntIntPair.encode(0, 0), IntIntPair.encode(0, 1)});

        List<DataColumn> result = aggregator.executeCumulativeWithOrder(
                Collections.singletonList(new IntArrayDataColumn(new int[2], 2, DataTypes.INT)),
                Collections.singletonList(values()), order);
        assertEquals(Arrays.asList(null, 4), ints(result.get(0)));
    }

    @Test
    void runningMinIsNullBeforeTheGroupHasAValue() {
        MinMaxAggregators.NullableIntMin aggregator = new MinMaxAggregators.NullableIntMin();
        aggregator.ensureCapacity(1);

        // Group ids {0, 0} put both rows in group 0, the one slot that ensureCapacity(1) has sized
        // for.
        assertEquals(Arrays.asList(null, 4), ints(aggregator.executeCumulative(values(), 2, new int[]{0, 0})));
    }
}
