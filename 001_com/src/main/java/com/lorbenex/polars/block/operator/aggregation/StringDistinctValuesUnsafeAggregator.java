/*
 * Collects each group's distinct non-null strings in arrival order. A HashSet per group decides
 * whether a string is new, and a string column builder per group appends it only when it is. Both
 * live in big arrays indexed by group id and are created lazily on the group's first non-null
 * string, so a group with no strings has no builder. The output methods build each group's builder
 * into one array value. The retained size is estimated from how much the builders grow.
 */
package com.lorbenex.polars.block.operator.aggregation;

import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.DataColumnCreatorFactory;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.array.ObjectBigArray;

import java.util.HashSet;
import java.util.Set;

/**
 * Collects the distinct non-null strings of each group into an array of strings, in the order they
 * first arrived. A group without any gives null.
 */
public class StringDistinctValuesUnsafeAggregator implements Aggregator {
    private final DataColumnCreator elementCreator = DataColumnCreatorFactory.getInstance(DataTypes.STRING);
    private final ObjectBigArray<DataColumnBuilder> values = new ObjectBigArray<>();
    private final ObjectBigArray<Set<UTF8String>> sets = new ObjectBigArray<>();
    /**
     * This is a running byte estimate for the stored strings, added to on each first occurrence in
     * execute.
     */
    private long elementsSizeInBytes = 0;

    @Override
    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
        for (int row = 0; row < rowSize; row++) {
            int groupId = groupIds[row];
            if (groupId == -1 || dc.isNull(row)) {
                continue;
            }
            UTF8String value = dc.getUTF8String(row);
            Set<UTF8String> set = sets.get(groupId);
            if (set == null) {
                set = new HashSet<>();
                sets.set(groupId, set);
            }
            // add returns false for a repeat, so only the first occurrence reaches the builder;
            // for example "b", "a", "b" gives [b, a].
            if (set.add(value)) {
                DataColumnBuilder builder = values.get(groupId);
                if (builder == null) {
                    builder = elementCreator.create(1);
                    values.set(groupId, builder);
                }
                // The builder's size is measured before and after the write. Growth of 16 bytes
                // adds 32 to the estimate.
                long retainedSize = builder.getRetainedSize();
                builder.writeUTF8String(value);
                // the set holds the same strings again
                elementsSizeInBytes += 2 * (builder.getRetainedSize() - retainedSize);
            }
        }
    }

    @Override
    public DataColumn getOutput(int startGroupId, int endGroupId) {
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
            // The -1 check comes before values.get, so -1 is never used as an index.
            DataColumnBuilder element = groupId == -1 ? null : values.get(groupId);
            if (element == null) {
                ret.writeNull();
            } else {
                ret.writeArray(element.build());
            }
        }
        return ret.build();
    }

    @Override
    public FieldType getResultType() {
        return FieldTypes.createSimplicity(DataTypes.createArray(DataTypes.STRING));
    }

    @Override
    public void ensureCapacity(int groupCount) {
        // Both arrays are grown together because execute indexes them with the same group id.
        values.ensureCapacity(groupCount);
        sets.ensureCapacity(groupCount);
    }

    @Override
    public long getRetainedSize() {
        // The total is the doubled element bytes plus the two arrays' own retained sizes.
        return elementsSizeInBytes + values.getRetainedSize() + sets.getRetainedSize();
    }
}
