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
 * Outputs the grouping id of one grouping set for each of its groups; the id is the same for every
 * group of the set. A plain aggregation has the single grouping set with id 0.
 */
public class SimpleGroupingIdAggregator implements Aggregator {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(SimpleGroupingIdAggregator.class).instanceSize();
    private final long groupingId;

    public SimpleGroupingIdAggregator() {
        this(0L);
    }

    public SimpleGroupingIdAggregator(long groupingId) {
        this.groupingId = groupingId;
    }

    /**
     * The value depends on the group only, not on the rows.
     */
    @Override
    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
    }

    @Override
    public DataColumn getOutput(int startGroupId, int endGroupId) {
        DataColumnBuilder builder = DataColumnCreator.create(getResultType(), endGroupId - startGroupId);
        for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
            builder.writeLong(groupingId);
        }
        return builder.build();
    }

    @Override
    public DataColumn getNullableOutput(int[] groupIds) {
        DataColumnBuilder builder = Utils.create(FieldTypes.createNullable(getResultType()), groupIds.length);
        for (int groupId : groupIds) {
            if (groupId == -1) {
                builder.writeNull();
            } else {
                builder.writeLong(groupingId);
            }
        }
        return builder.build();
    }

    @Override
    public FieldType getResultType() {
        return FieldTypes.createSimplicity(DataTypes.LONG);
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
