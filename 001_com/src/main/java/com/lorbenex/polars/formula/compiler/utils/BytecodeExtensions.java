/*
 * Builds bytecode that, when executed, reproduces a given DataType. A visitor maps each base type
 * to a read of the same-named static field on DataTypes. A nullable type becomes a call to
 * DataTypes.createNullable wrapping the expression built for its inner type, so nesting is handled
 * by recursion.
 */
package com.lorbenex.polars.formula.compiler.utils;

import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVoidVisitor;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;

import io.airlift.bytecode.expression.BytecodeExpression;

import static io.airlift.bytecode.expression.BytecodeExpressions.getStatic;
import static io.airlift.bytecode.expression.BytecodeExpressions.invokeStatic;

public class BytecodeExtensions {

    @Deprecated
    public static BytecodeExpression constantDataType(DataType dataType){
        // Each base type is read from the DataTypes static field whose name matches it, for
        // example INT.
        return dataType.accept(new DataTypeVoidVisitor<BytecodeExpression>(){
            @Override
            public BytecodeExpression visitBit(BitDataType dataType) {
                return getStatic(DataTypes.class,"BIT");
            }

            @Override
            public BytecodeExpression visitByte(ByteDataType dataType) {
                return getStatic(DataTypes.class,"BYTE");
            }

            @Override
            public BytecodeExpression visitBool(BoolDataType dataType) {
                return getStatic(DataTypes.class,"BOOL");
            }

            @Override
            public BytecodeExpression visitInt(IntDataType dataType) {
                return getStatic(DataTypes.class,"INT");
            }

            @Override
            public BytecodeExpression visitLong(LongDataType dataType) {
                return getStatic(DataTypes.class,"LONG");
            }

            @Override
            public BytecodeExpression visitFloat(FloatDataType dataType) {
                return getStatic(DataTypes.class,"FLOAT");
            }

            @Override
            public BytecodeExpression visitDouble(DoubleDataType dataType) {
                return getStatic(DataTypes.class,"DOUBLE");
            }

            @Override
            public BytecodeExpression visitString(StringDataType dataType) {
                return getStatic(DataTypes.class,"STRING");
            }

            @Override
            public BytecodeExpression visitTime(TimeDataType dataType) {
                return getStatic(DataTypes.class,"TIME");
            }

            @Override
            public BytecodeExpression visitTimestamp(TimestampDataType dataType) {
                return getStatic(DataTypes.class,"TIMESTAMP");
            }

            @Override
            public BytecodeExpression visitDate(DateDataType dataType) {
                return getStatic(DataTypes.class,"DATE");
            }

            @Override
            public BytecodeExpression visitNullable(NullableDataType dataType) {
                // Example: Nullable(INT) becomes createNullable(DataTypes.INT); the inner
                // expression is cast to DataType so that it matches the parameter type.
                return invokeStatic(DataTypes.class,"createNullable",NullableDataType.class
                     ,dataType.getInnerDataType().accept(this,null).cast(DataType.class)
                );
            }
        }).cast(DataType.class);
    }
}
