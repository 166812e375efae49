/*
 * Builds, for each column data type, a Consumer that writes one incoming value into the given
 * DataColumnBuilder. A caller visits a type once with its builder and then feeds every value of
 * that column to the returned consumer. Each consumer turns null, and the sentinels
 * NullUtils.isNull flags for numbers, into writeNull. Values are cast to the expected Java class,
 * so a value of another class fails with ClassCastException. Nullable types unwrap to their inner
 * type and reuse the same consumer factories.
 */
package com.solberix.selector.etl.helper;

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
     * Decides, for string columns only, whether empty strings and empty byte arrays are written as
     * null.
     */
    private boolean nullEqualEmptyString = false;

    public TypeConsumerVisitor(boolean nullEqualEmptyString) {
        this.nullEqualEmptyString = nullEqualEmptyString;
    }

    @Override
    public Consumer visitBit(BitDataType bitDataType, DataColumnBuilder dataColumnBuilder) {
        // Bit and byte columns fail only when a value is consumed, not at visit time, so an empty
        // column of these types passes.
        return getUnsupportedConsumer(bitDataType.getName());
    }

    @Override
    public Consumer visitByte(ByteDataType byteDataType, DataColumnBuilder dataColumnBuilder) {
        return getUnsupportedConsumer(byteDataType.getName());
    }

    @NotNull
    private Consumer getUnsupportedConsumer(String name) {
        return value -> {
            throw new UnsupportedOperationException("type: " + name);
        };
    }

    @Override
    public Consumer visitBool(BoolDataType boolDataType, DataColumnBuilder dataColumnBuilder) {
        return getBoolConsumer(dataColumnBuilder);
    }

    @NotNull
    private Consumer getBoolConsumer(DataColumnBuilder dataColumnBuilder) {
        return value -> {
            if (value == null) {
                dataColumnBuilder.writeNull();
            } else {
                dataColumnBuilder.writeBool((Boolean) value);
            }
        };
    }

    @Override
    public Consumer visitInt(IntDataType intDataType, DataColumnBuilder dataColumnBuilder) {
        return getIntConsumer(dataColumnBuilder);
    }

    /**
     * Any Number is accepted and narrowed with intValue, so a Long 5 becomes int 5, while a value
     * outside the int range wraps around.
     */
    @NotNull
    private Consumer getIntConsumer(DataColumnBuilder dataColumnBuilder) {
        return value -> {
            // The sentinel check runs on the narrowed int, so the decision to write null depends
            // on the value after narrowing.
            if (value == null || NullUtils.isNull(((Number) value).intValue())) {
                dataColumnBuilder.writeNull();
            } else {
                dataColumnBuilder.writeInt(((Number) value).intValue());
            }
        };
    }

    @Override
    public Consumer visitLong(LongDataType longDataType, DataColumnBuilder dataColumnBuilder) {
        return getLongConsumer(dataColumnBuilder);
    }

    /**
     * Uses the same null and sentinel rule as the int consumer, on longValue instead.
     */
    @NotNull
    private Consumer getLongConsumer(DataColumnBuilder dataColumnBuilder) {
        return value -> {
            if (value == null || NullUtils.isNull(((Number) value).longValue())) {
                dataColumnBuilder.writeNull();
            } else {
                dataColumnBuilder.writeLong(((Number) value).longValue());
            }
        };
    }

    @Override
    public Consumer visitFloat(FloatDataType floatDataType, DataColumnBuilder dataColumnBuilder) {
        return getFloatConsumer(dataColumnBuilder);
    }

    /**
     * Uses the same rule as the int consumer, on floatValue; a Double argument is narrowed to
     * float first.
     */
    @NotNull
    private Consumer getFloatConsumer(DataColumnBuilder dataColumnBuilder) {
        return value -> {
            if (value == null || NullUtils.isNull(((Number) value).floatValue())) {
                dataColumnBuilder.writeNull();
            } else {
                dataColumnBuilder.writeFloat(((Number) value).floatValue());
            }
        };
    }

    @Override
    public Consumer visitDouble(DoubleDataType doubleDataType, DataColumnBuilder dataColumnBuilder) {
        return getDoubleConsumer(dataColumnBuilder);
    }

    /**
     * Uses the same rule as the int consumer, on doubleValue.
     */
    @NotNull
    private Consumer getDoubleConsumer(DataColumnBuilder dataColumnBuilder) {
        return value -> {
            if (value == null || NullUtils.isNull(((Number) value).doubleValue())) {
                dataColumnBuilder.writeNull();
            } else {
                dataColumnBuilder.writeDouble(((Number) value).doubleValue());
            }
        };
    }

    @Override
    public Consumer visitString(StringDataType stringDataType, DataColumnBuilder dataColumnBuilder) {
        return getStringConsumer(dataColumnBuilder);
    }

    @NotNull
    private Consumer getStringConsumer(DataColumnBuilder dataColumnBuilder) {
        return value -> {
            // With the flag off, only null writes null, and "" is written as an empty string. With
            // the flag on, an empty byte array or a String that StringUtils.isEmpty accepts writes
            // null, so "" becomes null while "a" is written as "a".
            if ((!nullEqualEmptyString && value == null) || (nullEqualEmptyString
                    && (value instanceof byte[] ? ((byte[]) value).length == 0 : StringUtils.isEmpty((String) value)))) {
                dataColumnBuilder.writeNull();
            } else {
                if (value instanceof byte[]) {
                    // Byte arrays are decoded with the platform's default charset.
                    dataColumnBuilder.writeString(new String((byte[]) value));
                } else {
                    dataColumnBuilder.writeString((String) value);
                }
            }
        };
    }

    @Override
    public Consumer visitTime(TimeDataType timeDataType, DataColumnBuilder dataColumnBuilder) {
        return getTimeConsumer(dataColumnBuilder);
    }

    /**
     * Time, timestamp and date values are all written as the long that getTime returns, the
     * milliseconds since the epoch.
     */
    @NotNull
    private Consumer getTimeConsumer(DataColumnBuilder dataColumnBuilder) {
        return value -> {
            if (value == null) {
                dataColumnBuilder.writeNull();
            } else {
                dataColumnBuilder.writeLong(((Time) value).getTime());
            }
        };
    }

    @Override
    public Consumer visitTimestamp(TimestampDataType timestampDataType, DataColumnBuilder dataColumnBuilder) {
        return getTimestampConsumer(dataColumnBuilder);
    }

    @NotNull
    private Consumer getTimestampConsumer(DataColumnBuilder dataColumnBuilder) {
        return value -> {
            if (value == null) {
                dataColumnBuilder.writeNull();
            } else {
                dataColumnBuilder.writeLong(((Timestamp) value).getTime());
            }
        };
    }

    @Override
    public Consumer visitDate(DateDataType dateDataType, DataColumnBuilder dataColumnBuilder) {
        return getDateConsumer(dataColumnBuilder);
    }

    @NotNull
    private Consumer getDateConsumer(DataColumnBuilder dataColumnBuilder) {
        return value -> {
            if (value == null) {
                dataColumnBuilder.writeNull();
            } else {
                // The cast to Date also accepts Timestamp and Time values, since both extend
                // java.util.Date.
                dataColumnBuilder.writeLong(((Date) value).getTime());
            }
        };
    }

    @Override
    public Consumer visitNullable(NullableDataType nullableDataType, DataColumnBuilder dataColumnBuilder) {
        // The inner type is dispatched with a second visitor that closes over this builder and
        // passes no argument of its own. The consumers it picks already write null for null
        // values, so a nullable column behaves the same as its inner type.
        return nullableDataType.getInnerDataType().accept(new DataTypeVisitor<Consumer, Void>() {
            @Override
            public Consumer visitBit(BitDataType bitDataType, Void unused) {
                return getUnsupportedConsumer(bitDataType.getName());
            }

            @Override
            public Consumer visitByte(ByteDataType byteDataType, Void unused) {
                return getUnsupportedConsumer(byteDataType.getName());
            }

            @Override
            public Consumer visitBool(BoolDataType boolDataType, Void unused) {
                return getBoolConsumer(dataColumnBuilder);
            }

            @Override
            public Consumer visitInt(IntDataType intDataType, Void unused) {
                return getIntConsumer(dataColumnBuilder);
            }

            @Override
            public Consumer visitLong(LongDataType longDataType, Void unused) {
                return getLongConsumer(dataColumnBuilder);
            }

            @Override
            public Consumer visitFloat(FloatDataType floatDataType, Void unused) {
                return getFloatConsumer(dataColumnBuilder);
            }

            @Override
            public Consumer visitDouble(DoubleDataType doubleDataType, Void unused) {
                return getDoubleConsumer(dataColumnBuilder);
            }

            @Override
            public Consumer visitString(StringDataType stringDataType, Void unused) {
                return getStringConsumer(dataColumnBuilder);
            }

            @Override
            public Consumer visitTime(TimeDataType timeDataType, Void unused) {
                return getTimeConsumer(dataColumnBuilder);
            }

            @Override
            public Consumer visitTimestamp(TimestampDataType timestampDataType, Void unused) {
                return getTimestampConsumer(dataColumnBuilder);
            }

            @Override
            public Consumer visitDate(DateDataType dateDataType, Void unused) {
                return getDateConsumer(dataColumnBuilder);
            }

            @Override
            public Consumer visitNullable(NullableDataType nullableDataType, Void unused) {
                // A nullable type wrapped in another nullable gets the failing consumer instead of
                // being unwrapped again.
                return getUnsupportedConsumer(nullableDataType.getName());
            }
        });
    }

}
