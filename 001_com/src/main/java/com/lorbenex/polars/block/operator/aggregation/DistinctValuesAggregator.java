/*
 * Keeps, per group, a hash set for duplicate checks and a column builder that receives each value
 * the first time it appears. execute feeds both stores, and getOutput and getNullableOutput turn
 * the builders into array rows. make routes long and date-time types to a separate class. Both
 * per-group stores are indexed by group id and grown together.
 */
package com.lorbenex.polars.block.operator.aggregation;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.DataColumnCreatorFactory;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppender;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppenders;
import com.lorbenex.polars.spi.data.column.tools.DataColumnObjectGetter;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.array.ObjectBigArray;

import java.util.HashSet;
import java.util.Set;

/**
 * Collects the distinct non-null values of each group into an array, in the order they first
 * arrived. A group without any gives null.
 */
public class DistinctValuesAggregator implements Aggregator {
    private final FieldType argType;
    private final DataType elementType;
    private final DataColumnAppender appender;
    private final DataColumnCreator elementCreator;
    /**
     * Turns a cell into a Java object whose equals and hashCode decide what counts as a duplicate.
     */
    private final DataColumnObjectGetter getter;
    private final ObjectBigArray<DataColumnBuilder> values = new ObjectBigArray<>();
    /**
     * Holds the values each group has seen; a group has a set only when it also has a builder,
     * since the first add into a new set always succeeds.
     */
    private final ObjectBigArray<Set<Object>> sets = new ObjectBigArray<>();
    private long elementsSizeInBytes = 0;

    public DistinctValuesAggregator(FieldType argType) {
        this.argType = argType;
        this.elementType = argType.getDataType();
        this.appender = DataColumnAppenders.create(elementType);
        this.elementCreator = DataColumnCreatorFactory.getInstance(elementType);
        this.getter = DataColumnObjectGetter.getInstance(elementType);
    }

    /**
     * Long and date-time values are collected by the aggregator specialised for them.
     */
    public static Aggregator make(FieldType argType) {
        DataType dataType = argType.getDataType();
        if (dataType.isLong() || DataTypes.isDateTime(dataType)) {
            return new LongDistinctValuesAggregator(argType);
        }
        return new DistinctValuesAggregator(argType);
    }

    @Override
    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
        for (int row = 0; row < rowSize; row++) {
            int groupId = groupIds[row];
            // Null cells and rows with group -1 are skipped, so a group holding only nulls keeps
            // no builder and outputs null.
            if (groupId == -1 || dc.isNull(row)) {
                continue;
            }
            Set<Object> set = sets.get(groupId);
            if (set == null) {
                set = new HashSet<>();
                sets.set(groupId, set);
            }
            // add returns true only for a value's first occurrence in this group, so the builder
            // gets each value once, in arrival order: rows a, b, a give [a, b].
            if (set.add(getter.getObject(dc, row))) {
                DataColumnBuilder builder = values.get(groupId);
                if (builder == null) {
                    // Builders are created lazily at capacity 1.
                    builder = elementCreator.create(1);
                    values.set(groupId, builder);
                }
                // A builder that grows from 40 to 48 bytes adds 16 to the total.
                long retainedSize = builder.getRetainedSize();
                appender.append(dc, row, builder);
                // the set holds the same values again
                elementsSizeInBytes += 2 * (builder.getRetainedSize() - retainedSize);
            }
        }
    }

    @Override
    public DataColumn getOutput(int startGroupId, int endGroupId) {
        // Produces one row per group id in the range; a group without values gives null.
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
            // A -1 id gives a null array, as does a group without values.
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
     * An array of the argument's data type; compress, layout and index settings are kept.
     */
    @Override
    public FieldType getResultType() {
        return FieldTypes.create(DataTypes.createArray(elementType),
                argType.getCompressType(),
                argType.getDataLayoutType(),
                argType.getDataIndexType());
    }

    @Override
    public void ensureCapacity(int groupCount) {
        values.ensureCapacity(groupCount);
        // Both stores are grown together because execute indexes them with the same group id.
        sets.ensureCapacity(groupCount);
    }

    @Override
    public long getRetainedSize() {
        // Sums the doubled value bytes and both per-group slot arrays.
        return elementsSizeInBytes + values.getRetainedSize() + sets.getRetainedSize();
    }
}
