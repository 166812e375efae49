/*
 * Maps each data type to the Java class that holds its values in generated code. Bool, int, long,
 * float and double map to their primitives; time, timestamp and date all map to long; strings map
 * to UTF8String; both array kinds map to DataColumn; and the null type maps to void. Nullable and
 * user-defined types have no class of their own and resolve through their inner or basic type,
 * while bit and byte yield null.
 */
package com.lorbenex.polars.formula.compiler.expression.function.tools;

import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataTypeVoidVisitor;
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

public class PrimitiveTypeVisitor extends DataTypeVoidVisitor<Class<?>> {

    /**
     * The constructor is protected, so instances come from this package or from subclasses;
     * PrimitiveTypeVisitorFactory holds the default one.
     */
    protected PrimitiveTypeVisitor() {
    }

    @Override
    public Class<?> visitBit(BitDataType dataType) {
        // Returns null rather than a class, so a caller gets no type for bit; byte below does the
        // same.
        return null;
    }

    @Override
    public Class<?> visitByte(ByteDataType dataType) {
        return null;
    }

    @Override
    public Class<?> visitBool(BoolDataType dataType) {
        return boolean.class;
    }

    @Override
    public Class<?> visitInt(IntDataType dataType) {
        return int.class;
    }

    @Override
    public Class<?> visitLong(LongDataType dataType) {
        return long.class;
    }

    @Override
    public Class<?> visitFloat(FloatDataType dataType) {
        return float.class;
    }

    @Override
    public Class<?> visitDouble(DoubleDataType dataType) {
        return double.class;
    }

    @Override
    public Class<?> visitString(StringDataType dataType) {
        return UTF8String.class;
    }

    @Override
    public Class<?> visitTime(TimeDataType dataType) {
        // Time, timestamp and date are all carried as a long, so the class alone does not tell
        // them apart.
        return long.class;
    }

    @Override
    public Class<?> visitTimestamp(TimestampDataType dataType) {
        return long.class;
    }

    @Override
    public Class<?> visitDate(DateDataType dataType) {
        return long.class;
    }

    @Override
    public Class<?> visitNullable(NullableDataType dataType) {
        // Unwraps one nullable level; for example, a nullable int yields int.class, since
        // nullability is not encoded in the class.
        return process(dataType.getInnerDataType());
    }

    @Override
    public Class<?> visitNull(NullDataType dataType) {
        // Returns void.class rather than null, so the null type can be told apart from the
        // unmapped bit and byte types.
        return void.class;
    }

    @Override
    public Class<?> visitArray(ArrayDataType arrayType, Void context) {
        // The element type is not inspected, so every array maps to DataColumn.
        return DataColumn.class;
    }

    @Override
    public Class<?> visitLineArray(LineArrayDataType arrayType, Void context) {
        return DataColumn.class;
    }

    @Override
    public Class<?> visitUserDefine(UserDefineType udfType, Void context) {
        // Re-enters this visitor on the basic type, so a user-defined type built on long yields
        // long.class.
        return udfType.getBasicType().accept(this);
    }
}
