/*
 * Gathers one byte per destination row from scattered source rows, and is used for bool columns.
 * The stored data type goes to both builders, so the result keeps the source's type.
 */
package com.lorbenex.polars.block.operator.join.appender.rand;

import com.lorbenex.polars.spi.data.column.ByteArrayDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataType;

class ByteAppender extends AbstractBufferedColumnAppender {

    private byte[] data;
    private final DataType realType;

    ByteAppender(DataType type) {
        super(null);
        this.realType = type;
    }

    @Override
    protected void initExactSize(int size) {
        // Rows that are null keep 0; the null bit set masks them.
        data = new byte[size];
    }

    @Override
    protected void shuffle(DataColumn source, int sourceRow, int destRow) {
        if (source.isNull(sourceRow)) {
            nullBitSet.set(destRow);
        } else {
            data[destRow] = source.getByte(sourceRow);
        }
    }

    @Override
    protected DataColumnBuilder builder() {
        return new ByteArrayDataColumnBuilder(realType, data);
    }

    @Override
    protected DataColumnBuilder oneRowBuilder() {
        return new ByteArrayDataColumnBuilder(realType, 1);
    }
}
