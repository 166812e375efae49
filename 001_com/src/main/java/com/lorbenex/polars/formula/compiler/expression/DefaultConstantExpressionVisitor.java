/*
 * Each visit returns a new ConstantExpression holding a fixed default value of the visited type.
 * The boxed class of each value follows from its literal.
 */
package com.lorbenex.polars.formula.compiler.expression;

import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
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

/**
 * The default constant of each type: false, zero, the empty string, or the epoch for dates and
 * times. Nullable and NULL types default to null.
 */
public class DefaultConstantExpressionVisitor implements DataTypeVisitor<ConstantExpression, Void> {

    @Override
    public ConstantExpression visitBit(BitDataType dataType, Void context) {
        // Bit defaults to false, the same as Bool.
        return new ConstantExpression(false, dataType);
    }

    @Override
    public ConstantExpression visitByte(ByteDataType dataType, Void context) {
        // The cast makes the value box as a Byte and not an Integer; ConstantExpression.equals
        // compares values with Objects.equals, where Integer 0 and Byte 0 differ.
        return new ConstantExpression((byte) 0, dataType);
    }

    @Override
    public ConstantExpression visitBool(BoolDataType dataType, Void context) {
        return new ConstantExpression(false, dataType);
    }

    @Override
    public ConstantExpression visitInt(IntDataType dataType, Void context) {
        // 0 boxes to Integer, and the literal suffixes below give Long, Float and Double, one
        // boxed class for each numeric type.
        return new ConstantExpression(0, dataType);
    }

    @Override
    public ConstantExpression visitLong(LongDataType dataType, Void context) {
        return new ConstantExpression(0L, dataType);
    }

    @Override
    public ConstantExpression visitFloat(FloatDataType dataType, Void context) {
        return new ConstantExpression(0F, dataType);
    }

    @Override
    public ConstantExpression visitDouble(DoubleDataType dataType, Void context) {
        return new ConstantExpression(0D, dataType);
    }

    @Override
    public ConstantExpression visitString(StringDataType dataType, Void context) {
        // The default string is empty, not null, so isNull returns false for it.
        return new ConstantExpression("", dataType);
    }

    @Override
    public ConstantExpression visitTime(TimeDataType dataType, Void context) {
        // Time, Timestamp and Date are all built from 0 milliseconds since the epoch.
        return new ConstantExpression(new Time(0L), dataType);
    }

    @Override
    public ConstantExpression visitTimestamp(TimestampDataType dataType, Void context) {
        return new ConstantExpression(new Timestamp(0L), dataType);
    }

    @Override
    public ConstantExpression visitDate(DateDataType dataType, Void context) {
        return new ConstantExpression(new Date(0L), dataType);
    }

    @Override
    public ConstantExpression visitNullable(NullableDataType dataType, Void context) {
        // A nullable type defaults to null and not to its inner type's default, so a nullable int
        // gives null and not 0.
        return new ConstantExpression(null, dataType);
    }

    @Override
    public ConstantExpression visitNull(NullDataType nullDataType, Void context) {
        // The NULL type can only hold null.
        return new ConstantExpression(null, nullDataType);
    }
}
