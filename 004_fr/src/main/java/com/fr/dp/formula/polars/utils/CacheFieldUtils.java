/*
 * Maps column data types to the Java classes used to store them, and wraps a field of generated
 * bytecode as a GlobalVariable. fromDateType resolves a DataType with a visitor and unwraps
 * nullable types to their inner type. getFieldGlobalVariable builds the read node once from the
 * scope and field name, and sends writes through GenerateUtils.putValue2Field. The DataType
 * overload chains the two, so a field's declared class follows from its column type.
 */
package com.fr.dp.formula.polars.utils;

import com.lorbenex.polars.formula.compiler.GenerateUtils;
import com.lorbenex.polars.formula.compiler.GlobalVariable;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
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

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.MethodGenerationContext;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.Scope;

import java.util.List;

public class CacheFieldUtils {


    /**
     * Time, timestamp and date all map to long, and strings map to UTF8String. The nullable
     * wrapper adds no boxing, so a nullable int still gives int.class.
     */
    public static Class<?> fromDateType(DataType dataType) {
        return dataType.accept(new DataTypeVisitor<Class<?>, Void>() {
            @Override
            public Class<?> visitBit(BitDataType bitDataType, Void aVoid) {
                // Bit and byte have no mapping and throw UnsupportedOperationException, as does
                // any nullable type wrapping them.
                throw new UnsupportedOperationException();
            }

            @Override
            public Class<?> visitByte(ByteDataType byteDataType, Void aVoid) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Class<?> visitBool(BoolDataType boolDataType, Void aVoid) {
                return boolean.class;
            }

            @Override
            public Class<?> visitInt(IntDataType intDataType, Void aVoid) {
                return int.class;
            }

            @Override
            public Class<?> visitLong(LongDataType longDataType, Void aVoid) {
                return long.class;
            }

            @Override
            public Class<?> visitFloat(FloatDataType floatDataType, Void aVoid) {
                return float.class;
            }

            @Override
            public Class<?> visitDouble(DoubleDataType doubleDataType, Void aVoid) {
                return double.class;
            }

            @Override
            public Class<?> visitString(StringDataType stringDataType, Void aVoid) {
                return UTF8String.class;
            }

            @Override
            public Class<?> visitTime(TimeDataType timeDataType, Void aVoid) {
                return long.class;
            }

            @Override
            public Class<?> visitTimestamp(TimestampDataType timestampDataType, Void aVoid) {
                return long.class;
            }

            @Override
            public Class<?> visitDate(DateDataType dateDataType, Void aVoid) {
                return long.class;
            }

            @Override
            public Class<?> visitNullable(NullableDataType nullableDataType, Void aVoid) {
                // Recurses with the same visitor, so nested nullable wrappers are unwrapped until
                // a concrete type is reached.
                return nullableDataType.getInnerDataType().accept(this);
            }
        });
    }

    public static GlobalVariable getFieldGlobalVariable(Scope scope, String fieldName, Class<?> typeClass) {
        // The read block is built once here and returned by every getBytecode call, so all reads
        // share this one block.
        BytecodeBlock field = GenerateUtils.getField(scope, fieldName, typeClass);
        return new GlobalVariable(fieldName, ParameterizedType.type(typeClass)) {
            @Override
            public BytecodeNode set(BytecodeNode value) {
                // Each set builds a new store node for the given value and does not reuse the read
                // block.
                return GenerateUtils.putValue2Field(scope, fieldName, typeClass, value);
            }

            @Override
            public BytecodeNode getBytecode(MethodGenerationContext generationContext) {
                return field;
            }

            @Override
            public List<BytecodeNode> getChildNodes() {
                return field.getChildNodes();
            }
        };
    }

    /**
     * Example: a nullable long column resolves to long.class and gives a long-typed field
     * variable. A bit column throws before any field is looked up.
     */
    public static GlobalVariable getFieldGlobalVariable(Scope scope, String fieldName, DataType dataType) {
        return getFieldGlobalVariable(scope, fieldName, fromDateType(dataType));
    }


}
