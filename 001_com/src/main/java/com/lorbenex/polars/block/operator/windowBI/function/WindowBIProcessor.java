/*
 * Defines the per-group processor used by window functions. A caller selects a group with
 * setGroupId, feeds values through addRow or the typed add methods, and takes results from
 * getNextRow or the next methods. Every default throws UnsupportedOperationException, so each
 * implementation supports only the calls it overrides.
 */
package com.lorbenex.polars.block.operator.windowBI.function;

import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataType;

public interface WindowBIProcessor extends KnownSize {

    void setGroupId(int groupId);

    default void addDouble(double val) {
        throw new UnsupportedOperationException();
    }

    default void addInt(int val) {
        throw new UnsupportedOperationException();
    }

    default void addLong(long val) {
        throw new UnsupportedOperationException();
    }

    default void addNull() {
        throw new UnsupportedOperationException(getClass().getName());
    }

    default void addRow(DataColumn dataColumn, int row) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    default void getNextRow(DataColumnBuilder output) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    default DataType getRetType() {
        throw new UnsupportedOperationException(getClass().getName());
    }

    default int nextInt() {
        throw new UnsupportedOperationException();
    }

    default double nextDouble() {
        throw new UnsupportedOperationException();
    }

    default long nextLong() {
        throw new UnsupportedOperationException();
    }

    /**
     * Memory reporting has no usable default; any processor whose size is queried must override
     * this.
     */
    @Override
    default long getRetainedSize() {
        throw new UnsupportedOperationException("需要实现");
    }
}
