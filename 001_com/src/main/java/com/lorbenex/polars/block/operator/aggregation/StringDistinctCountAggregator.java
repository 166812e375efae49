/*
 * Counts distinct non-null strings per group by handing each row's string and group id to a
 * StringDistinctCounter, whose per-group counts are then read back as INT columns. The counter
 * keeps its hash map on the closer passed to the constructor. Callers grow capacity through
 * ensureCapacity before rows of new groups arrive, as the grouping-sets operator does. The output
 * methods only read the counts.
 */
package com.lorbenex.polars.block.operator.aggregation;

import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.utils.Utils;

/**
 * Counts the distinct non-null strings of each group; a group without any counts 0.
 */
public class StringDistinctCountAggregator implements Aggregator, WithCloser {
    private final StringDistinctCounter counter;

    public StringDistinctCountAggregator(Closer closer) {
        this.counter = new StringDistinctCounter(closer);
    }

    @Override
    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
        for (int row = 0; row < rowSize; row++) {
            int groupId = groupIds[row];
            // -1 marks a row that belongs to no group.
            if (groupId != -1 && !dc.isNull(row)) {
                // The counter raises a group's count only for a string new to that group, so "a",
                // "a", "b" in group 3 leaves a count of 2.
                counter.writeUTF8String(groupId, dc.getUTF8String(row));
            }
        }
    }

    /**
     * One running count per input row, as seen after that row; rows of group -1 get 0.
     */
    @Override
    public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
        DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
        for (int row = 0; row < rowSize; row++) {
            int groupId = groupIds[row];
            if (groupId == -1) {
                // A row outside every group writes 0 and leaves the counter untouched, so the
                // output still has one value per input row.
                builder.writeInt(0);
            } else {
                if (!dc.isNull(row)) {
                    counter.writeUTF8String(groupId, dc.getUTF8String(row));
                }
                // The count is read after this row's string is added: for group 5 with rows "x",
                // null, "x", "y", the output is 1, 1, 1, 2.
                builder.writeInt(counter.getCount(groupId));
            }
        }
        return builder.build();
    }

    @Override
    public void ensureCapacity(int groupCount) {
        counter.ensureCapacity(groupCount);
    }

    @Override
    public DataColumn getOutput(int startGroupId, int endGroupId) {
        // There is one row per group id in the half-open range, so start 10 and end 13 give three
        // rows.
        DataColumnBuilder retBuilder = DataColumnCreator.create(getResultType(), endGroupId - startGroupId);
        for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
            retBuilder.writeInt(counter.getCount(groupId));
        }
        return retBuilder.build();
    }

    @Override
    public DataColumn getNullableOutput(int[] groupIds) {
        // The type is nullable so that a group id of -1 gives null, which is kept apart from a
        // real group that counted 0.
        DataColumnBuilder retBuilder = Utils.create(FieldTypes.createNullable(getResultType()), groupIds.length);
        for (int groupId : groupIds) {
            if (groupId == -1) {
                retBuilder.writeNull();
            } else {
                retBuilder.writeInt(counter.getCount(groupId));
            }
        }
        return retBuilder.build();
    }

    @Override
    public DataColumn getEmptyOutput() {
        DataColumnBuilder builder = DataColumnCreator.create(getResultType());
        // This is a single row holding 0, the count reported when there are no groups at all.
        builder.writeInt(0);
        return builder.build();
    }

    @Override
    public FieldType getResultType() {
        return FieldTypes.createSimplicity(DataTypes.INT);
    }

    @Override
    public long getRetainedSize() {
        // The size covers the counter's hash map, its counts array and the counter instance
        // itself.
        return counter.getRetainedSize();
    }
}
