/*
 * Builds a per-group string of distinct values, joined in a given sort order. Each row with a
 * group id goes to a StringOrderedDistinctConcator, which holds the group's strings and produces
 * the joined result. This class picks the concator's separator, skips rows of group -1, and turns
 * the concator's per-group results into string columns. The result type is nullable only when the
 * flag passed in says so.
 */
package com.lorbenex.polars.block.operator.aggregation;

import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.utils.Utils;

/**
 * Concatenates the distinct strings of each group in the given sort order, joined by the separator
 * ("/" when none is given). Group id -1 marks a row that must be ignored.
 */
public class StringOrderedDistinctAppendAggregator implements Aggregator {
    protected final StringOrderedDistinctConcator concator;
    private final boolean nullable;

    public StringOrderedDistinctAppendAggregator(Closer closer, SortOrder order, boolean nullable, String separator) {
        // When no separator is given, the concator is built without one; the helper's doc treats
        // that case as "/".
        this.concator = separator == null ? new StringOrderedDistinctConcator(order, closer)
                : new StringOrderedDistinctConcator(order, separator, closer);
        this.nullable = nullable;
    }

    @Override
    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
        for (int row = 0; row < rowSize; row++) {
            int groupId = groupIds[row];
            if (groupId == -1) {
                continue;
            }
            // The whole column and the row index are passed on, so null values are not filtered
            // here and are left to the concator.
            concator.writeUTF8String(groupId, dc, row);
        }
    }

    @Override
    public DataColumn getOutput(int startGroupId, int endGroupId) {
        DataColumnBuilder retBuilder = DataColumnCreator.create(getResultType(), endGroupId - startGroupId);
        for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
            UTF8String ret = concator.getResultStr(groupId);
            // A null result from the concator becomes a null row rather than an empty string.
            if (ret == null) {
                retBuilder.writeNull();
            } else {
                retBuilder.writeUTF8String(ret);
            }
        }
        return retBuilder.build();
    }

    @Override
    public DataColumn getNullableOutput(int[] groupIds) {
        // When the concator works by index, it builds the nullable output itself; otherwise the
        // loop below asks it group by group.
        if (concator.useIndex()) {
            return concator.getNullableOutput(groupIds, getResultType());
        }
        DataColumnBuilder retBuilder = Utils.create(FieldTypes.createNullable(getResultType()), groupIds.length);
        for (int groupId : groupIds) {
            // A group id of -1 gives null without calling the concator.
            UTF8String ret = groupId == -1 ? null : concator.getResultStr(groupId);
            if (ret == null) {
                retBuilder.writeNull();
            } else {
                retBuilder.writeUTF8String(ret);
            }
        }
        return retBuilder.build();
    }

    @Override
    public FieldType getResultType() {
        return FieldTypes.createSimplicity(nullable ? DataTypes.NULLABLE_STRING : DataTypes.STRING);
    }

    @Override
    public void ensureCapacity(int groupCount) {
        concator.ensureCapacity(groupCount);
    }

    @Override
    public long getRetainedSize() {
        // All retained memory is held by the concator.
        return concator.getRetainedSize();
    }
}
