/*
 * Wraps a non-null DataColumn for a size-bounded cache, reporting retained size as the wrapper's
 * own shallow size plus the column's retained size.
 */
package com.lorbenex.polars.space;

import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.column.DataColumn;

import java.util.Objects;

import org.openjdk.jol.info.ClassLayout;

public class DataColumnWrapper implements KnownSize {
    /**
     * Measured once by JOL when the class loads and shared by all instances.
     */
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(DataColumnWrapper.class).instanceSize();

    public DataColumn getDataColumn() {
        return dataColumn;
    }

    private final DataColumn dataColumn;

    public DataColumnWrapper(DataColumn dataColumn) {
        this.dataColumn = Objects.requireNonNull(dataColumn);
    }

    @Override
    public long getRetainedSize() {
        return INSTANCE_SIZE + dataColumn.getRetainedSize();
    }
}
