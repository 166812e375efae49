/*
 * Keeps the first row each group receives from an errable nullable string column, whether that row
 * is an error code, a null marker or a string, and writes it back as a column of the same type.
 * execute claims a group on its first row through the added bit set and fills errors and values.
 * getOutput and getNullableOutput then read the byte in errors to choose between null, error and
 * string. The static block registers the class as the FIRST aggregate and as both FIRST window
 * functions for this type, so the class must be loaded before those lookups.
 */
package com.lorbenex.polars.hihidata.data.operator.aggregation;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.block.operator.aggregation.Aggregators;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.block.planner.plan.window.WindowFunction;
import com.lorbenex.polars.block.planner.plan.window.WindowSignatures;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunction;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionSignatures;
import com.lorbenex.polars.hihidata.data.column.DataColumnSupportErrorBuilder;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.tools.SimpleBitSet;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.array.ByteBigArray;
import com.lorbenex.polars.tools.array.ObjectBigArray;

public class HiErrableStringFirstAggregator implements Aggregator {
    static {
        SupportErrAggregateSignature signature = new SupportErrAggregateSignature(AggregateSignature.Aggregation.FIRST, HiDataTypes.ERRABLE_NULLABLE_STRING, HiDataTypes.ERRABLE_NULLABLE_STRING);
        Aggregators.register(signature, HiErrableStringFirstAggregator.class);
        AggregateSignature.register(signature);
        WindowBIFunctionSignatures.register(WindowBIFunction.FIRST, HiDataTypes.ERRABLE_NULLABLE_STRING, HiDataTypes.ERRABLE_NULLABLE_STRING);
        WindowSignatures.register(WindowFunction.FIRST, HiDataTypes.ERRABLE_NULLABLE_STRING, HiDataTypes.ERRABLE_NULLABLE_STRING);
    }

    /**
     * Holds the string only for groups whose first row was a plain value; groups whose first row
     * was null or an error leave their slot unset.
     */
    ObjectBigArray<Slice> values = new ObjectBigArray<>();
    // error code per group; -128 marks a null first value
    ByteBigArray errors = new ByteBigArray();

    /**
     * Set once per group on its first row with an id other than -1. Later rows of that group are
     * ignored, so the group keeps whichever row arrived first across all execute calls.
     */
    SimpleBitSet added = new SimpleBitSet();

    /**
     * A null first row is kept as the result, so passing true fails the precondition check at
     * construction.
     */
    public HiErrableStringFirstAggregator(boolean ignoreNulls) {
        Preconditions.checkArgument(!ignoreNulls, "ignoreNulls should be false");
    }

    @Override
    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
        for (int row = 0; row < rowSize; row++) {
            int groupId = groupIds[row];
            // Rows with group id -1 belong to no group. Example: ids [0,0,1] with values "a", "b",
            // null give group 0 "a" and group 1 the null marker.
            if (groupId != -1 && !added.get(groupId)) {
                added.set(groupId);
                if (dc.isError(row)) {
                    errors.set(groupId, dc.getErrorType(row));
                } else if (dc.isNull(row)) {
                    errors.set(groupId, (byte) -128);
                } else {
                    errors.set(groupId, ErrorValueType.NO_ERROR.getCode());
                    // Stores a new slice over the bytes from getBytes instead of keeping the row's
                    // own slice object.
                    Slice slice = Slices.wrappedBuffer(dc.getSlice(row).getBytes());
                    values.set(groupId, slice);
                }
            }
        }
    }

    @Override
    public DataColumn getOutput(int startGroupId, int endGroupId) {
        DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
        // Rows are written for groups from startGroupId up to but not including endGroupId.
        for (int i = startGroupId; i < endGroupId; i++) {
            byte b = errors.get(i);
            if (b == (byte) -128) {
                ret.writeNull();
            } else if (b == ErrorValueType.NO_ERROR.getCode()) {
                // The added check covers groups that never received a row but whose error byte
                // reads as NO_ERROR; they come out null instead of reading an unset value slot.
                if (added.get(i)) {
                    ret.writeSlice(values.get(i));
                } else {
                    ret.writeNull();
                }
            } else {
                ret.writeErr(b);
            }
        }
        return ret.build();
    }

    @Override
    public DataColumn getNullableOutput(int[] groupIds) {
        int rowSize = groupIds.length;
        // The result type goes through createErrable so the builder accepts error entries as well
        // as nulls.
        DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(HiDataTypes.createErrable(getResultType().getDataType()), rowSize);
        for (int groupId : groupIds) {
            // Any negative group id, not just -1, writes a null row, which keeps the output
            // aligned one-to-one with groupIds.
            if (groupId < 0) {
                ret.writeNull();
            } else {
                byte b = errors.get(groupId);
                if (b == (byte) -128) {
                    ret.writeNull();
                } else if (b == ErrorValueType.NO_ERROR.getCode()) {
                    if (added.get(groupId)) {
                        ret.writeSlice(values.get(groupId));
                    } else {
                        ret.writeNull();
                    }
                } else {
                    ret.writeErr(b);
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
        errors.ensureCapacity(groupCount);
    }

    @Override
    public long getRetainedSize() {
        return values.getRetainedSize() +
                errors.getRetainedSize() +
                added.estimatedSize();
    }
}
