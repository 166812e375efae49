/*
 * Feeds three string rows, all with group id 0, into a LowCardAppendAggregator and reads the
 * joined text of that one group back as UTF-8. ensureCapacity(1) is called before execute, and
 * getOutput(0, 1) reads the single group.
 */
package com.lorbenex.polars.block.operator.aggregation.gen;

import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * STRING_DISTINCT_APPEND on a low-cardinality column: a group's distinct values are joined with
 * the given separator.
 */
class LowCardAppendAggregatorTest {

    @Test
    void separatorLongerThanOneByteIsWrittenWhole() {
        DataColumnBuilder values = DataColumnCreator.create(DataTypes.STRING, 3);
        values.writeString("a");
        values.writeString("bc");
        // Duplicates the first row; a distinct append keeps "a" only once.
        values.writeString("a");
        LowCardAppendAggregator aggregator = new LowCardAppendAggregator(", ");
        aggregator.ensureCapacity(1);
        aggregator.execute(values.build(), 3, new int[]{0, 0, 0});

        String joined = new String(aggregator.getOutput(0, 1).getSlice(0).getBytes(), StandardCharsets.UTF_8);
        // Either order is accepted, so the test fixes only the separator and the set of values,
        // not the order in which the aggregator emits them.
        assertTrue(joined.equals("a, bc") || joined.equals("bc, a"), joined);
    }
}
