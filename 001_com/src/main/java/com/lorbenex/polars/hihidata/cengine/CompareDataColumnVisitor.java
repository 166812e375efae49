/*
 * Compares one cell from each of two columns. compare stores both columns and row indexes in
 * fields, then process dispatches on the data type to the matching visit method, which reads those
 * fields. The nullable and errable visits handle their own markers first and then call process on
 * the inner type, so the stored fields stay in use through nested types. A negative result means
 * cell A sorts first. Because the state lives in fields, one instance serves one comparison at a
 * time.
 */
package com.lorbenex.polars.hihidata.cengine;

import com.lorbenex.polars.cengine.model.utils.CompareUtils;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.data.type.UserDefineType;
import com.lorbenex.polars.spi.data.utils.UnicodeUtils;

public class CompareDataColumnVisitor implements DataTypeVisitor<Integer, Void> {
    /**
     * Set by compare before each dispatch and read by every visit method, including the recursive
     * ones.
     */
    private DataColumn columnA;
    private DataColumn columnB;
    private int rowNumA;
    private int rowNumB;

    public int compare(DataColumn columnA, DataColumn columnB, DataType dataType, int rowNumA, int rowNumB) {
        this.columnA = columnA;
        this.columnB = columnB;
        this.rowNumA = rowNumA;
        this.rowNumB = rowNumB;
        return process(dataType);
    }

    @Override
    public Integer visitBit(BitDataType bitDataType, Void c) {
        // Bit columns cannot be compared and throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public Integer visitByte(ByteDataType byteDataType, Void c) {
        // Each byte widens to an int in -128..127, so the difference stays within -255..255 and
        // cannot overflow.
        return (int) columnA.getByte(rowNumA) - (int) columnB.getByte(rowNumB);
    }

    @Override
    public Integer visitBool(BoolDataType boolDataType, Void c) {
        // False sorts before true: comparing true with false gives 1 - 0 = 1.
        return (columnA.getBoolean(rowNumA) ? 1 : 0) - (columnB.getBoolean(rowNumB)? 1 : 0);
    }

    @Override
    public Integer visitInt(IntDataType intDataType, Void c) {
        // Integer.compare avoids the overflow a plain subtraction would hit, for example
        // Integer.MIN_VALUE - 1.
        return Integer.compare(columnA.getInt(rowNumA), columnB.getInt(rowNumB));
    }

    @Override
    public Integer visitLong(LongDataType longDataType, Void c) {
        return CompareUtils.compare(columnA.getLong(rowNumA), columnB.getLong(rowNumB));
    }

    @Override
    public Integer visitFloat(FloatDataType floatDataType, Void c) {
        return CompareUtils.compare(columnA.getFloat(rowNumA), columnB.getFloat(rowNumB));
    }

    @Override
    public Integer visitDouble(DoubleDataType doubleDataType, Void c) {
        return CompareUtils.compare(columnA.getDouble(rowNumA), columnB.getDouble(rowNumB));
    }

    @Override
    public Integer visitString(StringDataType stringDataType, Void c) {
        // Strings are ordered by their UTF-8 bytes rather than by Java char order.
        return UnicodeUtils.compareByBytes(columnA.getUTF8String(rowNumA).getBytes(), columnB.getUTF8String(rowNumB).getBytes());
    }

    @Override
    public Integer visitTime(TimeDataType timeDataType, Void c) {
        return CompareUtils.compare(columnA.getTime(rowNumA), columnB.getTime(rowNumB));
    }

    @Override
    public Integer visitTimestamp(TimestampDataType timestampDataType, Void c) {
        return CompareUtils.compare(columnA.getTimestamp(rowNumA), columnB.getTimestamp(rowNumB));
    }

    @Override
    public Integer visitDate(DateDataType dateDataType, Void c) {
        return CompareUtils.compare(columnA.getDate(rowNumA), columnB.getDate(rowNumB));
    }

    @Override
    public Integer visitNullable(NullableDataType nullableDataType, Void c) {
        // Nulls sort after all non-null values: A null and B present gives 1, the reverse gives
        // -1, and two nulls are equal.
        if (columnA.isNull(rowNumA) && columnB.isNull(rowNumB)) {
            return 0;
        }

        if (columnA.isNull(rowNumA)) {
            return 1;
        }

        if (columnB.isNull(rowNumB)) {
            return -1;
        }

        // Both cells hold values, so the comparison moves on to the wrapped type using the same
        // stored columns and rows.
        return process(nullableDataType.getInnerDataType());
    }

    @Override
    public Integer visitErrable(SupportErrorDataType dataType, Void context) {
        // Two errors are ordered by the difference of their error type codes, and any error sorts
        // after every non-error value.
        if (columnA.isError(rowNumA) && columnB.isError(rowNumB)) {
            return columnA.getErrorType(rowNumA) - columnB.getErrorType(rowNumB);
        }
        if (columnA.isError(rowNumA)) {
            return 1;
        }
        if (columnB.isError(rowNumB)) {
            return -1;
        }
        // The error check comes before the inner type is visited, so if the inner type is nullable
        // an error cell is never examined as a null.
        return process(dataType.getInnerDataType());
    }

    @Override
    public Integer visitUserDefine(UserDefineType udfType, Void context) {
        // User-defined types perform the comparison themselves on the raw columns and rows.
        return udfType.compareTo(columnA, rowNumA, columnB, rowNumB);
    }
}
