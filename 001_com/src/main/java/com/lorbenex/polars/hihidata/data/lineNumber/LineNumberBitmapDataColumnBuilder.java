/*
 * Builds a LineNumberBitmapDataColumn from a single bitmap. writeBitmap may be called only once
 * and stores the reference, and build then wraps it.
 */
package com.lorbenex.polars.hihidata.data.lineNumber;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.AbstractDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.Objects;

import org.roaringbitmap.RoaringBitmap;

public class LineNumberBitmapDataColumnBuilder extends AbstractDataColumnBuilder {

    private RoaringBitmap bitmap = null;

    @Override
    public DataColumn build() {
        // Calling build before writeBitmap fails with NullPointerException.
        Objects.requireNonNull(bitmap);
        return new LineNumberBitmapDataColumn(bitmap);
    }

    @Override
    public long getRetainedSize() {
        return bitmap == null ? 0 : bitmap.getLongSizeInBytes();
    }

    @Override
    public int rowSize() {
        // Reports zero rows until a bitmap is written, then one.
        return bitmap == null ? 0 : 1;
    }

    @Override
    public DataType getDataType() {
        return new LineNumberBitmapType();
    }

    @Override
    public FieldType getFieldType() {
        return FieldTypes.createSimplicity(getDataType());
    }

    @Override
    public DataColumnBuilder filter(int[] retainedRows) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void writeNull() {
        // Nulls and errors cannot be written; writeBitmap is the only way to add data.
        throw new UnsupportedOperationException();
    }

    @Override
    public void writeErr(byte code) {
        throw new UnsupportedOperationException();
    }

    public void writeBitmap(RoaringBitmap other) {
        // A second write fails instead of replacing or merging the earlier bitmap.
        Preconditions.checkState(bitmap == null, "only write once");
        this.bitmap = other;
    }
}
