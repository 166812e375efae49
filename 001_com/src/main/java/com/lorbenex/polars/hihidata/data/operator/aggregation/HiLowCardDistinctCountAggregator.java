/*
 * Counts, per group, how many distinct values a low-cardinality string column holds, with null
 * counted as one extra value. Each non-null row adds the dictionary index from getIndex to a
 * per-group int hash set, and a separate flag records whether the group saw a null. A group's
 * count is the set size plus one if that flag is set. execute only accumulates, while
 * executeCumulative also emits the running count after every row. getOutput and getNullableOutput
 * turn the state into an INT column, and the static block registers the class as DISTINCT_COUNT
 * for both low-card STRING and low-card NULLABLE_STRING inputs.
 */
package com.lorbenex.polars.hihidata.data.operator.aggregation;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.block.operator.aggregation.Aggregators;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.LowCardinality;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.array.BooleanBigArray;
import com.lorbenex.polars.tools.array.KnownSizeBigArray;
import com.lorbenex.polars.tools.hashsets.KnownSizeIntOpenHashSet;
import com.lorbenex.polars.utils.Utils;

public class HiLowCardDistinctCountAggregator implements Aggregator {

    /**
     * One set of dictionary indices per group, created lazily on the group's first non-null row;
     * null means the group has no non-null value yet. Size growth of each set is reported into
     * this array.
     */
    KnownSizeBigArray<KnownSizeIntOpenHashSet> sets = new KnownSizeBigArray<>(true);

    /**
     * Whether the group has seen at least one null row; any number of nulls counts as a single
     * distinct value.
     */
    BooleanBigArray nulls = new BooleanBigArray();

    /**
     * Running sum of the input column sizes seen by executeCumulative, included in
     * getRetainedSize; execute does not add to it.
     */
    long totalStringColumnSize = 0L;

    @Override
    public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
        // The cast relies on the input being a LowCardinality column, as the registered signatures
        // declare. Rows with equal getIndex values count once.
        LowCardinality lowCardinality = (LowCardinality) dc;
        DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
        for (int row = 0; row < rowSize; row++) {
            int groupId = groupIds[row];
            // Rows outside any group still need an output row, so 0 is written to keep the output
            // aligned with the input rows.
            if (groupId == -1) {
                builder.writeInt(0);
                continue;
            }
            if (dc.isNull(row)) {
                if (!nulls.get(groupId)) {
                    nulls.set(groupId, true);
                }
                KnownSizeIntOpenHashSet set = sets.get(groupId);
                // Example: group 0 receiving "x" (index 2), null, "x", then "y" (index 5) writes
                // 1, 2, 2, 3.
                builder.writeInt((set == null ? 0 : set.size()) + (nulls.get(groupId) ? 1 : 0));
            } else {
                KnownSizeIntOpenHashSet set = sets.get(groupId);
                if (set == null) {
                    set = new KnownSizeIntOpenHashSet(1);
                    sets.set(groupId, set);
                    sets.reportRetainedSize(set.getRetainedSize());
                }
                // The retained size is sampled before and after add so that only the growth from
                // this insert is reported, keeping the array's total in step with its sets.
                long oldRetainedSize = set.getRetainedSize();
                set.add(lowCardinality.getIndex(row));
                sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
                builder.writeInt(set.size() + (nulls.get(groupId) ? 1 : 0));
            }
        }
        totalStringColumnSize += dc.getRetainedSize();
        return builder.build();
    }

    @Override
    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
        LowCardinality lowCardinality = (LowCardinality) dc;
        for (int row = 0; row < rowSize; row++) {
            int groupId = groupIds[row];
            if (groupId != -1) {
                if (dc.isNull(row)) {
                    if (!nulls.get(groupId)) {
                        nulls.set(groupId, true);
                    }
                } else {
                    KnownSizeIntOpenHashSet set = sets.get(groupId);
                    if (set == null) {
                        set = new KnownSizeIntOpenHashSet(1);
                        sets.set(groupId, set);
                        sets.reportRetainedSize(set.getRetainedSize());
                    }
                    long oldRetainedSize = set.getRetainedSize();
                    set.add(lowCardinality.getIndex(row));
                    sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
                }
            }
        }
    }

    @Override
    public void ensureCapacity(int groupCount) {
        sets.ensureCapacity(groupCount);
        nulls.ensureCapacity(groupCount);
    }

    @Override
    public DataColumn getOutput(int startGroupId, int endGroupId) {
        DataColumnBuilder ret = DataColumnCreator.create(getResultType(), endGroupId - startGroupId);
        for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
            KnownSizeIntOpenHashSet set = sets.get(groupId);
            int nullCount = nulls.get(groupId) ? 1 : 0;
            // A missing set means the group had no non-null row, so its count is just the null
            // flag, 0 or 1.
            if (set == null) {
                ret.writeInt(nullCount);
            } else {
                ret.writeInt(set.size() + nullCount);
            }
        }
        return ret.build();
    }

    @Override
    public DataColumn getNullableOutput(int[] groupIds) {
        DataColumnBuilder ret = DataColumnCreator.create(FieldTypes.createNullable(getResultType()));
        for (int groupId : groupIds) {
            // Only -1 is treated as no group here; any other id indexes into the state.
            if (groupId == -1) {
                ret.writeNull();
            } else {
                KnownSizeIntOpenHashSet set = sets.get(groupId);
                int nullCount = nulls.get(groupId) ? 1 : 0;
                if (set == null) {
                    ret.writeInt(nullCount);
                } else {
                    ret.writeInt(set.size() + nullCount);
                }
            }
        }
        return ret.build();
    }


    @Override
    public DataColumn getEmptyOutput() {
        // With no input at all, the distinct count is reported as a single row holding 0.
        DataColumnBuilder builder = DataColumnCreator.create(getResultType(), 1);
        builder.writeInt(0);
        return builder.build();
    }


    @Override
    public FieldType getResultType() {
        return FieldTypes.createSimplicity(DataTypes.INT);
    }


    @Override
    public long getRetainedSize() {
        return sets.getRetainedSize() + totalStringColumnSize + nulls.getRetainedSize();
    }



    static {
        Aggregators.register(
                AggregateSignature.Aggregation.DISTINCT_COUNT,
                FieldTypes.createLowCard(FieldTypes.createSimplicity(DataTypes.STRING)),
                FieldTypes.createSimplicity(DataTypes.INT),
                HiLowCardDistinctCountAggregator.class
        );

        Aggregators.register(
                AggregateSignature.Aggregation.DISTINCT_COUNT,
                FieldTypes.createLowCard(FieldTypes.createSimplicity(DataTypes.NULLABLE_STRING)),
                FieldTypes.createSimplicity(DataTypes.INT),
                HiLowCardDistinctCountAggregator.class
        );
    }
}
