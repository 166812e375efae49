/*
 * Turns plain Java objects into writes on a column builder, giving each data type its own writer
 * lambda through the type visitor. The caller visits a type once to get a writer, then calls that
 * writer for each value, which checks or converts the value and calls the matching write method on
 * the builder. Nullable, array and line-array writers resolve the writer for their inner type
 * once, when they are built, and reuse it for every value. Null handling sits in the nullable,
 * array and null-type writers, so the scalar writers reject null.
 */
package com.lorbenex.polars.spi.data.column.impl;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.tools.DataColumnObjectWriter;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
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

import java.nio.charset.StandardCharsets;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Description:一些类型的适配, 时间日期也可通过值直接丢Long进来
 */
public class DefaultDataColumnObjectWriterProvider implements DataTypeVisitor<DataColumnObjectWriter, Void> {

    /**
     * Bit columns get no object writer: asking for one throws UnsupportedOperationException when
     * the writer is looked up, before any value is written.
     */
    @Override
    public DataColumnObjectWriter visitBit(BitDataType BitDataType, Void context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public DataColumnObjectWriter visitByte(ByteDataType ByteDataType, Void context) {
        // Only a boxed Byte passes the check; an Integer holding 5 is rejected rather than
        // narrowed to a byte.
        return (builder, value) -> {
            Preconditions.checkArgument(value instanceof Byte);
            builder.writeByte((byte) value);
        };
    }

    @Override
    public DataColumnObjectWriter visitBool(BoolDataType BoolDataType, Void context) {
        return (builder, value) -> {
            Preconditions.checkArgument(value instanceof Boolean);
            builder.writeBool((boolean) value);
        };
    }

    @Override
    public DataColumnObjectWriter visitInt(IntDataType IntDataType, Void context) {
        // Any Number passes and is narrowed by intValue with no range check, so a Double 2.9 is
        // written as 2 and a Long 3000000000 wraps to -1294967296.
        return (builder, value) -> {
            Preconditions.checkArgument(value instanceof Number);
            builder.writeInt(((Number) value).intValue());
        };
    }

    @Override
    public DataColumnObjectWriter visitLong(LongDataType LongDataType, Void context) {
        // A fractional Number loses its fraction here, so a Double 2.9 is written as 2.
        return (builder, value) -> {
            Preconditions.checkArgument(value instanceof Number);
            builder.writeLong(((Number) value).longValue());
        };
    }

    @Override
    public DataColumnObjectWriter visitFloat(FloatDataType FloatDataType, Void context) {
        // A Double passed in is rounded to float precision by floatValue.
        return (builder, value) -> {
            Preconditions.checkArgument(value instanceof Number);
            builder.writeFloat(((Number) value).floatValue());
        };
    }

    @Override
    public DataColumnObjectWriter visitDouble(DoubleDataType DoubleDataType, Void context) {
        return (builder, value) -> {
            Preconditions.checkArgument(value instanceof Number);
            builder.writeDouble(((Number) value).doubleValue());
        };
    }

    @Override
    public DataColumnObjectWriter visitString(StringDataType StringDataType, Void context) {
        // Two forms are taken: a String is encoded to UTF-8 bytes and wrapped as a slice, while a
        // UTF8String is written directly. Any other value, null included, throws
        // UnsupportedOperationException, and the message names the class when the value is
        // non-null.
        return (builder, value) -> {
            if (value instanceof String) {
                builder.writeSlice(Slices.wrappedBuffer(((String) value).getBytes(StandardCharsets.UTF_8)));
            } else if (value instanceof UTF8String) {
                builder.writeUTF8String((UTF8String) value);
            } else {
                if (value != null) {
                    throw new UnsupportedOperationException(value.getClass().getName());
                }
                throw new UnsupportedOperationException();
            }
        };
    }

    @Override
    public DataColumnObjectWriter visitTime(TimeDataType TimeDataType, Void context) {
        // A Long is taken as an already encoded value and written unchanged; a Time is turned into
        // its millisecond value by getTime. Time, timestamp and date columns all store a long.
        return (builder, value) -> {
            if (value instanceof Long) {
                builder.writeLong((long) value);
            } else if (value instanceof Time) {
                builder.writeLong(((Time) value).getTime());
            } else {
                if (value != null) {
                    throw new UnsupportedOperationException(value.getClass().getName());
                }
                throw new UnsupportedOperationException();
            }
        };
    }

    @Override
    public DataColumnObjectWriter visitTimestamp(TimestampDataType TimestampDataType, Void context) {
        // Same two forms as the time writer: a raw Long, or a Timestamp reduced to milliseconds by
        // getTime.
        return (builder, value) -> {
            if (value instanceof Long) {
                builder.writeLong((long) value);
            } else if (value instanceof Timestamp) {
                builder.writeLong(((Timestamp) value).getTime());
            } else {
                if (value != null) {
                    throw new UnsupportedOperationException(value.getClass().getName());
                }
                throw new UnsupportedOperationException();
            }
        };
    }

    @Override
    public DataColumnObjectWriter visitDate(DateDataType DateDataType, Void context) {
        // Date is checked before Long, and because java.sql.Time and java.sql.Timestamp extend
        // java.util.Date, those objects are also accepted here through getTime.
        return (builder, value) -> {
            if (value instanceof Date) {
                builder.writeLong(((Date) value).getTime());
            } else if (value instanceof Long) {
                builder.writeLong((long) value);
            } else {
                if (value != null) {
                    throw new UnsupportedOperationException(value.getClass().getName());
                }
                throw new UnsupportedOperationException();
            }
        };
    }

    @Override
    public DataColumnObjectWriter visitNullable(NullableDataType NullableDataType, Void context) {
        // The inner writer is built once and shared by every call. A null never reaches it, since
        // the scalar writers throw on null.
        DataColumnObjectWriter inner = process(NullableDataType.getInnerDataType());
        return (builder, value) -> {
            if (value == null) {
                builder.writeNull();
            } else {
                inner.write(builder, value);
            }
        };
    }

    @Override
    public DataColumnObjectWriter visitArray(ArrayDataType arrayType, Void unused) {
        DataType innerType = arrayType.getInnerDataType();
        DataColumnObjectWriter innerWriter = process(arrayType.getInnerDataType());
        // A null is written as null even when the array type is not wrapped in a nullable type.
        return (builder, value) -> {
            DataColumn array = null;
            if (value == null) {
                builder.writeNull();
                return;
            }
            if (value instanceof Object[]) {
                Object[] arrayValue = (Object[]) value;
                // Each Object[] gets a fresh builder of the inner type, and each element passes
                // through the inner writer. For example, Integer[]{1, 2} with an int inner type
                // becomes a two-row column, which is then written as one array entry.
                DataColumnBuilder innerBuilder = DataColumnCreator.create(innerType);
                for (Object o : arrayValue) {
                    innerWriter.write(innerBuilder, o);
                }
                array = innerBuilder.build();
            } else if (value instanceof DataColumn) {
                // An existing DataColumn is written as it is, with no check that its element type
                // matches innerType.
                array = (DataColumn) value;
            } else {
                // Primitive arrays such as int[] are not Object[], so they end up here.
                throw new UnsupportedOperationException(String.format("不支持解析为 ArrayType: %s", value.getClass().getSimpleName()));
            }
            builder.writeArray(array);
        };
    }
    @Override
    public DataColumnObjectWriter visitLineArray(LineArrayDataType lineArrayType, Void unused) {
        DataType innerType = lineArrayType.getInnerDataType();
        DataColumnObjectWriter innerWriter = process(lineArrayType.getInnerDataType());
        // Same conversion as the array writer: null becomes a null entry, an Object[] is built
        // into a new inner column element by element, and a DataColumn is passed through. The
        // result goes to writeArray in every case.
        return (builder, value) -> {
            DataColumn array = null;
            if (value == null) {
                builder.writeNull();
                return;
            }
            if (value instanceof Object[]) {
                Object[] arrayValue = (Object[]) value;
                DataColumnBuilder innerBuilder = DataColumnCreator.create(innerType);
                for (Object o : arrayValue) {
                    innerWriter.write(innerBuilder, o);
                }
                array = innerBuilder.build();
            } else if (value instanceof DataColumn) {
                array = (DataColumn) value;
            } else {
                throw new UnsupportedOperationException(String.format("不支持解析为 ArrayType: %s", value.getClass().getSimpleName()));
            }
            builder.writeArray(array);
        };
    }

    @Override
    public DataColumnObjectWriter visitNull(NullDataType nullDataType, Void unused) {
        // Only null is accepted, and it becomes a null entry; any other value throws.
        return (builder, value) -> {
            if (value != null) {
                throw new UnsupportedOperationException("Null类型不支持非Null数据写入");
            }
            builder.writeNull();
        };
    }

    @Override
    public DataColumnObjectWriter visitUserDefine(UserDefineType udfType, Void unused) {
        // The user-defined type supplies its own writer, so no conversion is done here.
        return udfType.dcWriter();
    }
}
