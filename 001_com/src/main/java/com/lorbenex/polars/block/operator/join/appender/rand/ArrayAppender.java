/*
 * Gathers array values for an output column: each destination row holds the source row's array, or
 * stays empty for null, and builder writes them out in destination order.
 */
package com.lorbenex.polars.block.operator.join.appender.rand;

import com.lorbenex.polars.spi.data.column.ArrayDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataType;

public class ArrayAppender extends AbstractBufferedColumnAppender {

    private final DataType innerType;
    /**
     * One entry per destination row. Entries left null, from null values or NULL positions, are
     * written as null.
     */
    private DataColumn[] data;

    ArrayAppender(DataType innerType) {
        super(null);
        this.innerType = innerType;
    }

    @Override
    protected void initExactSize(int size) {
        this.data = new DataColumn[size];
    }

    @Override
    protected void shuffle(DataColumn source, int sourceRow, int destRow) {
        if (source.isNull(sourceRow)) {
            nullBitSet.set(destRow);
        } else {
            data[destRow] = source.getArray(sourceRow);
        }
    }

    /**
     * Rows are written in destination order, so entry i becomes output row i.
     */
    @Override
    protected DataColumnBuilder builder() {
        DataColumnBuilder builder = new ArrayDataColumnBuilder(DataColumnCreator.create(innerType), data.length);
        for (DataColumn datum : data) {
            if (datum == null) {
                builder.writeNull();
            } else {
                builder.writeArray(datum);
            }
        }
        return builder;
    }

    /**
     * Builder for the single null row used when the whole column is null.
     */
    @Override
    protected DataColumnBuilder oneRowBuilder() {
        return new ArrayDataColumnBuilder(DataColumnCreator.create(innerType), 1);
    }
}
