/*
 * Feeds one string to group 0, resets the aggregator, feeds another string to the same group and
 * expects the output to hold only the second. The aggregator is handed a Closer opened in
 * try-with-resources. That Closer is closed when the block ends, whether or not the assertion
 * passes. ensureCapacity comes before each execute, both at the start and again after reset.
 */
package com.lorbenex.polars.hihidata.data.operator.aggregation;

import com.lorbenex.polars.hihidata.data.column.impl.SupportErrorDataColumnCreator;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.DataColumnCreatorFactory;
import com.lorbenex.polars.spi.data.type.DataTypes;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The BI distinct string append: a reset aggregator starts its groups anew.
 */
class HiErrableStringDistinctAppendAggregatorTest {

    static {
        // the error-carrying result column, as the BI module registers it at start
        DataColumnCreatorFactory.register(new SupportErrorDataColumnCreator());
    }

    @Test
    void resetDropsEarlierText() throws Exception {
        try (Closer closer = Closer.create()) {
            HiErrableStringDistinctAppendAggregator aggregator = new HiErrableStringDistinctAppendAggregator(closer);
            // Room for one group, group 0, which the group-id arrays below point at.
            aggregator.ensureCapacity(1);
            // Arguments are the input column, a row count of 1 and one group id per row, so row 0
            // goes to group 0.
            aggregator.execute(strings("a"), 1, new int[]{0});
            // Group 0 must start empty after this. If "a" survived, the output would hold both
            // texts instead of "b" alone.
            aggregator.reset();
            aggregator.ensureCapacity(1);
            aggregator.execute(strings("b"), 1, new int[]{0});

            // getNullableOutput takes the group ids to read; position 0 of its result is group 0.
            assertEquals("b", aggregator.getNullableOutput(new int[]{0}).getString(0));
        }
    }

    /**
     * One-row nullable STRING column holding the given text, made through the creators registered
     * in the static block.
     */
    private static DataColumn strings(String value) {
        DataColumnBuilder builder = DataColumnCreator.create(DataTypes.NULLABLE_STRING, 1);
        builder.writeUTF8String(UTF8String.fromString(value));
        return builder.build();
    }
}
