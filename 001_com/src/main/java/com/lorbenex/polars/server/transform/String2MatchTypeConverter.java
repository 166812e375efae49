/*
 * Parses one string into the Java value that matches a visited data type. Numeric types use the
 * wrapper valueOf parsers and time types use the java.sql valueOf formats; strings are returned
 * unchanged, and nullable types are unwrapped to their inner type. The string is fixed at
 * construction, so each instance yields values for that one string only.
 */
package com.lorbenex.polars.server.transform;

import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataTypeVoidVisitor;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class String2MatchTypeConverter extends DataTypeVoidVisitor<Object> {
    /**
     * The single input string that every visit method parses.
     */
    private String value;
    public String2MatchTypeConverter(String value) {
        this.value = value;
    }

    @Override
    public Object visitBit(BitDataType dataType) {
        // A bit is parsed as a byte, so "1" yields 1, while "300" or a non-numeric string throws
        // NumberFormatException.
        return Byte.valueOf(value);
    }

    @Override
    public Object visitByte(ByteDataType dataType) {
        return Byte.valueOf(value);
    }

    @Override
    public Object visitBool(BoolDataType dataType) {
        // Boolean.valueOf never throws. Any string other than "true" in any letter case, "yes"
        // included, yields false.
        return Boolean.valueOf(value);
    }

    @Override
    public Object visitInt(IntDataType dataType) {
        // Integer.valueOf throws NumberFormatException on overflow or on surrounding whitespace,
        // so " 5" fails.
        return Integer.valueOf(value);
    }

    @Override
    public Object visitLong(LongDataType dataType) {
        return Long.valueOf(value);
    }

    @Override
    public Object visitFloat(FloatDataType dataType) {
        return Float.valueOf(value);
    }

    @Override
    public Object visitDouble(DoubleDataType dataType) {
        return Double.valueOf(value);
    }

    @Override
    public Object visitString(StringDataType dataType) {
        return value;
    }

    @Override
    public Object visitTime(TimeDataType dataType) {
        // The string must have the form hh:mm:ss, or Time.valueOf throws IllegalArgumentException.
        return Time.valueOf(value);
    }

    @Override
    public Object visitTimestamp(TimestampDataType dataType) {
        // The string must have the form yyyy-[m]m-[d]d hh:mm:ss, with optional fractional seconds,
        // or Timestamp.valueOf throws IllegalArgumentException.
        return Timestamp.valueOf(value);
    }

    @Override
    public Object visitDate(DateDataType dataType) {
        // The string must have the form yyyy-[m]m-[d]d, or Date.valueOf throws
        // IllegalArgumentException.
        return Date.valueOf(value);
    }

    @Override
    public Object visitNullable(NullableDataType dataType) {
        // The inner type is visited with this same converter, so a nullable int parses exactly
        // like an int.
        return dataType.getInnerDataType().accept(this, null);
    }

    @Override
    public Object visitNull(NullDataType dataType) {
        // The null type yields null whatever the string holds.
        return null;
    }
}
