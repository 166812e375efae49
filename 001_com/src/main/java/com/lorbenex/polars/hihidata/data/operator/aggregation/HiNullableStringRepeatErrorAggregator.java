/*
 * Enforces that each group receives at most one non-null string from a nullable string column, and
 * returns that string per group or null when the group got none. execute throws REPEAT_ERROR_CODE
 * on the second non-null row of a group, including across calls, since the added flags persist.
 * Null rows are skipped and never set the flag. getOutput writes a plain nullable string column,
 * while getNullableOutput builds an errable column of the same data type.
 */
package com.lorbenex.polars.hihidata.data.operator.aggregation;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.block.operator.aggregation.Aggregators;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.exception.ErrorCodeException;
import com.lorbenex.polars.hihidata.data.column.DataColumnSupportErrorBuilder;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.error.ErrorCode;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.array.BooleanBigArray;
import com.lorbenex.polars.tools.array.ObjectBigArray;

public class HiNullableStringRepeatErrorAggregator implements Aggregator {
    static {
        AggregateSignature signature = new AggregateSignature(AggregateSignature.Aggregation.REPEAT_ERROR, DataTypes.NULLABLE_STRING, DataTypes.NULLABLE_STRING);
        Aggregators.register(signature, HiNullableStringRepeatErrorAggregator.class);
        AggregateSignature.register(signature);
    }

    ObjectBigArray<Slice> values = new ObjectBigArray<>();
    /**
     * Set on a group's first non-null row. It guards against a second such row and tells the
     * output methods whether values holds a string for that group.
     */
    BooleanBigArray added = new BooleanBigArray();

    @Override
    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
        for (int row = 0; row < rowSize; row++) {
            int groupId = groupIds[row];
            if (groupId != -1) {
                // Example: ids [2,2] with values null, "a" succeed with group 2 = "a"; ids [2,2]
                // with "a", "b" throw on the second row.
                if (added.get(groupId)) {
                    throw new ErrorCodeException(ErrorCode.REPEAT_ERROR_CODE);
                }
                if (!dc.isNull(row)) {
                    added.set(groupId, true);
                    // Stores a new slice over the bytes returned by getBytes rather than the input
                    // row's slice.
                    Slice slice = Slices.wrappedBuffer(dc.getSlice(row).getBytes());
                    values.set(groupId, slice);
                }
            }
        }
    }

    @Override
    public DataColumn getOutput(int startGroupId, int endGroupId) {
        DataColumnBuilder ret = DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
        // Groups are read from startGroupId up to but not including endGroupId.
        for (int i = startGroupId; i < endGroupId; i++) {
            if (!added.get(i)) {
                ret.writeNull();
            } else {
                ret.writeSlice(values.get(i));
            }
        }
        return ret.build();
    }

    @Override
    public DataColumn getNullableOutput(int[] groupIds) {
        int rowSize = groupIds.length;
        // Wraps the type with createErrable and casts to the error-capable builder, though only
        // null and string entries are written.
        DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(HiDataTypes.createErrable(getResultType().getDataType()), rowSize);
        for (int groupId : groupIds) {
            // Any negative group id writes a null so that rows stay aligned with groupIds.
            if (groupId < 0) {
                ret.writeNull();
            } else if (!added.get(groupId)) {
                ret.writeNull();
            } else {
                ret.writeSlice(values.get(groupId));
            }
        }
        return ret.build();
    }

    @Override
    public FieldType getResultType() {
        return FieldTypes.createSimplicity(DataTypes.NULLABLE_STRING);
    }

    @Override
    public void ensureCapacity(int groupCount) {
        values.ensureCapacity(groupCount);
        added.ensureCapacity(groupCount);
    }

    @Override
    public long getRetainedSize() {
        return values.getRetainedSize() + added.getRetainedSize();
    }
}
