/*
 * Builds the small bytecode fragment that turns a value of a given column data type into a Java
 * object. Most visit methods return a fresh BytecodeBlock that expects the source value on the
 * operand stack and leaves the converted object in its place. Primitives go through the wrapper
 * valueOf methods, strings through UTF8String.toString, and time values through BiCustomFormula
 * static helpers that take a long. Arrays go through BiCustomFormula helpers that build an FArray
 * from a DataColumn. Nullable types are unwrapped to their inner type, and Bit is rejected. The
 * visitor keeps no state and ignores its context.
 */
package com.lorbenex.polars.bi.formula.custom;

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
     * The exception is thrown while the bytecode is being built, so an unsupported type is
     * reported before any generated code runs.
     */
    @Override
    public BytecodeBlock visitBit(BitDataType bitType, Void context) {
        throw new UnsupportedOperationException("BiCustomFormula don't support Bit type " +
                this.getClass().getSimpleName());
    }

    /**
     * invokeStatic with a byte parameter pops the primitive byte on top of the stack and pushes
     * the Byte; the other primitive visitors follow the same pattern with their own wrapper class.
     */
    @Override
    public BytecodeBlock visitByte(ByteDataType byteType, Void context) {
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
     * Needs a UTF8String reference on the stack and replaces it with a java.lang.String through a
     * virtual call.
     */
    @Override
    public BytecodeBlock visitString(StringDataType stringType, Void context) {
        return new BytecodeBlock().invokeVirtual(UTF8String.class, "toString", String.class);
    }

    /**
     * Time, timestamp and date values arrive as a long and are turned into java.sql objects by
     * BiCustomFormula helpers, so the meaning of that long is set there, not here.
     */
    @Override
    public BytecodeBlock visitTime(TimeDataType timeType, Void context) {
        return new BytecodeBlock().invokeStatic(BiCustomFormula.class, "long2Time",
                Time.class, long.class);
    }

    @Override
    public BytecodeBlock visitTimestamp(TimestampDataType timestampType, Void context) {
        return new BytecodeBlock().invokeStatic(BiCustomFormula.class, "long2Timestamp",
                Timestamp.class, long.class);
    }

    @Override
    public BytecodeBlock visitDate(DateDataType dateType, Void context) {
        return new BytecodeBlock().invokeStatic(BiCustomFormula.class, "long2Date",
                Date.class, long.class);
    }

    /**
     * Nullable adds no bytecode of its own; the block is whatever process produces for the inner
     * type.
     */
    @Override
    public BytecodeBlock visitNullable(NullableDataType nullableType, Void context) {
        return process(nullableType.getInnerDataType());
    }

    /**
     * Here the value on the stack is a DataColumn rather than a single value, and the chosen
     * BiCustomFormula helper turns it into an FArray; the choice depends only on the element type.
     */
    @Override
    public BytecodeBlock visitArray(ArrayDataType arrayType, Void context) {
        // A separate anonymous visitor picks the helper for the element type, so the scalar boxing
        // above is never used for array elements.
        BytecodeBlock result = arrayType.getInnerDataType().accept(new DataTypeVisitor<BytecodeBlock, Object>() {
            @Override
            public BytecodeBlock visitBit(BitDataType bitType, Object context) {
                throw new UnsupportedOperationException("BiCustomFormula don't support Bit type " +
                        this.getClass().getSimpleName());
            }

            // Byte elements are rejected even though a scalar Byte is boxed above, so a column
            // holding a byte array cannot be converted.
            @Override
            public BytecodeBlock visitByte(ByteDataType byteType, Object context) {
                throw new UnsupportedOperationException("BiCustomFormula don't support Byte type " +
                        this.getClass().getSimpleName());
            }

            @Override
            public BytecodeBlock visitBool(BoolDataType boolType, Object context) {
                // Each helper below takes the whole DataColumn and returns an FArray, one helper
                // per element type.
                return new BytecodeBlock().invokeStatic(BiCustomFormula.class, "boolToFArray",
                        FArray.class, DataColumn.class);
            }

            @Override
            public BytecodeBlock visitInt(IntDataType intType, Object context) {
                return new BytecodeBlock().invokeStatic(BiCustomFormula.class,
                        "intToFArray", FArray.class, DataColumn.class);
            }

            @Override
            public BytecodeBlock visitLong(LongDataType longType, Object context) {
                return new BytecodeBlock().invokeStatic(BiCustomFormula.class, "longToFArray",
                        FArray.class, DataColumn.class);
            }

            @Override
            public BytecodeBlock visitFloat(FloatDataType floatType, Object context) {
                return new BytecodeBlock().invokeStatic(BiCustomFormula.class,
                        "floatToFArray", FArray.class, DataColumn.class);
            }

            @Override
            public BytecodeBlock visitDouble(DoubleDataType doubleType, Object context) {
                return new BytecodeBlock().invokeStatic(BiCustomFormula.class,
                        "doubleToFArray", FArray.class, DataColumn.class);
            }

            @Override
            public BytecodeBlock visitString(StringDataType stringType, Object context) {
                return new BytecodeBlock().invokeStatic(BiCustomFormula.class,
                        "stringToFArray", FArray.class, DataColumn.class);
            }

            @Override
            public BytecodeBlock visitTime(TimeDataType timeType, Object context) {
                return new BytecodeBlock().invokeStatic(BiCustomFormula.class,
                        "timeToFArray", FArray.class, DataColumn.class);
            }

            @Override
            public BytecodeBlock visitTimestamp(TimestampDataType timestampType, Object context) {
                return new BytecodeBlock().invokeStatic(BiCustomFormula.class,
                        "timestampToFArray", FArray.class, DataColumn.class);
            }

            @Override
            public BytecodeBlock visitDate(DateDataType dateType, Object context) {
                return new BytecodeBlock().invokeStatic(BiCustomFormula.class,
                        "dateToFArray", FArray.class, DataColumn.class);
            }

            @Override
            public BytecodeBlock visitNullable(NullableDataType nullableType, Object context) {
                // Recursing with this same anonymous visitor means a nullable element type,
                // however deeply nested, maps to the same helper as its inner type and never falls
                // back to the outer scalar visitor.
                return nullableType.getInnerDataType().accept(this, context);
            }
        });
        return result;
    }


    /**
     * The helper takes no argument, so unlike the other blocks this one consumes nothing from the
     * stack and only pushes the Object returned by toBINull.
     */
    @Override
    public BytecodeBlock visitNull(NullDataType nullDataType, Void context) {
        return new BytecodeBlock().invokeStatic(BiCustomFormula.class, "toBINull", Object.class);
    }

}
