/*
 * Gathers the raw values of each group into a per-group column builder and turns each builder into
 * one array row on output. execute appends every grouped row and measures how much the builders
 * grew. That growth is reported to the context once per batch and added to reported, which release
 * hands back as a single negative report.
 */
package com.lorbenex.polars.block.operator.aggregation;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.DataColumnCreatorFactory;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppender;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppenders;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.array.ObjectBigArray;

/**
 * Collects every value of each group, nulls and repeats included, into one array per group in
 * arrival order. The memory of the collected values is reported to the context as line array
 * memory, which is limited per task; release hands it back. setContext must be called before
 * execute.
 */
public class ArrayAggAggregator implements Aggregator {
    private final FieldType argType;
    private final DataColumnAppender appender;
    private final DataColumnCreator elementCreator;
    /**
     * Holds one builder per group id; a group that never received a row stays null and outputs
     * null.
     */
    private final ObjectBigArray<DataColumnBuilder> values = new ObjectBigArray<>();
    /**
     * Sums the builder growth, in bytes, over all appends; release does not reset it, so
     * getRetainedSize still counts it.
     */
    private long elementsSizeInBytes = 0;
    /**
     * Holds the part of that growth already reported to the context, which release gives back.
     */
    private long reported = 0;
    private Context context;

    public ArrayAggAggregator(FieldType argType) {
        this.argType = argType;
        this.appender = DataColumnAppenders.create(argType.getDataType());
        this.elementCreator = DataColumnCreatorFactory.getInstance(argType.getDataType());
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
        long before = elementsSizeInBytes;
        for (int row = 0; row < rowSize; row++) {
            int groupId = groupIds[row];
            // A group id of -1 marks a row that belongs to no group.
            if (groupId == -1) {
                continue;
            }
            DataColumnBuilder builder = values.get(groupId);
            if (builder == null) {
                // Builders are created lazily at capacity 1, so only groups that receive rows cost
                // memory.
                builder = elementCreator.create(1);
                values.set(groupId, builder);
            }
            long retainedSize = builder.getRetainedSize();
            appender.append(dc, row, builder);
            // Growth is measured around each append: a retained size of 64 before and 96 after
            // adds 32.
            elementsSizeInBytes += builder.getRetainedSize() - retainedSize;
        }
        long grown = elementsSizeInBytes - before;
        // Reports only positive growth, and only when a context is set; without a context nothing
        // is reported and release has nothing to return.
        if (grown > 0 && context != null) {
            context.reportLineArrayMem(grown);
            reported += grown;
        }
    }

    @Override
    public DataColumn getOutput(int startGroupId, int endGroupId) {
        // Produces one output row per group id in [startGroupId, endGroupId).
        DataColumnBuilder ret = DataColumnCreator.create(getResultType(), endGroupId - startGroupId);
        for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
            DataColumnBuilder element = values.get(groupId);
            if (element == null) {
                ret.writeNull();
            } else {
                ret.writeArray(element.build());
            }
        }
        return ret.build();
    }

    @Override
    public DataColumn getNullableOutput(int[] groupIds) {
        DataColumnBuilder ret = DataColumnCreator.create(FieldTypes.createNullable(getResultType()), groupIds.length);
        for (int groupId : groupIds) {
            // A -1 id and a group that never saw a row both give a null array.
            DataColumnBuilder element = groupId == -1 ? null : values.get(groupId);
            if (element == null) {
                ret.writeNull();
            } else {
                ret.writeArray(element.build());
            }
        }
        return ret.build();
    }

    /**
     * A line array of the argument's data type.
     */
    @Override
    public FieldType getResultType() {
        return FieldTypes.createSimplicity(DataTypes.createLineArray(argType.getDataType()));
    }

    @Override
    public void ensureCapacity(int groupCount) {
        values.ensureCapacity(groupCount);
    }

    /**
     * Hands the reported line array memory back to the context.
     */
    public void release() {
        if (reported > 0 && context != null) {
            context.reportLineArrayMem(-reported);
        }
        // Clearing reported keeps a second release from returning the memory twice.
        reported = 0;
    }

    @Override
    public long getRetainedSize() {
        return elementsSizeInBytes + values.getRetainedSize();
    }
}
