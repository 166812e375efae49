/*
 * Runs three NthWindowHelper variants (nullable INT, error-carrying nullable INT and nullable
 * STRING) through one helper. Each variant is built with (3, false, false), given a one-value
 * column for group 0, and asked to write group 0 into an output builder. The group holds fewer
 * than three values, so each is expected to write null.
 */
package com.lorbenex.polars.gen.nthoperator;

import com.lorbenex.polars.block.operator.windowBI.executor.nth.NthWindowHelper;
import com.lorbenex.polars.block.operator.windowBI.executor.nth.NullableStringNthWindowHelper;
import com.lorbenex.polars.hihidata.data.column.impl.SupportErrorDataColumnCreator;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataTypes;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The third value from the bottom of a window group that holds a single value: there is none, so
 * the result is null.
 */
class NthWindowHelpersTest {

    /**
     * ensureCapacity(1) sizes for group 0 before add; getData then writes one row per group id
     * into the caller's builder, which each test creates with the same type as its values.
     */
    private static void assertThirdFromBottomIsNull(NthWindowHelper helper, DataColumnBuilder builder, DataColumn oneValue) {
        helper.ensureCapacity(1);
        helper.add(oneValue, new int[]{0});
        helper.getData(builder, new int[]{0});
        assertTrue(builder.build().isNull(0));
    }

    @Test
    void thirdFromBottomOfOneIntIsNull() {
        DataColumnBuilder values = DataColumnCreator.create(DataTypes.NULLABLE_INT, 1);
        values.writeInt(5);
        // The output builder is a second one of the same type, separate from the builder that
        // holds the input value.
        assertThirdFromBottomIsNull(new NthWindowHelpers.NullableIntNthWindowHelper(3, false, false),
                DataColumnCreator.create(DataTypes.NULLABLE_INT, 1), values.build());
    }

    @Test
    void thirdFromBottomOfOneErrableIntIsNull() {
        // The error-carrying type comes from SupportErrorDataColumnCreator, not DataColumnCreator,
        // both for the input values and for the output builder.
        SupportErrorDataColumnCreator creator = new SupportErrorDataColumnCreator();
        DataColumnBuilder values = creator.process(HiDataTypes.ERRABLE_NULLABLE_INT).create(1);
        values.writeInt(5);
        assertThirdFromBottomIsNull(new com.lorbenex.polars.hihidata.gen.nthoperator.NthWindowHelpers.SupportErrorIntNthWindowHelper(3, false, false),
                creator.process(HiDataTypes.ERRABLE_NULLABLE_INT).create(1), values.build());
    }

    @Test
    void thirdFromBottomOfOneStringIsNull() {
        DataColumnBuilder values = DataColumnCreator.create(DataTypes.NULLABLE_STRING, 1);
        values.writeUTF8String(UTF8String.fromString("x"));
        assertThirdFromBottomIsNull(new NullableStringNthWindowHelper(3, false, false),
                DataColumnCreator.create(DataTypes.NULLABLE_STRING, 1), values.build());
    }
}
