/*
 * Picks a cast for each destination type by visiting that type with the source expression as
 * context. Bit and Byte destinations throw. Every other plain type maps to its RowExpressions cast
 * factory. A nullable destination casts to its inner type first, then marks the result nullable
 * unless it already has that exact type.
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

/**
 * Casts an expression to the visited destination type with the built-in cast functions. A
 * nullable destination casts to the inner type and then marks the result nullable.
 */
public class DefaultRowExpressionsCaster implements DataTypeVisitor<RowExpression, RowExpression> {

    @Override
    public RowExpression visitBit(BitDataType dataType, RowExpression source) {
        // The message names both the source type and the destination type.
        throw new UnsupportedOperationException("Can't cast " + source.getType() + " to " + dataType);
    }

    @Override
    public RowExpression visitByte(ByteDataType dataType, RowExpression source) {
        // Byte destinations are refused in the same way as Bit.
        throw new UnsupportedOperationException("Can't cast " + source.getType() + " to " + dataType);
    }

    @Override
    public RowExpression visitBool(BoolDataType dataType, RowExpression source) {
        return RowExpressions.castBool(source);
    }

    @Override
    public RowExpression visitInt(IntDataType dataType, RowExpression source) {
        return RowExpressions.castInt(source);
    }

    @Override
    public RowExpression visitLong(LongDataType dataType, RowExpression source) {
        return RowExpressions.castLong(source);
    }

    @Override
    public RowExpression visitFloat(FloatDataType dataType, RowExpression source) {
        return RowExpressions.castFloat(source);
    }

    @Override
    public RowExpression visitDouble(DoubleDataType dataType, RowExpression source) {
        return RowExpressions.castDouble(source);
    }

    @Override
    public RowExpression visitString(StringDataType dataType, RowExpression source) {
        return RowExpressions.castString(source);
    }

    @Override
    public RowExpression visitTime(TimeDataType dataType, RowExpression source) {
        return RowExpressions.castTime(source);
    }

    @Override
    public RowExpression visitTimestamp(TimestampDataType dataType, RowExpression source) {
        return RowExpressions.castTimestamp(source);
    }

    @Override
    public RowExpression visitDate(DateDataType dataType, RowExpression source) {
        return RowExpressions.castDate(source);
    }

    @Override
    public RowExpression visitNullable(NullableDataType dataType, RowExpression source) {
        // Recursion on the inner type: for a nullable int destination this reaches visitInt and
        // returns castInt(source).
        RowExpression inner = dataType.getInnerDataType().accept(this, source);
        // If the inner cast already has exactly this nullable type, it is returned as it is, so it
        // is not wrapped twice.
        if (inner.getType().equals(dataType)) {
            return inner;
        }
        // Otherwise the internal "@cast2nullable" function wraps the inner cast.
        return RowExpressions.call("@cast2nullable", inner);
    }

    @Override
    public RowExpression visitNull(NullDataType nullDataType, RowExpression source) {
        // A NULL destination gives the source converted to null through toNull.
        return RowExpressions.toNull(source);
    }
}
