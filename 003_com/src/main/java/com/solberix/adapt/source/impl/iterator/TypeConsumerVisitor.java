/*
 * Builds, for each column data type, a Consumer that writes one incoming Java value into a
 * DataColumnBuilder, so a caller can obtain the consumer once per column and then push every cell
 * of that column through it. Each visit method hands off to a private factory that captures the
 * builder in a lambda. Nullable types are unwrapped by an anonymous visitor and served by the same
 * factories, because the consumers handle a null value themselves. Numeric consumers read values
 * through Number, date and time consumers store epoch milliseconds as longs, and string handling
 * depends on the nullEqualEmptyString flag given at construction.
 */
package com.solberix.adapt.source.impl.iterator;

import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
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
import com.solberix.utils.StringUtils;
import com.solberix.utils.data.NullUtils;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public class TypeConsumerVisitor implements DataTypeVisitor<Consumer, DataColumnBuilder> {
    /**
     * The string consumer reads this field each time it runs, not when it is created. In this
     * class only the constructor assigns it.
     */
    private boolean nullEqualEmptyString = false;

    public TypeConsumerVisitor(boolean nullEqualEmptyString) {
        this.nullEqualEmptyString = nullEqualEmptyString;
    }

    @Override
    public Consumer visitBit(BitDataType bitDataType, DataColumnBuilder dataColumnBuilder) {
        return getUnsupportedConsumer(bitDataType.getName());
    }

    @Override
    public Consumer visitByte(ByteDataType byteDataType, DataColumnBuilder dataColumnBuilder) {
        return getUnsupportedConsumer(byteDataType.getName());
    }

    /**
     * The consumer is returned without error, so a result can still be built for a bit or byte
     * column. The UnsupportedOperationException is raised only when a value is written through it,
     * and a null value fails too.
     */
    @NotNull
    private Consumer getUnsupportedConsumer(String type) {
        return o -> {
            throw new UnsupportedOperationException("type: " + type);
        };
    }

    @Override
    public Consumer visitBool(BoolDataType boolDataType, DataColumnBuilder dataColumnBuilder) {
        return getBoolConsumer(dataColumnBuilder);
    }

    @NotNull
    private Consumer getBoolConsumer(DataColumnBuilder dataColumnBuilder) {
        return o -> {
            if (o == null) {
                dataColumnBuilder.writeNull();
            } else {
                // A value that is not a Boolean fails this cast with ClassCastException; strings
                // and numbers are not converted.
                dataColumnBuilder.writeBool((Boolean) o);
            }
        };
    }

    @Override
    public Consumer visitInt(IntDataType intDataType, DataColumnBuilder dataColumnBuilder) {
        return getIntConsumer(dataColumnBuilder);
    }

    @NotNull
    private Consumer getIntConsumer(DataColumnBuilder dataColumnBuilder) {
        return o -> {
            // Any Number subtype is accepted and narrowed with intValue before both the
            // NullUtils.isNull test and the write, so a Long 4294967297 is tested and written as
            // 1. A value that is not a Number throws ClassCastException.
            if (o == null || NullUtils.isNull(((Number) o).intValue())) {
                dataColumnBuilder.writeNull();
            } else {
                dataColumnBuilder.writeInt(((Number) o).intValue());
            }
        };
    }

    @Override
    public Consumer visitLong(LongDataType longDataType, DataColumnBuilder dataColumnBuilder) {
        return getLongConsumer(dataColumnBuilder);
    }

    @NotNull
    private Consumer getLongConsumer(DataColumnBuilder dataColumnBuilder) {
        return o -> {
            // Every Number is converted with longValue before the check, so a Double 2.9 is tested
            // and written as 2.
            if (o == null || NullUtils.isNull(((Number) o).longValue())) {
                dataColumnBuilder.writeNull();
            } else {
                dataColumnBuilder.writeLong(((Number) o).longValue());
            }
        };
    }

    @Override
    public Consumer visitFloat(FloatDataType floatDataType, DataColumnBuilder dataColumnBuilder) {
        return getFloatConsumer(dataColumnBuilder);
    }

    @NotNull
    private Consumer getFloatConsumer(DataColumnBuilder dataColumnBuilder) {
        return o -> {
            // A Double is narrowed with floatValue before the NullUtils.isNull test and the write,
            // so any precision beyond float is lost before either step sees the value.
            if (o == null || NullUtils.isNull(((Number) o).floatValue())) {
                dataColumnBuilder.writeNull();
            } else {
                dataColumnBuilder.writeFloat(((Number) o).floatValue());
            }
        };
    }

    @Override
    public Consumer visitDouble(DoubleDataType doubleDataType, DataColumnBuilder dataColumnBuilder) {
        return getDoubleConsumer(dataColumnBuilder);
    }

    @NotNull
    private Consumer getDoubleConsumer(DataColumnBuilder dataColumnBuilder) {
        return o -> {
            // The check and the write both use doubleValue, so an Integer 3 is stored as 3.0.
            if (o == null || NullUtils.isNull(((Number) o).doubleValue())) {
                dataColumnBuilder.writeNull();
            } else {
                dataColumnBuilder.writeDouble(((Number) o).doubleValue());
            }
        };
    }

    @Override
    public Consumer visitString(StringDataType stringDataType, DataColumnBuilder dataColumnBuilder) {
        return getStringConsumer(dataColumnBuilder);
    }

    @NotNull
    private Consumer getStringConsumer(DataColumnBuilder dataColumnBuilder) {
        return o -> {
            // With the flag set, an empty byte[] is treated like an empty String.
            if ((!nullEqualEmptyString && o == null) || (nullEqualEmptyString && (o instanceof byte[] ? ((byte[]) o).length == 0 : StringUtils.isEmpty((String) o)))) {
                dataColumnBuilder.writeNull();
            } else if (o instanceof byte[]) {
                // No charset is passed, so the bytes are decoded with the platform default
                // charset. With the flag off, an empty byte[] becomes an empty string.
                dataColumnBuilder.writeString(new String((byte[]) o));
            } else {
                // A value that is neither a byte[] nor a String fails this cast with
                // ClassCastException.
                dataColumnBuilder.writeString((String) o);
            }
        };
    }

    @Override
    public Consumer visitTime(TimeDataType timeDataType, DataColumnBuilder dataColumnBuilder) {
        return getTimeConsumer(dataColumnBuilder);
    }

    @NotNull
    private Consumer getTimeConsumer(DataColumnBuilder dataColumnBuilder) {
        return o -> {
            if (o == null) {
                dataColumnBuilder.writeNull();
            } else {
                // The value is stored as milliseconds since the epoch from Time.getTime. It must
                // be a java.sql.Time or the cast fails.
                dataColumnBuilder.writeLong(((Time) o).getTime());
            }
        };
    }

    @Override
    public Consumer visitTimestamp(TimestampDataType timestampDataType, DataColumnBuilder dataColumnBuilder) {
        return getTimestampConsumer(dataColumnBuilder);
    }

    @NotNull
    private Consumer getTimestampConsumer(DataColumnBuilder dataColumnBuilder) {
        return o -> {
            if (o == null) {
                dataColumnBuilder.writeNull();
            } else {
                // Timestamp.getTime returns whole milliseconds, so the sub-millisecond nanos of
                // the value are not kept.
                dataColumnBuilder.writeLong(((Timestamp) o).getTime());
            }
        };
    }

    @Override
    public Consumer visitDate(DateDataType dateDataType, DataColumnBuilder dataColumnBuilder) {
        return getDateConsumer(dataColumnBuilder);
    }

    @NotNull
    private Consumer getDateConsumer(DataColumnBuilder dataColumnBuilder) {
        return o -> {
            if (o == null) {
                dataColumnBuilder.writeNull();
            } else {
                // The cast is to java.util.Date, so java.sql.Date, Time and Timestamp values also
                // pass here, since they extend it.
                dataColumnBuilder.writeLong(((Date) o).getTime());
            }
        };
    }


    @Override
    public Consumer visitNullable(NullableDataType nullableDataType, DataColumnBuilder dataColumnBuilder) {
        // A second visitor dispatches on the inner type. It ignores its Void argument and closes
        // over this call's dataColumnBuilder, so a nullable int column gets the same consumer a
        // plain int column would.
        return nullableDataType.getInnerDataType().accept(new DataTypeVisitor<Consumer, Void>() {
            @Override
            public Consumer visitBit(BitDataType bitDataType, Void aVoid) {
                return getUnsupportedConsumer(bitDataType.getName());
            }

            @Override
            public Consumer visitByte(ByteDataType byteDataType, Void aVoid) {
                return getUnsupportedConsumer(byteDataType.getName());
            }

            @Override
            public Consumer visitBool(BoolDataType boolDataType, Void aVoid) {
                return getBoolConsumer(dataColumnBuilder);
            }

            @Override
            public Consumer visitInt(IntDataType intDataType, Void aVoid) {
                return getIntConsumer(dataColumnBuilder);
            }

            @Override
            public Consumer visitLong(LongDataType longDataType, Void aVoid) {
                return getLongConsumer(dataColumnBuilder);
            }

            @Override
            public Consumer visitFloat(FloatDataType floatDataType, Void aVoid) {
                return getFloatConsumer(dataColumnBuilder);
            }

            @Override
            public Consumer visitDouble(DoubleDataType doubleDataType, Void aVoid) {
                return getDoubleConsumer(dataColumnBuilder);
            }

            @Override
            public Consumer visitString(StringDataType stringDataType, Void aVoid) {
                return getStringConsumer(dataColumnBuilder);
            }

            @Override
            public Consumer visitTime(TimeDataType timeDataType, Void aVoid) {
                return getTimeConsumer(dataColumnBuilder);
            }

            @Override
            public Consumer visitTimestamp(TimestampDataType timestampDataType, Void aVoid) {
                return getTimestampConsumer(dataColumnBuilder);
            }

            @Override
            public Consumer visitDate(DateDataType dateDataType, Void aVoid) {
                return getDateConsumer(dataColumnBuilder);
            }

            @Override
            public Consumer visitNullable(NullableDataType nullableDataType, Void aVoid) {
                // Only one level of nullability is unwrapped. A nullable inside a nullable gets
                // the failing consumer, which throws when it is first used.
                return getUnsupportedConsumer(nullableDataType.getName());
            }
        });
    }
}
