/*
 * Counts distinct strings per group. Each group gets a hash set of the UTF8String values passed to
 * addRow, and getNextRow writes the current group's set size as an INT.
 */
package com.lorbenex.polars.block.operator.windowBI.function;

import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.tools.array.ObjectBigArray;

import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

public class StringDistinctCountWindowBIProcessor extends AbstractAggregateWindowBIProcessor {
    protected int groupId = -1;
    protected ObjectBigArray<ObjectOpenHashSet<UTF8String>> distinct = new ObjectBigArray<>();
    /**
     * -1 means not yet recorded; only the first column seen by addRow is added to the reported
     * size.
     */
    protected long dataRetainedSize = -1;

    @Override
    public void setGroupId(int groupId) {
        this.groupId = groupId;
        distinct.ensureCapacity(groupId + 1);
        // Sets are created lazily the first time a group is selected, so returning to a group
        // keeps its values.
        if (distinct.get(groupId) == null) {
            distinct.set(groupId, new ObjectOpenHashSet<>());
        }
    }

    @Override
    public void addRow(DataColumn dataColumn, int row) {
        distinct.get(groupId).add(dataColumn.getUTF8String(row));
        if (dataRetainedSize == -1) {
            dataRetainedSize = dataColumn.getRetainedSize();
        }
    }

    @Override
    public void getNextRow(DataColumnBuilder builder) {
        builder.writeInt(distinct.get(groupId).size());
    }

    @Override
    public DataType getRetType() {
        return DataTypes.INT;
    }

    @Override
    public long getRetainedSize() {
        // Sums the per-group set storage and the single recorded column size.
        return distinct.getRetainedSize() + dataRetainedSize;
    }
}
