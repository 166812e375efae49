/*
 * Supplies CrossJoinOperator creators that take the value at one row of an inner column and repeat
 * it as a constant column of rowSize rows. There are creators for string, nullable and null types.
 * The nullable creator builds its inner creator from the wrapped type through process and adds a
 * null mask that is either all set or all clear.
 */
package com.lorbenex.polars.bi;

import com.lorbenex.polars.block.operator.join.CrossJoinOperator;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.ConstantDataColumn;
import com.lorbenex.polars.spi.data.column.NullDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.NullableDataColumn;
import com.lorbenex.polars.spi.data.column.VarLengthDataColumn;
import com.lorbenex.polars.spi.data.column.tools.SimpleBitSet;
import com.lorbenex.polars.spi.data.type.NullDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;

public class SpiderSingleValueVisitor extends CrossJoinOperator.SingleValueVisitor {
    @Override
    public CrossJoinOperator.SingleValueCreator visitString(StringDataType stringType, Void context) {
        return (inner, row, rowSize) -> {
            UTF8String utf8String = inner.getUTF8String(row);
            // A null string becomes the empty slice, giving one entry of zero length.
            Slice data = Slices.EMPTY_SLICE;
            if (utf8String != null) {
                data = Slices.wrappedBuffer(utf8String.getBytes());
            }
            // Offsets for a single entry: e.g. 5 bytes gives {0, 5}, and the count passed below is
            // 1.
            int[] offsets = {0, data.getLength()};
            return new ConstantDataColumn(new VarLengthDataColumn(offsets, data, 1), rowSize);
        };
    }


    @Override
    public CrossJoinOperator.SingleValueCreator visitNullable(NullableDataType nullableType, Void context) {
        CrossJoinOperator.SingleValueCreator creator = process(nullableType.getInnerDataType());
        return (inner, row, rowSize) -> {
            // The cast requires the inner type's creator to return a ConstantDataColumn, as
            // visitString does.
            ConstantDataColumn newInner = (ConstantDataColumn) creator.create(inner, row, rowSize);
            SimpleBitSet nullSet = new SimpleBitSet();
            // The value is the same for every row, so either all rowSize bits are set or none are.
            if (inner.isNull(row)) {
                for (int i = 0; i < rowSize; i++) {
                    nullSet.set(i);
                }
            }
            return new NullableDataColumn(newInner, nullSet, rowSize, inner.getFieldType());
        };
    }

    @Override
    public CrossJoinOperator.SingleValueCreator visitNull(NullDataType nullDataType, Void context) {
        // Ignores the inner column, the row and rowSize, and builds from a fresh builder each
        // time.
        return (inner, row, rowSize) -> new NullDataColumnBuilder().build();
    }
}
