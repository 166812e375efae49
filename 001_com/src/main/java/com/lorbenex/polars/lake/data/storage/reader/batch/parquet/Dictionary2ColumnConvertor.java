/*
 * Converts every entry of a Parquet dictionary page into a column, where row i holds entry i. Each
 * method fills a primitive array or a variable-length builder and wraps it with the matching data
 * type. Floats and doubles are stored as their raw bit patterns in int or long columns.
 */
package com.lorbenex.polars.lake.data.storage.reader.batch.parquet;

import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumn;
import com.lorbenex.polars.spi.data.column.LongArrayDataColumn;
import com.lorbenex.polars.spi.data.column.VarLengthDataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataTypes;

import org.apache.parquet.column.Dictionary;

/**
 * Turns a parquet dictionary page into a column, entry i becoming row i. Values are converted as
 * the plain pages are: floats and doubles keep their bits, timestamps and times go from
 * microseconds to milliseconds, dates from days to milliseconds.
 */
@Deprecated
public class Dictionary2ColumnConvertor {

    private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

    private Dictionary2ColumnConvertor() {
    }

    private static int size(Dictionary dictionary) {
        // Dictionary ids run from 0 to getMaxId(), so a max id of 2 means 3 entries.
        return dictionary.getMaxId() + 1;
    }

    public static DataColumn convertInt(Dictionary dictionary) {
        int[] values = new int[size(dictionary)];
        for (int i = 0; i < values.length; i++) {
            values[i] = dictionary.decodeToInt(i);
        }
        return new IntArrayDataColumn(values, values.length, DataTypes.INT);
    }

    public static DataColumn convertLong(Dictionary dictionary) {
        long[] values = new long[size(dictionary)];
        for (int i = 0; i < values.length; i++) {
            values[i] = dictionary.decodeToLong(i);
        }
        return new LongArrayDataColumn(values, values.length, DataTypes.LONG);
    }

    public static DataColumn convertFloat(Dictionary dictionary) {
        int[] values = new int[size(dictionary)];
        for (int i = 0; i < values.length; i++) {
            values[i] = Float.floatToRawIntBits(dictionary.decodeToFloat(i));
        }
        return new IntArrayDataColumn(values, values.length, DataTypes.FLOAT);
    }

    public static DataColumn convertDouble(Dictionary dictionary) {
        long[] values = new long[size(dictionary)];
        for (int i = 0; i < values.length; i++) {
            values[i] = Double.doubleToRawLongBits(dictionary.decodeToDouble(i));
        }
        return new LongArrayDataColumn(values, values.length, DataTypes.DOUBLE);
    }

    public static DataColumn convertBinary(Dictionary dictionary) {
        int size = size(dictionary);
        VarLengthDataColumnBuilder builder = new VarLengthDataColumnBuilder(DataTypes.STRING, size);
        for (int i = 0; i < size; i++) {
            // The binary value's bytes go into a STRING column as they are, with no decoding.
            builder.writeSlice(Slices.wrappedBuffer(dictionary.decodeToBinary(i).getBytes()));
        }
        return builder.build();
    }

    public static DataColumn convertTimestamp(Dictionary dictionary) {
        long[] values = new long[size(dictionary)];
        for (int i = 0; i < values.length; i++) {
            // Integer division truncates toward zero, so 1500 microseconds become 1 ms, and -1500
            // becomes -1 rather than -2.
            values[i] = dictionary.decodeToLong(i) / 1000;
        }
        return new LongArrayDataColumn(values, values.length, DataTypes.TIMESTAMP);
    }

    public static DataColumn convertTime(Dictionary dictionary) {
        long[] values = new long[size(dictionary)];
        for (int i = 0; i < values.length; i++) {
            values[i] = dictionary.decodeToLong(i) / 1000;
        }
        return new LongArrayDataColumn(values, values.length, DataTypes.TIME);
    }

    public static DataColumn convertDate(Dictionary dictionary) {
        long[] values = new long[size(dictionary)];
        for (int i = 0; i < values.length; i++) {
            // MILLIS_PER_DAY is a long, so the multiplication is done in long arithmetic and
            // cannot overflow int: 19000 days gives 1641600000000 ms.
            values[i] = dictionary.decodeToInt(i) * MILLIS_PER_DAY;
        }
        return new LongArrayDataColumn(values, values.length, DataTypes.DATE);
    }
}
