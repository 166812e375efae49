/*
 * Copies long cells from source columns into a long array at given destination rows, then hands
 * that array with the configured type to a long column builder. A null source cell sets the
 * destination bit in the inherited nullBitSet instead of writing to the array.
 */
package com.lorbenex.polars.block.operator.join.appender.rand;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.LongArrayDataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataType;

import java.util.Objects;

class LongAppender  extends AbstractBufferedColumnAppender {

    long[] data;

    private final DataType realType;

    LongAppender(DataType realType) {
        super(null);
        this.realType = Objects.requireNonNull(realType, "realType is null");
    }

    @Override
    protected void initExactSize(int rows) {
        // Must run before shuffle, because the array is sized exactly to the output rows.
        data = new long[rows];
    }

    @Override
    public final void shuffle(DataColumn source, int sourcePosition, int destRow) {
        if (source.isNull(sourcePosition)) {
            nullBitSet.set(destRow);
        } else {
            // A null row keeps the default 0 here; only nullBitSet records it.
            data[destRow] = source.getLong(sourcePosition);
        }
    }

    @Override
    protected DataColumnBuilder builder() {
        return new LongArrayDataColumnBuilder(realType, data);
    }
    @Override
    protected DataColumnBuilder oneRowBuilder() {
        return new LongArrayDataColumnBuilder(realType, 1);
    }
}
