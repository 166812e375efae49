/*
 * Wraps one DataColumn as a Spark ColumnVector, forwarding each getter to the same row and
 * converting only where Spark stores values differently. Dates become day counts, timestamps and
 * times become microseconds, and strings become UTF8String. The constructor unwraps a nullable
 * type so isTime reflects the inner type. The null count is computed on first use and cached,
 * which relies on the column not changing afterwards. Arrays wrap each row's element column in
 * another vector; map, decimal, binary and struct access throw.
 */
package com.lorbenex.polars.spark.source.read;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.sql.Time;
import java.sql.Timestamp;

import org.apache.spark.sql.catalyst.util.DateTimeUtils;
import org.apache.spark.sql.types.ArrayType;
import org.apache.spark.sql.types.Decimal;
import org.apache.spark.sql.vectorized.ColumnVector;
import org.apache.spark.sql.vectorized.ColumnarArray;
import org.apache.spark.sql.vectorized.ColumnarMap;
import org.apache.spark.unsafe.types.UTF8String;

/**
 * Read-only Spark column over one engine data column. Dates are given as days and timestamps as
 * microseconds since the epoch, as Spark stores them; a time column is read as a timestamp.
 */
public class PolarsColumnVector extends ColumnVector {

    private final DataColumn column;
    private final boolean isTime;
    /**
     * -1 marks the count as not yet computed; numNulls replaces it on first call.
     */
    private int numNulls = -1;

    public PolarsColumnVector(org.apache.spark.sql.types.DataType type, DataColumn column) {
        super(type);
        this.column = column;
        DataType polarsType = column.getDataType();
        // A nullable type wraps the real one, so without unwrapping a nullable time column would
        // not be detected as time.
        if (DataTypes.isNullable(polarsType)) {
            polarsType = polarsType.getInnerDataType();
        }
        this.isTime = DataTypes.isTime(polarsType);
    }

    @Override
    public void close() {
    }

    @Override
    public boolean hasNull() {
        return numNulls() > 0;
    }

    @Override
    public int numNulls() {
        // The first call scans all rowSize rows once and caches the result; for example, a
        // 1000-row column with 3 nulls is scanned once, and later calls return 3 without a scan.
        if (numNulls < 0) {
            int count = 0;
            for (int i = 0; i < column.rowSize(); i++) {
                if (column.isNull(i)) {
                    count++;
                }
            }
            numNulls = count;
        }
        return numNulls;
    }

    @Override
    public boolean isNullAt(int rowId) {
        return column.isNull(rowId);
    }

    @Override
    public boolean getBoolean(int rowId) {
        return column.getBoolean(rowId);
    }

    @Override
    public byte getByte(int rowId) {
        return column.getByte(rowId);
    }

    @Override
    public short getShort(int rowId) {
        // Shorts are read through the int getter and narrowed, so values outside -32768 to 32767
        // wrap around.
        return (short) column.getInt(rowId);
    }

    @Override
    public int getInt(int rowId) {
        // Spark keeps DateType as an int of days since the epoch, so the Java date is converted;
        // for example, 1970-01-10 gives 9.
        if (type instanceof org.apache.spark.sql.types.DateType) {
            return DateTimeUtils.fromJavaDate(column.getDate(rowId));
        }
        return column.getInt(rowId);
    }

    @Override
    public long getLong(int rowId) {
        if (type instanceof org.apache.spark.sql.types.TimestampType) {
            // A time column read as TimestampType is turned into a Timestamp at the same
            // millisecond value and then into microseconds; a time one second past the epoch gives
            // 1,000,000.
            if (isTime) {
                Time time = column.getTime(rowId);
                return DateTimeUtils.fromJavaTimestamp(new Timestamp(time.getTime()));
            }
            return DateTimeUtils.fromJavaTimestamp(column.getTimestamp(rowId));
        }
        // Longs that are not timestamps are returned unchanged.
        return column.getLong(rowId);
    }

    @Override
    public float getFloat(int rowId) {
        return column.getFloat(rowId);
    }

    @Override
    public double getDouble(int rowId) {
        return column.getDouble(rowId);
    }

    @Override
    public ColumnarArray getArray(int rowId) {
        DataColumn elements = column.getArray(rowId);
        // The element vector is typed from the array's element type and spans the whole element
        // column, from offset 0 for its row count.
        return new ColumnarArray(new PolarsColumnVector(((ArrayType) type).elementType(), elements), 0, elements.rowSize());
    }

    @Override
    public ColumnarMap getMap(int ordinal) {
        throw new UnsupportedOperationException("map column");
    }

    @Override
    public Decimal getDecimal(int rowId, int precision, int scale) {
        throw new UnsupportedOperationException("decimal column");
    }

    @Override
    public UTF8String getUTF8String(int rowId) {
        return UTF8String.fromString(column.getString(rowId));
    }

    @Override
    public byte[] getBinary(int rowId) {
        throw new UnsupportedOperationException("binary column");
    }

    @Override
    public ColumnVector getChild(int ordinal) {
        throw new UnsupportedOperationException("struct column");
    }
}
