/*
 * Chooses, from a column's layout and data type, a DataColumnAppender that copies one source row
 * into a builder. Dictionary layout copies only the index, RLE layout throws, and visitNONE
 * dispatches on the data type with this same visitor. Types that share a storage width share one
 * appender: float is read with getInt and written with writeInt, while double, time, timestamp and
 * date go through getLong and writeLong. Nullable wraps its inner appender in a null check.
 */
package com.lorbenex.polars.spi.data.column.tools;

import com.lorbenex.polars.spi.data.column.LowCardinality;
import com.lorbenex.polars.spi.data.column.LowCardinalityBuilder;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LineArrayDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.data.type.UserDefineType;
import com.lorbenex.polars.spi.field.DictionaryDataLayoutType;
import com.lorbenex.polars.spi.field.NoneDataLayoutType;
import com.lorbenex.polars.spi.field.RLEDataLayoutType;

public class DefaultDataColumnAppender implements DataColumnAppenderTypeVisitor {


    /**
     * Shared by the bit, byte and bool types.
     */
    static final DataColumnAppender BYTE_APPENDER = (src, row, dest) -> dest.writeByte(src.getByte(row));
    public static final DataColumnAppender INT_APPENDER = (src, row, dest) -> dest.writeInt(src.getInt(row));
    static final DataColumnAppender LONG_APPENDER = (src, row, dest) -> dest.writeLong(src.getLong(row));
    static final DataColumnAppender VAR_LENGTH_APPENDER = (src, row, dest) -> dest.writeSlice(src.getSlice(row));
    /**
     * Used for both array and line-array types. A null row is written as null; otherwise the
     * nested column from getArray goes to writeArray.
     */
    static final DataColumnAppender ARRAY_APPENDER = (src, row, dest) -> {
        if (src.isNull(row)) {
            dest.writeNull();
        } else {
            dest.writeArray(src.getArray(row));
        }
    };
    /**
     * Writes null without reading the source.
     */
    static final DataColumnAppender NULL_APPENDER = (src, row, dest) -> dest.writeNull();

    /**
     * The casts need a LowCardinality source and a LowCardinalityBuilder destination; any other
     * pair throws ClassCastException. Only the index is copied.
     */
    static final DataColumnAppender LOW_CARD_APPENDER = (src, row, dest) -> {
        ((LowCardinalityBuilder) dest).writeIndex(((LowCardinality) src).getIndex(row));
    };

    @Override
    public DataColumnAppender visitRLE(RLEDataLayoutType rleDataLayoutType, DataType dataType) {
        // The exception message is the layout name.
        throw new UnsupportedOperationException(rleDataLayoutType.getLayoutName());
    }

    @Override
    public DataColumnAppender visitDIC(DictionaryDataLayoutType dictionaryDataLayoutType, DataType dataType) {
        return LOW_CARD_APPENDER;
    }

    @Override
    public DataColumnAppender visitNONE(NoneDataLayoutType noneDataLayoutType, DataType dataType) {
        // Re-dispatches on the data type with this visitor and a null context.
        return dataType.accept(this, null);

    }

    @Override
    public DataColumnAppender visitBit(BitDataType dataType, Void c) {
        return BYTE_APPENDER;
    }

    @Override
    public DataColumnAppender visitByte(ByteDataType dataType, Void c) {
        return BYTE_APPENDER;
    }

    @Override
    public DataColumnAppender visitBool(BoolDataType dataType, Void c) {
        return BYTE_APPENDER;
    }

    @Override
    public DataColumnAppender visitInt(IntDataType dataType, Void c) {
        return INT_APPENDER;
    }

    @Override
    public DataColumnAppender visitLong(LongDataType dataType, Void c) {
        return LONG_APPENDER;
    }

    @Override
    public DataColumnAppender visitFloat(FloatDataType dataType, Void c) {
        // Float columns are copied with getInt and writeInt.
        return INT_APPENDER;
    }

    @Override
    public DataColumnAppender visitDouble(DoubleDataType dataType, Void c) {
        // Double columns are copied with getLong and writeLong.
        return LONG_APPENDER;
    }

    @Override
    public DataColumnAppender visitString(StringDataType dataType, Void c) {
        return VAR_LENGTH_APPENDER;
    }

    @Override
    public DataColumnAppender visitTime(TimeDataType dataType, Void c) {
        return LONG_APPENDER;
    }

    @Override
    public DataColumnAppender visitTimestamp(TimestampDataType dataType, Void c) {
        return LONG_APPENDER;
    }

    @Override
    public DataColumnAppender visitDate(DateDataType dataType, Void c) {
        return LONG_APPENDER;
    }

    @Override
    public DataColumnAppender visitNullable(NullableDataType dataType, Void c) {
        // The inner appender is chosen once, when the outer appender is built, not on each row.
        final DataColumnAppender innerAppender = dataType.getInnerDataType().accept(this, null);
        return (src, row, dest) -> {


            // The null check comes first, so the inner appender never sees a null row.
            if (src.isNull(row)) {
                dest.writeNull();
            } else {
                innerAppender.append(src, row, dest);
            }
        };

    }

    @Override
    public DataColumnAppender visitArray(ArrayDataType arrayType, Void c) {
        return ARRAY_APPENDER;
    }

    @Override
    public DataColumnAppender visitLineArray(LineArrayDataType lineArrayType, Void c) {
        return ARRAY_APPENDER;
    }

    @Override
    public DataColumnAppender visitNull(NullDataType nullDataType, Void c) {
        return NULL_APPENDER;
    }

    @Override
    public DataColumnAppender visitUserDefine(UserDefineType udfType, Void c) {
        // User-defined types supply their own appender.
        return udfType.dcAppender();
    }
}
