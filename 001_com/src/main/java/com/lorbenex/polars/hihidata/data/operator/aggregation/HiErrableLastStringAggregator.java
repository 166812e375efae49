/*
 * Keeps, for each group, the last string value and whether that last row was an error or null, and
 * writes the result as an errable nullable string column. A static block registers it as LAST for
 * aggregation and for both window function kinds. State lives in three parallel structures indexed
 * by group id: a state byte, the stored bytes, and a bit saying bytes were stored. Each execute
 * call overwrites what earlier calls set for the groups it touches, so the last row seen for a
 * group decides its output.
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
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.tools.SimpleBitSet;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.array.ByteBigArray;
import com.lorbenex.polars.tools.array.ObjectBigArray;

public class HiErrableLastStringAggregator implements Aggregator {
    static {
        // One signature, errable nullable string to the same type, is registered for aggregate
        // LAST and for both window kinds. This happens once, when HiAggregators.loadClass
        // initializes the class.
        SupportErrAggregateSignature signature =
                new SupportErrAggregateSignature(
                        AggregateSignature.Aggregation.LAST,
                        HiDataTypes.ERRABLE_NULLABLE_STRING,
                        HiDataTypes.ERRABLE_NULLABLE_STRING
                );
        Aggregators.register(signature, HiErrableLastStringAggregator.class);
        AggregateSignature.register(signature);
        WindowBIFunctionSignatures.register(
                WindowBIFunction.LAST,
                HiDataTypes.ERRABLE_NULLABLE_STRING,
                HiDataTypes.ERRABLE_NULLABLE_STRING
        );
        WindowSignatures.register(
                WindowFunction.LAST,
                HiDataTypes.ERRABLE_NULLABLE_STRING,
                HiDataTypes.ERRABLE_NULLABLE_STRING
        );
    }

    /**
     * Holds the bytes of each group's last non-null, non-error value. It is read only when added
     * has the group's bit set.
     */
    ObjectBigArray<byte[]> array = new ObjectBigArray<>();
    /**
     * The per-group state byte holds an error code, NO_ERROR's code, or -128 for null. Output
     * checks it before looking at array.
     */
    ByteBigArray errors = new ByteBigArray();
    /**
     * The bit is set once a group has stored bytes and is never cleared here. A later null or
     * error for the group shows up through errors instead.
     */
    SimpleBitSet added = new SimpleBitSet();

    public HiErrableLastStringAggregator(boolean ignoreNulls) {
        // Only ignoreNulls false is accepted, because a null last row is kept as null, not
        // skipped.
        Preconditions.checkArgument(!ignoreNulls, "ignoreNulls should be false");
    }

    @Override
    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
        // The bitSet is fresh on each call and marks groups already settled in this batch. Walking
        // rows from the end therefore keeps only each group's last row, and negative group ids are
        // skipped. Example for one group: rows a, null, b store b; rows b, null store the null
        // marker.
        SimpleBitSet bitSet = new SimpleBitSet();
        for (int row = rowSize - 1; row >= 0; row--) {
            int groupId = groupIds[row];
            if (groupId >= 0 && !bitSet.get(groupId)) {
                bitSet.set(groupId);
                if (dc.isError(row)) {
                    errors.set(groupId, dc.getErrorType(row));
                } else if (dc.isNull(row)) {
                    // -128 标记空值
                    errors.set(groupId, (byte) -128);
                } else {
                    errors.set(groupId, ErrorValueType.NO_ERROR.getCode());
                    array.set(groupId, dc.getSlice(row).getBytes());
                    added.set(groupId);
                }
            }
        }
    }

    @Override
    public DataColumn getOutput(int startGroupId, int endGroupId) {
        // Rows are written for groups from startGroupId up to, but not including, endGroupId.
        DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
        for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
            byte b = errors.get(groupId);
            // A NO_ERROR state with no stored bytes is written as null. The null marker is also
            // written as null, and any other state byte is written as that error code.
            if (b == ErrorValueType.NO_ERROR.getCode()) {
                if (added.get(groupId)) {
                    ret.writeSlice(Slices.wrappedBuffer(array.get(groupId)));
                } else {
                    ret.writeNull();
                }
            } else if (b == -128) {
                ret.writeNull();
            } else {
                ret.writeErr(b);
            }
        }
        return ret.build();
    }

    @Override
    public DataColumn getNullableOutput(int[] groupIds) {
        // Writes one output row per groupIds entry, in order. A negative id becomes null, and the
        // column type is the errable form of the result's data type.
        DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(HiDataTypes.createErrable(getResultType().getDataType()), groupIds.length);
        for (int groupId : groupIds) {
            if (groupId < 0) {
                ret.writeNull();
            } else {
                byte b = errors.get(groupId);
                if (b == ErrorValueType.NO_ERROR.getCode()) {
                    if (added.get(groupId)) {
                        ret.writeSlice(Slices.wrappedBuffer(array.get(groupId)));
                    } else {
                        ret.writeNull();
                    }
                } else if (b == -128) {
                    ret.writeNull();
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
        // Grows the value and state arrays to hold groupCount groups. Execute writes to them by
        // group id without growing them itself.
        array.ensureCapacity(groupCount);
        errors.ensureCapacity(groupCount);
    }

    @Override
    public long getRetainedSize() {
        return array.getRetainedSize() + errors.getRetainedSize() + added.estimatedSize();
    }
}
