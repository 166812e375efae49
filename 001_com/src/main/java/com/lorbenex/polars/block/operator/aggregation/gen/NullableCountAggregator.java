/*
 * Counts rows per group like CountAggregator, reusing its countArr and its output, capacity and
 * reset methods. When ignoreNulls is true, the default, null values are left out of the count, and
 * when it is false every grouped row is counted. merge carries the flag into the new instance, and
 * executeCumulative applies the same null rule to its running counts.
 */
package com.lorbenex.polars.block.operator.aggregation.gen;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.utils.Utils;

import javax.annotation.Nullable;

public class NullableCountAggregator extends CountAggregator {

    private final boolean ignoreNulls;

    public NullableCountAggregator() {
        this(true);
    }

    public NullableCountAggregator(boolean ignoreNulls) {
        this.ignoreNulls = ignoreNulls;
    }

    @Override
    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
        for (int row = 0; row < rowSize; row++) {
            int groupId = groupIds[row];
            if (groupId != -1) {
                // A row is counted when nulls are not being ignored or when its value is present.
                if (!ignoreNulls || !dc.isNull(row)) {
                    countArr.increment(groupId);
                }
            }
        }
    }

    @Override
    public DataColumn executeCumulative(@Nullable DataColumn dc, int rowSize, int[] groupIds) {
        DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
        for (int row = 0; row < rowSize; row++) {
            int groupId = groupIds[row];
            if (groupId == -1) {
                builder.writeInt(0);
            } else {
                int count = countArr.get(groupId);
                if (!ignoreNulls || !dc.isNull(row)) {
                    countArr.set(groupId, ++count);
                }
                builder.writeInt(count);
            }
        }
        return builder.build();
    }

    @Override
    public NullableCountAggregator merge(int rowSize, int[] newGroupIds, int newGroupCount) {
        // The new instance keeps ignoreNulls, so batches executed after the merge treat nulls the
        // same way.
        NullableCountAggregator result = new NullableCountAggregator(ignoreNulls);
        result.ensureCapacity(newGroupCount);
        for (int oldId = 0; oldId < rowSize; oldId++) {
            int groupId = newGroupIds[oldId];
            if (groupId != -1) {
                result.countArr.add(groupId, countArr.get(oldId));
            }
        }
        return result;
    }

}
