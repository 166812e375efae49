package com.lorbenex.polars.block.operator.aggregation;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.field.FieldType;

/**
 * Distinct values over the elements of array values: the elements of each array (of nested arrays
 * too) are collected by the aggregator of the innermost element type, in the group of their row.
 */
public class ArrayDistinctValueAggregator implements Aggregator {
    private final Aggregator inner;
    private final FieldType returnType;

    public ArrayDistinctValueAggregator(Aggregator inner, FieldType returnType) {
        this.inner = inner;
        this.returnType = returnType;
    }

    @Override
    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
        ArrayDistinctCountAggregator.ArrayElements.forEachElements(dc, rowSize, groupIds, inner);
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
    public FieldType getResultType() {
        return returnType;
    }

    @Override
    public void ensureCapacity(int groupCount) {
        inner.ensureCapacity(groupCount);
    }

    @Override
    public long getRetainedSize() {
        return inner.getRetainedSize();
    }
}
