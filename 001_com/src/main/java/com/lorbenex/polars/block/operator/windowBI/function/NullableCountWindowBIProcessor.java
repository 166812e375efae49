/*
 * Counts rows per group the same way as its parent, except that rows whose value is null are not
 * counted.
 */
package com.lorbenex.polars.block.operator.windowBI.function;

import com.lorbenex.polars.spi.data.column.DataColumn;

public class NullableCountWindowBIProcessor extends CountWindowBIProcessor {
    @Override
    public void addRow(DataColumn dataColumn, int row) {
        if (!dataColumn.isNull(row)) {
            count.increment(groupId);
        }
    }
}
