/*
 * Aggregates one string row into group 0, then asks for nullable output over group ids {0, -1}.
 * The NullableStringMin from MinMaxStringAggregators and the one from BiMinMaxStringAggregators
 * both run through the same helper.
 */
package com.lorbenex.polars.gen.aggregation;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataTypes;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * MIN of a string column read for other groups, as a period comparison does: a row with no
 * comparable group (id -1) comes out null.
 */
class MinMaxStringAggregatorsTest {

    private static void assertNullForRowInNoGroup(Aggregator aggregator) {
        DataColumnBuilder values = DataColumnCreator.create(DataTypes.NULLABLE_STRING, 1);
        values.writeUTF8String(UTF8String.fromString("x"));
        aggregator.ensureCapacity(1);
        // One row, given group 0, makes that group's minimum "x".
        aggregator.execute(values.build(), 1, new int[]{0});

        // Output row 0 reads group 0; output row 1 has id -1 and must be null, not a group's
        // value.
        DataColumn output = aggregator.getNullableOutput(new int[]{0, -1});
        assertEquals("x", output.getUTF8String(0).toString());
        assertTrue(output.isNull(1));
    }

    @Test
    void nullableOutputWritesNullForRowInNoGroup() {
        assertNullForRowInNoGroup(new MinMaxStringAggregators.NullableStringMin());
    }

    @Test
    void biNullableOutputWritesNullForRowInNoGroup() {
        assertNullForRowInNoGroup(new BiMinMaxStringAggregators.NullableStringMin());
    }
}
