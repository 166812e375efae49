/*
 * Counts rows per group, keeping one int per group id in countArr, which all the execute variants
 * share. A group id of -1 marks a row that belongs to no group. Such rows are skipped when
 * counting and get 0 in the per-row cumulative outputs. execute only adds to the counts, while
 * executeCumulative and executeCumulativeWithOrder also return the running count for each row.
 * merge builds a new aggregator whose counts are keyed by remapped group ids, and getOutput and
 * getNullableOutput read the counts back out.
 */
package com.lorbenex.polars.block.operator.aggregation.gen;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.IntIntPair;
import com.lorbenex.polars.tools.array.IntBigArray;
import com.lorbenex.polars.utils.Utils;

import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class CountAggregator implements Aggregator {

    /**
     * Count per group id. It persists across every execute call until reset replaces it, so counts
     * from successive batches add up.
     */
    protected IntBigArray countArr = new IntBigArray();

    @Override
    public DataColumn executeCumulative(@Nullable DataColumn dc, int rowSize, int[] groupIds) {
        DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
        for (int row = 0; row < rowSize; row++) {
            int groupId = groupIds[row];
            if (groupId == -1) {
                builder.writeInt(0);
            } else {
                int count = countArr.get(groupId) + 1;
                countArr.set(groupId, count);
                builder.writeInt(count);
            }
        }
        return builder.build();
    }

    @Override
    public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
        List<DataColumnBuilder> result = new ArrayList<>();
        for (int i = 0; i < valueColumn.size(); i++) {
            result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
        }
        for (long position : sortedPositions) {
            // Each position packs a block index and a row index into one long, which IntIntPair
            // decodes.
            int blockId = IntIntPair.decodeFirst(position);
            int row = IntIntPair.decodeSecond(position);
            int groupId = groupIds.get(blockId).getInt(row);
            DataColumn dc = valueColumn.get(blockId);
            DataColumnBuilder builder = result.get(blockId);
            if (groupId == -1) {
                builder.setInt(row, 0);
            } else {
                int count = countArr.get(groupId) + 1;
                countArr.set(groupId, count);
                builder.setInt(row, count);
            }
        }
        List<DataColumn> result1 = new ArrayList<>();
        for (DataColumnBuilder b : result) {
            result1.add(b.build());
        }
        return result1;
    }

    @Override
    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
        for (int row = 0; row < rowSize; row++) {
            int groupId = groupIds[row];
            if (groupId != -1) {
                countArr.increment(groupId);
            }
        }
    }

    @Override
    public CountAggregator merge(int rowSize, int[] newGroupIds, int newGroupCount) {
        CountAggregator result = new CountAggregator();
        result.ensureCapacity(newGroupCount);

        for (int oldId = 0; oldId < rowSize; oldId++) {
            int groupId = newGroupIds[oldId];
            if (groupId != -1) {
                result.countArr.add(groupId, countArr.get(oldId));
            }
        }
        return result;
    }

    @Override
    public DataColumn getOutput(int startGroupId, int endGroupId) {
        DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId);
        for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
            ret.writeInt(countArr.get(groupId));
        }
        return ret.build();
    }

    @Override
    public DataColumn getNullableOutput(int[] groupIds) {
        DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), groupIds.length);
        for (int groupId : groupIds) {
            if (groupId < 0) {
                ret.writeNull();
            } else {
                ret.writeInt(countArr.get(groupId));
            }
        }
        return ret.build();
    }

    @Override
    public DataColumn getEmptyOutput() {
        DataColumnBuilder builder = DataColumnCreator.create(getResultType(), 1);
        builder.writeInt(0);
        return builder.build();
    }

    @Override
    public FieldType getResultType() {
        return FieldTypes.createSimplicity(DataTypes.INT);
    }

    @Override
    public void ensureCapacity(int groupCount) {
        countArr.ensureCapacity(groupCount);
    }

    @Override
    public void reset() {
        // Discards all counts by swapping in a fresh array rather than zeroing the old one.
        countArr = new IntBigArray();
    }

    @Override
    public long getRetainedSize() {
        return countArr.getRetainedSize();
    }
}
