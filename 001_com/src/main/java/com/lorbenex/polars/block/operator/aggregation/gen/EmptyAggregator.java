/*
 * Stands in as an Aggregator that only reports the field type it was built with. execute,
 * getOutput and getNullableOutput all throw UnsupportedOperationException, so it holds no
 * per-group state.
 */
package com.lorbenex.polars.block.operator.aggregation.gen;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.field.FieldType;

import org.jetbrains.annotations.Nullable;
import org.openjdk.jol.info.ClassLayout;

public class EmptyAggregator implements Aggregator {
    /**
     * The shallow instance size, measured once by JOL's ClassLayout and reported as the retained
     * size. The object referenced by fieldType is not included.
     */
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(EmptyAggregator.class).instanceSize();
    private final FieldType fieldType;

    public EmptyAggregator(FieldType fieldType) {
        this.fieldType = fieldType;
    }

    @Override
    public void execute(@Nullable DataColumn dc, int rowSize, int[] groupIds) {
        throw new UnsupportedOperationException();
    }

    @Override
    public DataColumn getOutput(int startGroupId, int endGroupId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public DataColumn getNullableOutput(int[] groupIds) {
        throw new UnsupportedOperationException();
    }

    @Override
    public FieldType getResultType() {
        return fieldType;
    }

    /**
     * There is no per-group storage to grow.
     */
    @Override
    public void ensureCapacity(int groupCount) {

    }

    @Override
    public void reset() {

    }

    @Override
    public long getRetainedSize() {
        return INSTANCE_SIZE;
    }
}
