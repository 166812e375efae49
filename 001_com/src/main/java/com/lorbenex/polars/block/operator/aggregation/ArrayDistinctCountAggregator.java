package com.lorbenex.polars.block.operator.aggregation;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.field.FieldType;

import java.util.Arrays;

/**
 * Distinct count over the elements of array values: the elements of each array (of nested arrays
 * too) are counted by the aggregator of the innermost element type, in the group of their row.
 */
public class ArrayDistinctCountAggregator implements Aggregator {
    private final Aggregator inner;

    public ArrayDistinctCountAggregator(Aggregator inner) {
        this.inner = inner;
    }

    @Override
    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
        ArrayElements.forEachElements(dc, rowSize, groupIds, inner);
    }

    @Override
    public DataColumn getOutput(int startGroupId, int endGroupId) {
        return inner.getOutput(startGroupId, endGroupId);
    }

    @Override
    public DataColumn getNullableOutput(int[] groupIds) {
        return inner.getNullableOutput(groupIds);
    }

    @Override
    public DataColumn getEmptyOutput() {
        return inner.getEmptyOutput();
    }

    @Override
    public FieldType getResultType() {
        return inner.getResultType();
    }

    @Override
    public void ensureCapacity(int groupCount) {
        inner.ensureCapacity(groupCount);
    }

    @Override
    public long getRetainedSize() {
        return inner.getRetainedSize();
    }

    /**
     * Feeds the elements of array rows to an element aggregator.
     */
    static final class ArrayElements {
        private ArrayElements() {
        }

        /**
         * The elements of each non-null array row of group g go to inner as rows of group g;
         * nested arrays are descended into.
         */
        static void forEachElements(DataColumn dc, int rowSize, int[] groupIds, Aggregator inner) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1 || dc.isNull(row)) {
                    continue;
                }
                feed(dc.getArray(row), groupId, inner);
            }
        }

        private static void feed(DataColumn elements, int groupId, Aggregator inner) {
            if (elements == null) {
                return;
            }
            int size = elements.rowSize();
            if (elements.getDataType().isArray()) {
                for (int i = 0; i < size; i++) {
                    if (!elements.isNull(i)) {
                        feed(elements.getArray(i), groupId, inner);
                    }
                }
                return;
            }
            int[] ids = new int[size];
            Arrays.fill(ids, groupId);
            inner.execute(elements, size, ids);
        }
    }
}
