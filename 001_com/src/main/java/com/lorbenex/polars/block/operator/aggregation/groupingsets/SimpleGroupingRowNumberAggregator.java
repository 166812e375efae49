/*
 * Produces, for each group of one grouping set, an int equal to its group id plus one, so the
 * value comes from the group id alone and no row data is read. That is why execute, ensureCapacity
 * and reset do nothing and no per-group state is kept. getOutput covers a contiguous id range,
 * while getNullableOutput maps an arbitrary id list and writes a null wherever the id is -1.
 */
package com.lorbenex.polars.block.operator.aggregation.groupingsets;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.utils.Utils;

import org.openjdk.jol.info.ClassLayout;

/**
 * Numbers the groups of one grouping set in the order they were created, starting at 1.
 */
public class SimpleGroupingRowNumberAggregator implements Aggregator {
    /**
     * getRetainedSize reports only this object's own size, because the aggregator holds no
     * per-group arrays.
     */
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(SimpleGroupingRowNumberAggregator.class).instanceSize();

    public SimpleGroupingRowNumberAggregator() {
    }

    /**
     * The value depends on the group only, not on the rows.
     */
    @Override
    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
    }

    @Override
    public DataColumn getOutput(int startGroupId, int endGroupId) {
        // The builder is sized to the range length. Example: startGroupId 4 and endGroupId 7 write
        // 5, 6 and 7.
        DataColumnBuilder builder = DataColumnCreator.create(getResultType(), endGroupId - startGroupId);
        for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
            builder.writeInt(groupId + 1);
        }
        return builder.build();
    }

    @Override
    public DataColumn getNullableOutput(int[] groupIds) {
        DataColumnBuilder builder = Utils.create(FieldTypes.createNullable(getResultType()), groupIds.length);
        for (int groupId : groupIds) {
            // An id of -1 has no group and becomes a null. The result type is made nullable on the
            // line above so that null can be written.
            if (groupId == -1) {
                builder.writeNull();
            } else {
                builder.writeInt(groupId + 1);
            }
        }
        return builder.build();
    }

    @Override
    public FieldType getResultType() {
        // INT must match the writeInt calls in both output methods.
        return FieldTypes.createSimplicity(DataTypes.INT);
    }

    @Override
    public void ensureCapacity(int groupCount) {
    }

    @Override
    public void reset() {
    }

    @Override
    public long getRetainedSize() {
        return INSTANCE_SIZE;
    }
}
