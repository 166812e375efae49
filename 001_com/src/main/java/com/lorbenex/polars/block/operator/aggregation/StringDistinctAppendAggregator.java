/*
 * Aggregates string values per group by handing each row, together with its group id, to a
 * StringDistinctConcator and later reading one result string per group from it. execute
 * accumulates rows and skips those with group id -1. getOutput reads a range of group ids and
 * getNullableOutput an explicit list. ensureCapacity and getRetainedSize are passed straight to
 * the concator.
 */
package com.lorbenex.polars.block.operator.aggregation;

import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.utils.Utils;

import org.jetbrains.annotations.NotNull;

public class StringDistinctAppendAggregator implements Aggregator {
    private final StringDistinctConcator concator;
    /**
     * Chooses between the nullable and the non-nullable string result type.
     */
    private final boolean nullable;

    public StringDistinctAppendAggregator(Closer closer, boolean nullable) {
        this.concator =  new StringDistinctConcator(closer);
        this.nullable = nullable;
    }

    /**
     * Same as the two-argument constructor, but also gives the concator a separator.
     */
    public StringDistinctAppendAggregator(Closer closer, boolean nullable, @NotNull String separator) {
        this.concator =  new StringDistinctConcator(closer, separator);
        this.nullable = nullable;
    }

    @Override
    public void execute(DataColumn dc, final int rowSize, final int[] groupIds) {
        for (int row = 0; row < rowSize; row++) {
            int groupId = groupIds[row];
            // Group id -1 marks a row that belongs to no group; it adds nothing anywhere.
            if (groupId == -1) {
                continue;
            }
            concator.writeUTF8String(groupId, dc, row);
        }
    }


    @Deprecated
    @Override
    public DataColumn executeCumulative(DataColumn dc, final int rowSize, final int[] groupIds) {
        // For each row with a real group, writes that group's running result right after the row
        // is added; rows with group -1 add no entry.
        DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
        for (int row = 0; row < rowSize; row++) {
            int groupId = groupIds[row];
            if (groupId == -1) {
                continue;
            }
            concator.writeUTF8String(groupId, dc, row);
            UTF8String ret = concator.getResultStr(groupId);
            if (ret == null) {
                builder.writeNull();
            } else {
                builder.writeUTF8String(ret);
            }
        }
        return builder.build();
    }

    @Override
    public DataColumn getOutput(int startGroupId, int endGroupId) {
        // Reads the half-open range from startGroupId to endGroupId; for example getOutput(3, 5)
        // returns the results of groups 3 and 4 as a two-row column, with null where the concator
        // has no result.
        DataColumnBuilder retBuilder = DataColumnCreator.create(getResultType(), endGroupId - startGroupId);
        for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
            UTF8String ret = concator.getResultStr(groupId);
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
        // When the concator reports useIndex, it builds the column itself from the group ids.
        if (concator.useIndex()) {
            return concator.getNullableOutput(groupIds, getResultType());
        }
        // One output row per entry of groupIds; -1 entries and groups without a result become
        // null.
        DataColumnBuilder retBuilder = Utils.create(FieldTypes.createNullable(getResultType()), groupIds.length);
        for (int i = 0; i < groupIds.length; i++) {
            int groupId = groupIds[i];
            if (groupId == -1) {
                retBuilder.writeNull();
            } else {
                UTF8String ret = concator.getResultStr(groupId);
                if (ret == null) {
                    retBuilder.writeNull();
                } else {
                    retBuilder.writeUTF8String(ret);
                }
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
        return concator.getRetainedSize();
    }


}
