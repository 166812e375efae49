package com.lorbenex.polars.block.operator.aggregation.gen;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * FIRST of a string column read for other groups, as a period comparison does: a row with no
 * comparable group (id -1) comes out null.
 */
class FirstStringAggregatorsTest {

    @Test
    void nullableOutputWritesNullForRowInNoGroup() {
        DataColumnBuilder values = DataColumnCreator.create(DataTypes.STRING, 1);
        values.writeString("x");
        FirstStringAggregators.FirstStringAggregator aggregator = new FirstStringAggregators.FirstStringAggregator();
        aggregator.ensureCapacity(1);
        aggregator.execute(values.build(), 1, new int[]{0});

        DataColumn output = aggregator.getNullableOutput(new int[]{0, -1});
        assertEquals("x", new String(output.getSlice(0).getBytes(), StandardCharsets.UTF_8));
        assertTrue(output.isNull(1));
    }
}
