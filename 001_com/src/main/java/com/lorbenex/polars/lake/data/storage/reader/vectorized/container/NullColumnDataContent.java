/*
 * Produces a column that stores no values at all: toDataColumn uses only the row count from
 * setValueCount and the data type to build a NullDataColumn.
 */
package com.lorbenex.polars.lake.data.storage.reader.vectorized.container;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.NullDataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;

import org.openjdk.jol.info.ClassLayout;

/**
 * 生成全为 null值 的列
 */
public class NullColumnDataContent extends DefaultDataColumnContent {

    private static final int INSTANCE_SIZE = ClassLayout.parseClass(NullColumnDataContent.class).instanceSize();

    @Override
    public DataColumn toDataColumn() {
        // Falls back to DataTypes.NULL when setDataType was never called, so the built column
        // never gets a null type.
        return new NullDataColumn(getValueCount(), dataType == null ? DataTypes.NULL : dataType);
    }

    @Override
    public long getRetainedSize() {
        // No value array exists, so only the shell, the bit set and the type size count.
        return simpleBitSet.estimatedSize() + INSTANCE_SIZE + dataTypeSize;
    }
}
