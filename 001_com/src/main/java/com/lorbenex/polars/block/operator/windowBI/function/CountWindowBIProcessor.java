/*
 * Counts rows per group for a window aggregate. setGroupId picks the current group, addRow adds
 * one to that group's counter for every row whether null or not, and getNextRow writes the counter
 * as an INT.
 */
package com.lorbenex.polars.block.operator.windowBI.function;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.tools.array.IntBigArray;

public class CountWindowBIProcessor extends AbstractAggregateWindowBIProcessor {
    protected int groupId = -1;
    protected final IntBigArray count = new IntBigArray();

    @Override
    public void setGroupId(int groupId) {
        this.groupId = groupId;
        // Grows the counter array on every call, so setGroupId must come before addRow for a new
        // group id.
        count.ensureCapacity(groupId + 1);
    }

    @Override
    public void addRow(DataColumn dataColumn, int row) {
        count.increment(groupId);
    }

    @Override
    public void getNextRow(DataColumnBuilder builder) {
        builder.writeInt(count.get(groupId));
    }

    @Override
    public DataType getRetType() {
        return DataTypes.INT;
    }

    @Override
    public long getRetainedSize() {
        return count.getRetainedSize();
    }
}
