/*
 * Builds a three-row errable nullable int column holding null, 1 and a DIV0 error. It then
 * compares the rows in pairs under ascending nulls-first order. All three pairs are checked,
 * including null against the error directly. An order that agrees for neighbours but is cyclic
 * overall would therefore fail.
 */
package com.lorbenex.polars.hihidata.data.operator.topn;

import com.lorbenex.polars.hihidata.data.column.impl.SupportErrorDataColumnCreator;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.hihidata.data.column.DataColumnSupportErrorBuilder;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Ascending with nulls first over an errable column: null, then values, then errors, with no
 * cycle among the three.
 */
class ColumnComparatorProviderTest {

    @Test
    void ascendingNullsFirstPutsNullBeforeValueBeforeError() {
        // The builder comes from the error-supporting creator. The cast to
        // DataColumnSupportErrorBuilder two lines down relies on that.
        DataColumnBuilder builder = new SupportErrorDataColumnCreator().process(HiDataTypes.ERRABLE_NULLABLE_INT).create(3);
        // Rows: 0 is null, 1 is the value 1, 2 is the DIV0 error.
        builder.writeNull();
        builder.writeInt(1);
        ((DataColumnSupportErrorBuilder) builder).writeErr(ErrorValueType.DIV0);
        DataColumn column = builder.build();
        ColumnComparator comparator = new ColumnComparatorProvider(SortOrder.ASC_NULLS_FIRST).process(HiDataTypes.ERRABLE_NULLABLE_INT);

        // A negative result means the left row sorts first, so null comes before the value.
        assertTrue(comparator.compare(column, 0, column, 1) < 0);
        assertTrue(comparator.compare(column, 1, column, 2) < 0);
        assertTrue(comparator.compare(column, 0, column, 2) < 0);
    }
}
