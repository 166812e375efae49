/*
 * Requires each group to receive at most one non-null row, which may be a string or an error, and
 * returns that row per group as an errable nullable string. A second such row for a group stops
 * execution with REPEAT_ERROR_CODE. execute fills values, errors and the added flags, and both
 * output methods read them back: error first, then null for groups that never got a row, then the
 * string. Null rows are ignored, so they never count as the one allowed row.
 */
package com.lorbenex.polars.hihidata.data.operator.aggregation;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.block.operator.aggregation.Aggregators;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.exception.ErrorCodeException;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.error.ErrorCode;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.array.BooleanBigArray;
import com.lorbenex.polars.tools.array.ByteBigArray;
import com.lorbenex.polars.tools.array.ObjectBigArray;

public class HiErrableStringRepeatErrorAggregator implements Aggregator {
    static {
        SupportErrAggregateSignature signature = new SupportErrAggregateSignature(AggregateSignature.Aggregation.REPEAT_ERROR, HiDataTypes.ERRABLE_NULLABLE_STRING, HiDataTypes.ERRABLE_NULLABLE_STRING);
        Aggregators.register(signature, HiErrableStringRepeatErrorAggregator.class);
        AggregateSignature.register(signature);
    }

    ObjectBigArray<Slice> values = new ObjectBigArray<>();
    /**
     * True once a group has taken its single value or error. The flag persists across execute
     * calls, so the duplicate check also spans batches.
     */
    BooleanBigArray added = new BooleanBigArray();
    /**
     * Error code per group; zero means no error was recorded, and any other value is written out
     * as an error.
     */
    ByteBigArray errors = new ByteBigArray();

    @Override
    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
        for (int row = 0; row < rowSize; row++) {
            int groupId = groupIds[row];
            if (groupId != -1) {
                // Example: group 3 receiving null, then "a", then "b" keeps "a" and throws on "b".
                // The earlier null neither sets added nor trips the check.
                if (added.get(groupId)) {
                    throw new ErrorCodeException(ErrorCode.REPEAT_ERROR_CODE);
                }
                if (dc.isError(row)) {
                    errors.set(groupId, dc.getErrorType(row));
                    added.set(groupId, true);
                } else if (!dc.isNull(row)) {
                    added.set(groupId, true);
                    // Keeps a new slice over the bytes from getBytes rather than the input row's
                    // slice.
                    Slice slice = Slices.wrappedBuffer(dc.getSlice(row).getBytes());
                    values.set(groupId, slice);
                }
            }
        }
    }

    @Override
    public DataColumn getOutput(int startGroupId, int endGroupId) {
        DataColumnBuilder ret = DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
        for (int i = startGroupId; i < endGroupId; i++) {
            // The error check comes first, so a group that recorded an error is emitted as that
            // error regardless of its value slot.
            if (errors.get(i) != 0) {
                ret.writeErr(errors.get(i));
            } else if (!added.get(i)) {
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
        DataColumnBuilder ret = DataColumnCreator.create(HiDataTypes.createErrable(getResultType().getDataType()), rowSize);
        for (int groupId : groupIds) {
            // Any negative group id writes a null row so the output stays aligned with groupIds.
            if (groupId < 0) {
                ret.writeNull();
            } else {
                byte errCode = errors.get(groupId);
                if (errCode != 0) {
                    ret.writeErr(errCode);
                } else if (!added.get(groupId)) {
                    ret.writeNull();
                } else {
                    ret.writeSlice(values.get(groupId));
                }
            }
        }
        return ret.build();
    }

    @Override
    public FieldType getResultType() {
        return FieldTypes.createSimplicity(HiDataTypes.ERRABLE_NULLABLE_STRING);
    }

    @Override
    public void ensureCapacity(int groupCount) {
        values.ensureCapacity(groupCount);
        added.ensureCapacity(groupCount);
        errors.ensureCapacity(groupCount);
    }

    @Override
    public long getRetainedSize() {
        return values.getRetainedSize() + added.getRetainedSize() + errors.getRetainedSize();
    }
}
