/*
 * Registers a REPEAT_ERROR aggregation from STRING to STRING that keeps the single value each
 * group receives. It throws ErrorCodeException with REPEAT_ERROR_CODE as soon as a second row
 * lands in a group that already holds one. values stores each group's string and added marks which
 * groups have been filled. getNullableOutput relies on added to emit null for groups that never
 * received a row. ensureCapacity must cover the group ids before execute stores into them.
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
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.error.ErrorCode;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.array.BooleanBigArray;
import com.lorbenex.polars.tools.array.ObjectBigArray;

public class HiStringRepeatErrorAggregator implements Aggregator {
    static {
        AggregateSignature signature = new AggregateSignature(AggregateSignature.Aggregation.REPEAT_ERROR, DataTypes.STRING, DataTypes.STRING);
        Aggregators.register(signature, HiStringRepeatErrorAggregator.class);
        AggregateSignature.register(signature);
    }
    /**
     * Each group's stored string, set at most once per group.
     */
    ObjectBigArray<Slice> values;
    /**
     * Per-group flag that is true once a value has been stored. It also marks groups that
     * getNullableOutput can read.
     */
    BooleanBigArray added;

    public HiStringRepeatErrorAggregator() {
        this.values = new ObjectBigArray<>();
        this.added = new BooleanBigArray();
    }

    @Override
    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
        for (int row = 0; row < rowSize; row++) {
            int groupId = groupIds[row];
            if (groupId != -1) {
                // The check runs before the flag is set, so the second row for a group throws,
                // whether it arrives in the same batch or in a later execute call. Rows earlier in
                // the batch stay stored.
                if (added.get(groupId)) {
                    throw new ErrorCodeException(ErrorCode.REPEAT_ERROR_CODE);
                }
                added.set(groupId, true);
                // copy the bytes into a standalone slice before storing it
                Slice slice = Slices.wrappedBuffer(dc.getSlice(row).getBytes());
                values.set(groupId, slice);
            }
        }
    }

    @Override
    public DataColumn getOutput(int startGroupId, int endGroupId) {
        // Writes the stored string for each group id in the half-open range [startGroupId,
        // endGroupId).
        DataColumnBuilder ret = DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
        for (int i = startGroupId; i < endGroupId; i++) {
            ret.writeSlice(values.get(i));
        }
        return ret.build();
    }

    @Override
    public DataColumn getNullableOutput(int[] groupIds) {
        int rowSize = groupIds.length;
        // The output type is the errable form of STRING. Negative group ids and groups that never
        // received a row both become null.
        DataColumnBuilder ret = DataColumnCreator.create(HiDataTypes.createErrable(getResultType().getDataType()), rowSize);
        for (int groupId : groupIds) {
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
        // The declared result is a plain STRING, and getOutput writes values of this type.
        return FieldTypes.createSimplicity(DataTypes.STRING);
    }

    @Override
    public void ensureCapacity(int groupCount) {
        values.ensureCapacity(groupCount);
        added.ensureCapacity(groupCount);
    }

    @Override
    public long getRetainedSize() {
        return values.getRetainedSize() + added.getRetainedSize() ;
    }

}
