/*
 * Maps a column data type to a bytecode block that turns the value on top of the operand stack
 * into a Java object, so generated code can pass it to custom formula code. Primitive scalars are
 * boxed with the wrapper valueOf methods. Strings are converted from UTF8String, and time,
 * timestamp and date longs go through FDLCustomFormula helpers. Array types are handled by a
 * second, anonymous visitor on the element type, which picks an FDLCustomFormula helper that turns
 * a whole DataColumn into an FArray. Bit types are rejected by both visitors.
 */
package com.fr.dp.formula.polars.custom;

import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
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
import com.fr.general.FArray;

import io.airlift.bytecode.BytecodeBlock;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class ToObjectCaster implements DataTypeVisitor<BytecodeBlock, Void> {

    /**
     * Bit values have no object conversion, so asking for one fails while the code is being
     * generated, not when it runs.
     */
    @Override
    public BytecodeBlock visitBit(BitDataType bitType, Void context) {
        throw new UnsupportedOperationException("BiCustomFormula don't support Bit type " +
                this.getClass().getSimpleName());
    }

    /**
     * The block holds only a static call, so it expects the byte to be on the stack already and
     * leaves a Byte in its place; the boolean, int, long, float and double visitors below follow
     * the same pattern with their own wrapper types.
     */
    @Override
    public BytecodeBlock visitByte(ByteDataType byteDataType, Void context) {
        return new BytecodeBlock().invokeStatic(Byte.class, "valueOf", Byte.class, byte.class);
    }

    @Override
    public BytecodeBlock visitBool(BoolDataType boolType, Void context) {
        return new BytecodeBlock().invokeStatic(Boolean.class, "valueOf", Boolean.class, boolean.class);
    }

    @Override
    public BytecodeBlock visitInt(IntDataType intType, Void context) {
        return new BytecodeBlock().invokeStatic(Integer.class, "valueOf", Integer.class, int.class);
    }

    @Override
    public BytecodeBlock visitLong(LongDataType longType, Void context) {
        return new BytecodeBlock().invokeStatic(Long.class, "valueOf", Long.class, long.class);
    }

    @Override
    public BytecodeBlock visitFloat(FloatDataType floatType, Void context) {
        return new BytecodeBlock().invokeStatic(Float.class, "valueOf", Float.class, float.class);
    }

    @Override
    public BytecodeBlock visitDouble(DoubleDataType doubleType, Void context) {
        return new BytecodeBlock().invokeStatic(Double.class, "valueOf", Double.class, double.class);
    }

    /**
     * No boxing step is needed here, because the value is already a UTF8String reference and is
     * simply swapped for a java.lang.String.
     */
    @Override
    public BytecodeBlock visitString(StringDataType stringType, Void context) {
        return new BytecodeBlock().invokeVirtual(UTF8String.class, "toString", String.class);
    }

    /**
     * Time, timestamp and date values are expected as a long on the stack, and the
     * FDLCustomFormula helper named after each type builds the matching java.sql object from it.
     */
    @Override
    public BytecodeBlock visitTime(TimeDataType timeType, Void context) {
        return new BytecodeBlock().invokeStatic(FDLCustomFormula.class, "long2Time", Time.class, long.class);
    }

    @Override
    public BytecodeBlock visitTimestamp(TimestampDataType timestampType, Void context) {
        return new BytecodeBlock().invokeStatic(FDLCustomFormula.class, "long2Timestamp", Timestamp.class, long.class);
    }

    @Override
    public BytecodeBlock visitDate(DateDataType dateType, Void context) {
        return new BytecodeBlock().invokeStatic(FDLCustomFormula.class, "long2Date", Date.class, long.class);
    }

    /**
     * Nullability does not change the conversion: the inner type is passed on to process, and its
     * result is used as it is.
     */
    @Override
    public BytecodeBlock visitNullable(NullableDataType nullableType, Void context) {
        return process(nullableType.getInnerDataType());
    }

    /**
     * Arrays are converted as a whole column rather than element by element, so every block built
     * here expects a DataColumn on the stack and leaves an FArray.
     */
    @Override
    public BytecodeBlock visitArray(ArrayDataType arrayType, Void context) {
        return arrayType.getInnerDataType().accept(new DataTypeVisitor<BytecodeBlock, Object>() {
            @Override
            public BytecodeBlock visitBit(BitDataType bitType, Object context) {
                throw new UnsupportedOperationException("BiCustomFormula don't support Bit type " +
                        this.getClass().getSimpleName());
            }

            // Unlike the scalar visitor above, this one rejects byte elements as well as bit
            // elements.
            @Override
            public BytecodeBlock visitByte(ByteDataType byteType, Object context) {
                throw new UnsupportedOperationException("BiCustomFormula don't support Byte type " +
                        this.getClass().getSimpleName());
            }

            @Override
            public BytecodeBlock visitBool(BoolDataType boolType, Object context) {
                return new BytecodeBlock().invokeStatic(FDLCustomFormula.class, "boolToFArray", FArray.class, DataColumn.class);
            }

            @Override
            public BytecodeBlock visitInt(IntDataType intType, Object context) {
                return new BytecodeBlock().invokeStatic(FDLCustomFormula.class, "intToFArray", FArray.class, DataColumn.class);
            }

            @Override
            public BytecodeBlock visitLong(LongDataType longType, Object context) {
                return new BytecodeBlock().invokeStatic(FDLCustomFormula.class, "longToFArray", FArray.class, DataColumn.class);
            }

            @Override
            public BytecodeBlock visitFloat(FloatDataType floatType, Object context) {
                return new BytecodeBlock().invokeStatic(FDLCustomFormula.class, "floatToFArray", FArray.class, DataColumn.class);
            }

            @Override
            public BytecodeBlock visitDouble(DoubleDataType doubleType, Object context) {
                return new BytecodeBlock().invokeStatic(FDLCustomFormula.class, "doubleToFArray", FArray.class, DataColumn.class);
            }

            @Override
            public BytecodeBlock visitString(StringDataType stringType, Object context) {
                return new BytecodeBlock().invokeStatic(FDLCustomFormula.class, "stringToFArray", FArray.class, DataColumn.class);
            }

            @Override
            public BytecodeBlock visitTime(TimeDataType timeType, Object context) {
                return new BytecodeBlock().invokeStatic(FDLCustomFormula.class, "timeToFArray", FArray.class, DataColumn.class);
            }

            @Override
            public BytecodeBlock visitTimestamp(TimestampDataType timestampType, Object context) {
                return new BytecodeBlock().invokeStatic(FDLCustomFormula.class, "timestampToFArray", FArray.class, DataColumn.class);
            }

            @Override
            public BytecodeBlock visitDate(DateDataType dateType, Object context) {
                return new BytecodeBlock().invokeStatic(FDLCustomFormula.class, "dateToFArray", FArray.class, DataColumn.class);
            }

            // Nullable element types are unwrapped by running this same visitor again on the inner
            // type, so a nullable int array still ends up using intToFArray.
            @Override
            public BytecodeBlock visitNullable(NullableDataType nullableType, Object context) {
                return nullableType.getInnerDataType().accept(this, context);
            }

        });
    }

    /**
     * The static call takes no argument, so this block only pushes the object that toBINull
     * returns.
     */
    @Override
    public BytecodeBlock visitNull(NullDataType nullDataType, Void context) {
        return new BytecodeBlock().invokeStatic(FDLCustomFormula.class, "toBINull", Object.class);
    }
}
