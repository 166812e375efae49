/*
 * Counts distinct strings per group the same way as its parent but skips null rows; the first call
 * still records the column's retained size, even when that row is null.
 */
package com.lorbenex.polars.block.operator.windowBI.function;

import com.lorbenex.polars.spi.data.column.DataColumn;

public class NullableStringDistinctCountWindowBIProcessor extends StringDistinctCountWindowBIProcessor {
    @Override
    public void addRow(DataColumn dataColumn, int row) {
        if (!dataColumn.isNull(row)) {
            distinct.get(groupId).add(dataColumn.getUTF8String(row));
        }
        if (dataRetainedSize == -1) {
            dataRetainedSize = dataColumn.getRetainedSize();
        }
    }
}
