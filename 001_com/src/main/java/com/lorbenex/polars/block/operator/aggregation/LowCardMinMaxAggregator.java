/*
 * Keeps, for each group id, the dictionary index of the smallest or largest non-null string seen
 * in low-cardinality string columns. Indices are ranked by the column's dictionary order, not by
 * their own value. execute folds a batch into the per-group state, and merge remaps group ids into
 * a fresh aggregator. getOutput and getNullableOutput turn stored indices back into strings
 * through the dictionary. The dictionary and its order come from the first batch and are reused
 * for every later batch and passed on to merged results.
 */
package com.lorbenex.polars.block.operator.aggregation;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.LowCardinality;
import com.lorbenex.polars.spi.data.column.tools.SimpleBitSet;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.tools.array.IntBigArray;

public class LowCardMinMaxAggregator implements Aggregator {

    private final IntBigArray values = new IntBigArray();
    /**
     * Set once a group holds an index, so the group's first non-null value is stored as it is
     * instead of being compared with an unset slot.
     */
    private final SimpleBitSet added = new SimpleBitSet();
    /**
     * Despite the name, a set bit means the group saw at least one non-null value; both output
     * methods write null where the bit is clear.
     */
    private final SimpleBitSet nulls = new SimpleBitSet();
    private DataColumn order = null;
    private DataColumn dictionary = null;

    private final FieldType resultType;
    /**
     * 1 for min, -1 for max; multiplying the rank difference by it lets one comparison serve both
     * directions.
     */
    private final int sign;

    public LowCardMinMaxAggregator(FieldType resultType, boolean isMin) {
        this.resultType = resultType;
        this.sign = isMin ? 1 : -1;
        Preconditions.checkState(resultType.getDataLayoutType().isNone() && resultType.getDataType().isString(), "unsupported type: %s", resultType);
    }

    @Override
    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
        LowCardinality lowCard = (LowCardinality) dc;
        // Only the first batch's order and dictionary are kept, and indices from later batches are
        // looked up in them.
        if (order == null) {
            order = lowCard.getDictionaryOrder();
            dictionary = lowCard.getDictionary();
        }
        for (int row = 0; row < rowSize; row++) {
            int groupId = groupIds[row];
            if (groupId != -1 && !dc.isNull(row)) {
                nulls.set(groupId);
                int index = lowCard.getIndex(row);
                if (!added.get(groupId)) {
                    added.set(groupId);
                    values.set(groupId, index);
                } else {
                    // Replaces when (stored rank minus new rank) times sign is positive. Example:
                    // stored rank 5 and new rank 3 give 2 for min (replace) and -2 for max (keep).
                    if ((order.getInt(values.get(groupId)) - order.getInt(index)) * sign > 0) {
                        values.set(groupId, index);
                    }
                }
            }
        }
    }

    @Override
    public LowCardMinMaxAggregator merge(int rowSize, int[] newGroupIds, int newGroupCount) {
        // rowSize is the old group count, and newGroupIds maps each old id to a new one, with -1
        // dropping it. Several old ids may land on one new id; they are folded with the same rank
        // rule as execute.
        LowCardMinMaxAggregator result = new LowCardMinMaxAggregator(resultType, this.sign == 1);
        result.ensureCapacity(newGroupCount);
        result.order = this.order;
        result.dictionary = this.dictionary;
        for (int oldId = 0; oldId < rowSize; oldId++) {
            int groupId = newGroupIds[oldId];
            if (groupId != -1 && nulls.get(oldId)) {
                result.nulls.set(groupId);
                int right = values.get(oldId);
                if (!result.added.get(groupId) || (order.getInt(result.values.get(groupId)) - order.getInt(right)) * sign > 0) {
                    result.values.set(groupId, right);
                    result.added.set(groupId);
                }
            }
        }
        return result;
    }

    @Override
    public DataColumn getOutput(int startGroupId, int endGroupId) {
        DataColumnBuilder builder = DataColumnCreator.create(resultType, endGroupId - startGroupId);
        for (int id = startGroupId; id < endGroupId; id++) {
            if (!nulls.get(id)) {
                builder.writeNull();
            } else {
                builder.writeString(dictionary.getString(values.get(id)));
            }
        }
        return builder.build();
    }


    @Override
    public DataColumn getNullableOutput(int[] groupIds) {
        DataColumnBuilder builder = DataColumnCreator.create(resultType, groupIds.length);
        for (int id : groupIds) {
            if (!nulls.get(id)) {
                builder.writeNull();
            } else {
                builder.writeString(dictionary.getString(values.get(id)));
            }
        }
        return builder.build();
    }

    @Override
    public FieldType getResultType() {
        return resultType;
    }

    @Override
    public void ensureCapacity(int groupCount) {
        values.ensureCapacity(groupCount);
    }

    @Override
    public long getRetainedSize() {
        // Sums the index array and both bitsets; order and dictionary belong to the input columns
        // and are not counted.
        return values.getRetainedSize() + added.estimatedSize() + nulls.estimatedSize();
    }
}
