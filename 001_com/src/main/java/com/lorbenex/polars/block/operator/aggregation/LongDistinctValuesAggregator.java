/*
 * Collects, for each group, the distinct non-null long or date-time values and outputs them as one
 * array value per group. execute keeps a hash set per group id to reject repeats, plus a column
 * builder that receives each value the first time it is added, so array elements follow first-seen
 * order. elementsSizeInBytes accumulates the growth of both structures so that getRetainedSize can
 * report memory use. ensureCapacity must cover every group id before execute uses it.
 */
package com.lorbenex.polars.block.operator.aggregation;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.KnownSize;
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
import com.lorbenex.polars.tools.hashsets.KnownSizeLongOpenHashSet;

import org.jetbrains.annotations.Nullable;

/**
 * Collects the distinct long values of each group into an array.
 */
public class LongDistinctValuesAggregator implements Aggregator {
    /**
     * Supplies the element type of the output arrays, and the compression, layout and index
     * settings that are copied into the result type.
     */
    private final FieldType argType;
    private final DataColumnAppender appender;
    private final DataColumnCreator elementCreator;

    /**
     * Per-group element builders indexed by group id; an entry stays null until its group receives
     * its first non-null value.
     */
    private final ObjectBigArray<DataColumnBuilder> values = new ObjectBigArray<>();
    /**
     * Per-group sets of the values already written, indexed by group id.
     */
    private final ObjectBigArray<KnownSizeLongOpenHashSet> sets = new ObjectBigArray<>();
    private long elementsSizeInBytes = 0;

    @Override
    public void execute(@Nullable DataColumn dc, int rowSize, int[] groupIds) {
        for (int row = 0; row < rowSize; row++) {
            int groupId = groupIds[row];
            // Rows whose group id is -1 belong to no group and are skipped.
            if (groupId == -1) {
                continue;
            }

            if (dc.isNull(row)) {
                continue;
            }

            long val = dc.getLong(row);
            DataColumnBuilder elementBuilder = values.get(groupId);
            KnownSizeLongOpenHashSet set = sets.get(groupId);

            // The builder and the set are created lazily, so a group that sees only nulls keeps
            // null entries.
            if (elementBuilder == null) {
                elementBuilder = elementCreator.create(1);
                values.set(groupId, elementBuilder);
            }

            if (set == null) {
                set = new KnownSizeLongOpenHashSet();
                sets.set(groupId, set);
                // A new set's initial size is counted once; its later growth is counted as deltas
                // below.
                elementsSizeInBytes += set.getRetainedSize();
            }

            long setSize = set.getRetainedSize();
            // add returns false for a repeat, so a duplicate value leaves both the builder and the
            // memory count unchanged.
            if (set.add(val)) {
                // Memory is tracked as the change in the builder's and the set's retained sizes,
                // since both grow on write.
                elementsSizeInBytes += set.getRetainedSize() - setSize;
                long retainedSize = elementBuilder.getRetainedSize();
                elementBuilder.writeLong(val);
                elementsSizeInBytes += elementBuilder.getRetainedSize() - retainedSize;
            }
        }
    }

    @Override
    public DataColumn getOutput(int startGroupId, int endGroupId) {
        DataColumnBuilder ret = DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);

        for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
            DataColumnBuilder element = values.get(groupId);
            // A group without a builder is written as null rather than as an empty array.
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
        throw new UnsupportedOperationException("暂不支持");
    }

    @Override
    public FieldType getResultType() {
        // The result is an array of the argument's data type, keeping the argument's encoding
        // settings.
        return FieldTypes.create(DataTypes.createArray(argType.getDataType()),
                argType.getCompressType(),
                argType.getDataLayoutType(),
                argType.getDataIndexType());
    }

    @Override
    public void ensureCapacity(int groupCount) {
        values.ensureCapacity(groupCount);
        sets.ensureCapacity(groupCount);
    }

    @Override
    public long getRetainedSize() {
        // This counts element builder and set growth plus the sets array itself.
        return elementsSizeInBytes + sets.getRetainedSize();
    }

    interface ProxySet extends KnownSize {
        boolean containsKey(DataColumn column, int row);

        int get(DataColumn column, int row);

        int put(DataColumn column, int row, int value);
    }

    public LongDistinctValuesAggregator(FieldType argType) {

        // Only long or date-time arguments are accepted, because execute reads every value with
        // getLong into LONG element builders.
        Preconditions.checkState(argType.getDataType().isLong() ||
                DataTypes.isDateTime(argType.getDataType()));
        this.argType = argType;
        this.appender = DataColumnAppenders.create(DataTypes.LONG);
        this.elementCreator = DataColumnCreatorFactory.getInstance(DataTypes.LONG);
    }
}
