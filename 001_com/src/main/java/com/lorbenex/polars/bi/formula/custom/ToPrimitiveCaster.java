/*
 * Generates bytecode blocks that turn a formula result into the value form a column type expects,
 * and provides the static helpers that the generated code calls at run time. The formula result
 * must already be on the operand stack as a plain Object. The outer visitor handles scalar types:
 * each block calls an object2X helper, then either unboxes the result and clears the context's
 * wasNull flag, or replaces a null with the JVM default and sets the flag. Array types go to the
 * nested visitor, whose blocks call an array helper that copies an FArray element by element into
 * a nullable DataColumn. Nullable types are unwrapped so they share their inner type's block, and
 * null is reported only through wasNull. Bit, byte and null types are rejected with
 * UnsupportedOperationException when the block is built.
 */
package com.lorbenex.polars.bi.formula.custom;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.ByteArrayDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.LongArrayDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.NullableDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.VarLengthDataColumnBuilder;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DataTypes;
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
import com.solberix.expression.api.calculate.result.ResultTypes;
import com.solberix.utils.data.NullUtils;
import com.fr.general.FArray;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.instruction.LabelNode;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

import static io.airlift.bytecode.expression.BytecodeExpressions.constantFalse;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantTrue;

/**
 * Each block built here consumes one Object from the operand stack and leaves exactly one value.
 * It also sets wasNull, which the next block overwrites, so wasNull must be read before another
 * block runs. The helpers below are bound by name, parameter type and return type through
 * invokeStatic. Renaming one or changing its signature leaves the generated call pointing at no
 * real method.
 */
public class ToPrimitiveCaster implements DataTypeVisitor<BytecodeBlock, CompilerContext> {

    /**
     * 下面为了生成字节码需要使用的工具方法
     */
    public static String object2String(Object object) {
        // Returns null only for a null input. Any other object, numbers and dates included,
        // becomes its toString text, so the string block never reports null for a non-null result.
        return object == null ? null : object.toString();
    }

    /**
     * Only a real Boolean passes through. A string such as "true" or a number yields null, which
     * the bool block turns into false with wasNull set.
     */
    public static Boolean object2Boolean(Object object) {
        if (object instanceof Boolean) {
            return (Boolean) object;
        }
        return null;
    }


    /**
     * Accepts any Number and converts it through doubleValue; for example, Integer 3 gives 3.0.
     * Non-numbers, numeric strings included, give null.
     */
    public static Double object2Double(Object object) {
        if (object instanceof Number) {
            return ((Number) object).doubleValue();
        }
        return null;
    }


    /**
     * Fractions are truncated by longValue, so Double 2.9 gives 2 and Double NaN gives 0. Inputs
     * that are not a Number give null.
     */
    public static Long object2Long(Object object) {
        if (object instanceof Number) {
            return ((Number) object).longValue();
        }
        return null;
    }


    /**
     * Narrowing follows Number.intValue. Double 7.8 gives 7, and Long 4294967297 keeps only its
     * low 32 bits and gives 1. Anything that is not a Number gives null.
     */
    public static Integer object2Int(Object object) {
        if (object instanceof Number) {
            return ((Number) object).intValue();
        }
        return null;
    }


    /**
     * Converts through floatValue, so a Double of 1e40 overflows to Float infinity. Non-numbers
     * give null.
     */
    public static Float object2Float(Object object) {
        if (object instanceof Number) {
            return ((Number) object).floatValue();
        }
        return null;
    }


    /**
     * Shared by the time, timestamp and date blocks. Any java.util.Date, the java.sql subclasses
     * included, becomes its epoch milliseconds, so all three kinds receive the same millisecond
     * long.
     */
    public static Long object2DateTime(Object object) {
        if (object instanceof Date) {
            return ((Date) object).getTime();
        }
        return null;
    }

    /**
     * Called from generated code for int arrays. A non-FArray input returns null, which the
     * calling block reports through wasNull. Otherwise the column has one entry per FArray
     * element, in the same order.
     */
    public static DataColumn intArray2DataColumn(Object array) {
        if (!(array instanceof FArray)) {
            return null;
        }
        FArray fArray = (FArray) array;
        // Wrapping the typed builder in NullableDataColumnBuilder lets single entries be null. The
        // capacity equals the FArray length because each loop pass writes exactly one entry.
        NullableDataColumnBuilder nullableDataColumnBuilder = new NullableDataColumnBuilder(new IntArrayDataColumnBuilder(DataTypes.INT, fArray.length()));
        for (int i = 0; i < fArray.length(); i++) {
            try {
                // ResultTypes.numberInt converts the raw element. A null result, or any Throwable
                // thrown inside the try, becomes a null entry, so one unconvertible element does
                // not fail the whole column. Example: for three elements where the second throws,
                // the column holds value, null, value.
                Integer intObject = ResultTypes.numberInt().translate(fArray.elementAt(i));
                if (NullUtils.isValueNull(intObject)) {
                    nullableDataColumnBuilder.writeNull();
                } else {
                    nullableDataColumnBuilder.writeInt(intObject);
                }
            } catch (Throwable ignore) {
                nullableDataColumnBuilder.writeNull();
            }
        }
        // An empty FArray still yields a built zero-length column rather than null, so wasNull
        // stays false for it.
        return nullableDataColumnBuilder.build();
    }

    /**
     * Same per-element pattern as the int version, using ResultTypes.numberF as the converter and
     * writeFloat for values, over an int array builder typed FLOAT.
     */
    public static DataColumn floatArray2DataColumn(Object array) {
        if (!(array instanceof FArray)) {
            return null;
        }
        FArray fArray = (FArray) array;
        NullableDataColumnBuilder nullableDataColumnBuilder = new NullableDataColumnBuilder(new IntArrayDataColumnBuilder(DataTypes.FLOAT, fArray.length()));
        for (int i = 0; i < fArray.length(); i++) {
            try {
                Float aFloat = ResultTypes.numberF().translate(fArray.elementAt(i));
                if (NullUtils.isValueNull(aFloat)) {
                    nullableDataColumnBuilder.writeNull();
                } else {
                    nullableDataColumnBuilder.writeFloat(aFloat);
                }
            } catch (Throwable ignore) {
                nullableDataColumnBuilder.writeNull();
            }
        }
        return nullableDataColumnBuilder.build();
    }

    /**
     * Elements go through ResultTypes.bool and are stored with writeBool in a byte array builder
     * typed BOOL. Null or failing elements become null entries.
     */
    public static DataColumn boolArray2DataColumn(Object array) {
        if (!(array instanceof FArray)) {
            return null;
        }
        FArray fArray = (FArray) array;
        NullableDataColumnBuilder nullableDataColumnBuilder = new NullableDataColumnBuilder(new ByteArrayDataColumnBuilder(DataTypes.BOOL, fArray.length()));
        for (int i = 0; i < fArray.length(); i++) {
            try {
                Boolean bool = ResultTypes.bool().translate(fArray.elementAt(i));
                if (NullUtils.isValueNull(bool)) {
                    nullableDataColumnBuilder.writeNull();
                } else {
                    nullableDataColumnBuilder.writeBool(bool);
                }
            } catch (Throwable ignore) {
                nullableDataColumnBuilder.writeNull();
            }
        }
        return nullableDataColumnBuilder.build();
    }

    /**
     * Elements are converted with ResultTypes.string and written to a variable-length builder
     * typed STRING. A null result or a thrown error produces a null entry.
     */
    public static DataColumn stringArray2DataColumn(Object array) {
        if (!(array instanceof FArray)) {
            return null;
        }
        FArray fArray = (FArray) array;
        NullableDataColumnBuilder nullableDataColumnBuilder = new NullableDataColumnBuilder(new VarLengthDataColumnBuilder(DataTypes.STRING, fArray.length()));
        for (int i = 0; i < fArray.length(); i++) {
            try {
                String stringObj = ResultTypes.string().translate(fArray.elementAt(i));
                if (NullUtils.isValueNull(stringObj)) {
                    nullableDataColumnBuilder.writeNull();
                } else {
                    nullableDataColumnBuilder.writeString(stringObj);
                }
            } catch (Throwable ignore) {
                nullableDataColumnBuilder.writeNull();
            }
        }
        return nullableDataColumnBuilder.build();
    }

    /**
     * Elements use ResultTypes.numberL and writeLong into a long array builder, with the same null
     * and failure handling as the other array helpers.
     */
    public static DataColumn longArray2DataColumn(Object array) {
        if (!(array instanceof FArray)) {
            return null;
        }
        FArray fArray = (FArray) array;
        NullableDataColumnBuilder nullableDataColumnBuilder = new NullableDataColumnBuilder(new LongArrayDataColumnBuilder(DataTypes.LONG, fArray.length()));
        for (int i = 0; i < fArray.length(); i++) {
            try {
                Long toLong = ResultTypes.numberL().translate(fArray.elementAt(i));
                if (NullUtils.isValueNull(toLong)) {
                    nullableDataColumnBuilder.writeNull();
                } else {
                    nullableDataColumnBuilder.writeLong(toLong);
                }
            } catch (Throwable ignore) {
                nullableDataColumnBuilder.writeNull();
            }
        }
        return nullableDataColumnBuilder.build();
    }

    /**
     * ResultTypes.date yields a java.sql.Date, and its getTime milliseconds are stored as a long.
     * This matches the millisecond longs produced by the scalar date block.
     */
    public static DataColumn dateArray2DataColumn(Object array) {
        if (!(array instanceof FArray)) {
            return null;
        }
        FArray fArray = (FArray) array;
        NullableDataColumnBuilder nullableDataColumnBuilder = new NullableDataColumnBuilder(new LongArrayDataColumnBuilder(DataTypes.DATE, fArray.length()));
        for (int i = 0; i < fArray.length(); i++) {
            try {
                java.sql.Date toLong = ResultTypes.date().translate(fArray.elementAt(i));
                if (NullUtils.isValueNull(toLong)) {
                    nullableDataColumnBuilder.writeNull();
                } else {
                    nullableDataColumnBuilder.writeLong(toLong.getTime());
                }
            } catch (Throwable ignore) {
                nullableDataColumnBuilder.writeNull();
            }
        }
        return nullableDataColumnBuilder.build();
    }

    /**
     * Time elements are stored as getTime milliseconds in a long builder typed TIME, the same
     * encoding object2DateTime gives scalar time results.
     */
    public static DataColumn timeArray2DataColumn(Object array) {
        if (!(array instanceof FArray)) {
            return null;
        }
        FArray fArray = (FArray) array;
        NullableDataColumnBuilder nullableDataColumnBuilder = new NullableDataColumnBuilder(new LongArrayDataColumnBuilder(DataTypes.TIME, fArray.length()));
        for (int i = 0; i < fArray.length(); i++) {
            try {
                Time toLong = ResultTypes.time().translate(fArray.elementAt(i));
                if (NullUtils.isValueNull(toLong)) {
                    nullableDataColumnBuilder.writeNull();
                } else {
                    nullableDataColumnBuilder.writeLong(toLong.getTime());
                }
            } catch (Throwable ignore) {
                nullableDataColumnBuilder.writeNull();
            }
        }
        return nullableDataColumnBuilder.build();
    }

    /**
     * Timestamps are stored as getTime milliseconds in a long builder typed TIMESTAMP, so array
     * and scalar timestamp values share one encoding.
     */
    public static DataColumn timestampArray2DataColumn(Object array) {
        if (!(array instanceof FArray)) {
            return null;
        }
        FArray fArray = (FArray) array;
        NullableDataColumnBuilder nullableDataColumnBuilder = new NullableDataColumnBuilder(new LongArrayDataColumnBuilder(DataTypes.TIMESTAMP, fArray.length()));
        for (int i = 0; i < fArray.length(); i++) {
            try {
                Timestamp timestamp = ResultTypes.timestamp().translate(fArray.elementAt(i));
                if (NullUtils.isValueNull(timestamp)) {
                    nullableDataColumnBuilder.writeNull();
                } else {
                    nullableDataColumnBuilder.writeLong(timestamp.getTime());
                }
            } catch (Throwable ignore) {
                nullableDataColumnBuilder.writeNull();
            }
        }
        return nullableDataColumnBuilder.build();
    }

    /**
     * Elements come from ResultTypes.numberD and are written with writeDouble into a long array
     * builder typed DOUBLE. Failures and null values become null entries.
     */
    public static DataColumn doubleArray2DataColumn(Object array) {
        if (!(array instanceof FArray)) {
            return null;
        }
        FArray fArray = (FArray) array;
        NullableDataColumnBuilder nullableDataColumnBuilder = new NullableDataColumnBuilder(new LongArrayDataColumnBuilder(DataTypes.DOUBLE, fArray.length()));
        for (int i = 0; i < fArray.length(); i++) {
            try {
                Double toDoublue = ResultTypes.numberD().translate(fArray.elementAt(i));
                if (NullUtils.isValueNull(toDoublue)) {
                    nullableDataColumnBuilder.writeNull();
                } else {
                    nullableDataColumnBuilder.writeDouble(toDoublue);
                }
            } catch (Throwable ignore) {
                nullableDataColumnBuilder.writeNull();
            }
        }
        return nullableDataColumnBuilder.build();
    }


    /**
     * Infers a nullable column type from a Java value. Null, and any class not listed (such as
     * BigDecimal or a plain java.util.Date), maps to nullable string. Only Integer and Long are
     * matched among the integer types, so Short and Byte also fall through to string.
     */
    private DataType desDataTypeFromObj(Object object) {
        if (object == null) {
            return DataTypes.NULLABLE_STRING;
        } else if (object instanceof Boolean) {
            return DataTypes.NULLABLE_BOOL;
        } else if (object instanceof Integer) {
            return DataTypes.NULLABLE_INT;
        } else if (object instanceof Float) {
            return DataTypes.NULLABLE_FLOAT;
        } else if (object instanceof Long) {
            return DataTypes.NULLABLE_LONG;
        } else if (object instanceof Double) {
            return DataTypes.NULLABLE_DOUBLE;
        } else if ((object instanceof Character) || (object instanceof String)) {
            return DataTypes.NULLABLE_STRING;
        } else if (object instanceof Timestamp) {
            return DataTypes.NULLABLE_TIMESTAMP;
        } else if (object instanceof Time) {
            return DataTypes.NULLABLE_TIME;
        } else if (object instanceof java.sql.Date) {
            return DataTypes.NULLABLE_DATE;
        } else if (object instanceof FArray) {
            FArray fArray = (FArray) object;
            if (fArray.length() == 0) {
                return DataTypes.createArray(DataTypes.NULLABLE_STRING);
            }
            return DataTypes.createArray(desDataTypeFromObj(fArray.elementAt(0)));
        } else {
            return DataTypes.NULLABLE_STRING;
        }
    }

    /**
     * Rejected while the block is being built, so a bit-typed formula fails before any row is
     * evaluated.
     */
    @Override
    public BytecodeBlock visitBit(BitDataType bitType, CompilerContext context) {
        throw new UnsupportedOperationException("BiCustomFormula don't support Bit type " + getClass().getSimpleName());
    }

    /**
     * Byte results are rejected in the same way as bit.
     */
    @Override
    public BytecodeBlock visitByte(ByteDataType byteType, CompilerContext context) {
        throw new UnsupportedOperationException("BiCustomFormula don't support Byte type " + getClass().getSimpleName());
    }

    /**
     * The helper's Boolean result is unboxed to a primitive boolean. A null result is dropped and
     * replaced by false, with wasNull set to true.
     */
    @Override
    public BytecodeBlock visitBool(BoolDataType boolType, CompilerContext context) {
        LabelNode endLabel = new LabelNode();
        LabelNode nullLabel = new LabelNode();
        // Stack trace of the chain: the helper leaves a Boolean or null, dup copies it, and
        // ifNullGoto consumes the copy. On the value path booleanValue consumes the original; on
        // the null path pop discards it and pushJavaDefault pushes false. Both paths reach
        // endLabel with one boolean on the stack, as the verifier requires, and each path sets
        // wasNull once.
        return new BytecodeBlock()
                .invokeStatic(getClass(), "object2Boolean", Boolean.class, Object.class)
                .dup(Object.class)
                .ifNullGoto(nullLabel)
                .invokeVirtual(Boolean.class, "booleanValue", Boolean.TYPE)
                .append(context.getWasNull().set(constantFalse()))
                .gotoLabel(endLabel)
                .visitLabel(nullLabel)
                .pop(Object.class)
                .pushJavaDefault(Boolean.TYPE)
                .append(context.getWasNull().set(constantTrue()))
                .visitLabel(endLabel);
    }

    /**
     * Same shape as the bool block, ending with a primitive int. Double 7.8 becomes 7 with wasNull
     * false. The string "7" is not a Number, so 0 is pushed and wasNull is true.
     */
    @Override
    public BytecodeBlock visitInt(IntDataType intType, CompilerContext context) {
        LabelNode endLabel = new LabelNode();
        LabelNode nullLabel = new LabelNode();
        return new BytecodeBlock()
                .invokeStatic(getClass(), "object2Int", Integer.class, Object.class)
                .dup(Object.class)
                .ifNullGoto(nullLabel)
                .invokeVirtual(Integer.class, "intValue", Integer.TYPE)
                .append(context.getWasNull().set(constantFalse()))
                .gotoLabel(endLabel)
                .visitLabel(nullLabel)
                .pop(Object.class)
                .pushJavaDefault(Integer.TYPE)
                .append(context.getWasNull().set(constantTrue()))
                .visitLabel(endLabel);
    }

    /**
     * Ends with a primitive long. long.class is the same type as Long.TYPE, so the null path
     * pushes 0L.
     */
    @Override
    public BytecodeBlock visitLong(LongDataType longType, CompilerContext context) {
        LabelNode endLabel = new LabelNode();
        LabelNode nullLabel = new LabelNode();
        return new BytecodeBlock()
                .invokeStatic(getClass(), "object2Long", Long.class, Object.class)
                .dup(Object.class)
                .ifNullGoto(nullLabel)
                .invokeVirtual(Long.class, "longValue", Long.TYPE)
                .append(context.getWasNull().set(constantFalse()))
                .gotoLabel(endLabel)
                .visitLabel(nullLabel)
                .pop(Object.class)
                .pushJavaDefault(long.class)
                .append(context.getWasNull().set(constantTrue()))
                .visitLabel(endLabel);
    }

    /**
     * Ends with a primitive float. A null or non-numeric result becomes 0.0f with wasNull true.
     */
    @Override
    public BytecodeBlock visitFloat(FloatDataType floatType, CompilerContext context) {
        LabelNode endLabel = new LabelNode();
        LabelNode nullLabel = new LabelNode();
        return new BytecodeBlock()
                .invokeStatic(getClass(), "object2Float", Float.class, Object.class)
                .dup(Object.class)
                .ifNullGoto(nullLabel)
                .invokeVirtual(Float.class, "floatValue", Float.TYPE)
                .append(context.getWasNull().set(constantFalse()))
                .gotoLabel(endLabel)
                .visitLabel(nullLabel)
                .pop(Object.class)
                .pushJavaDefault(Float.TYPE)
                .append(context.getWasNull().set(constantTrue()))
                .visitLabel(endLabel);
    }

    /**
     * Ends with a primitive double. A null or non-numeric result becomes 0.0 with wasNull true.
     */
    @Override
    public BytecodeBlock visitDouble(DoubleDataType doubleType, CompilerContext context) {
        LabelNode endLabel = new LabelNode();
        LabelNode nullLabel = new LabelNode();
        return new BytecodeBlock()
                .invokeStatic(getClass(), "object2Double", Double.class, Object.class)
                .dup(Object.class)
                .ifNullGoto(nullLabel)
                .invokeVirtual(Double.class, "doubleValue", Double.TYPE)
                .append(context.getWasNull().set(constantFalse()))
                .gotoLabel(endLabel)
                .visitLabel(nullLabel)
                .pop(Object.class)
                .pushJavaDefault(Double.TYPE)
                .append(context.getWasNull().set(constantTrue()))
                .visitLabel(endLabel);
    }

    /**
     * Ends with a UTF8String built from the helper's text rather than a java.lang.String. The null
     * path pushes a null UTF8String reference, so readers must check wasNull before using it.
     */
    @Override
    public BytecodeBlock visitString(StringDataType stringType, CompilerContext context) {
        LabelNode endLabel = new LabelNode();
        LabelNode nullLabel = new LabelNode();
        return new BytecodeBlock()
                .invokeStatic(getClass(), "object2String", String.class, Object.class)
                .dup(Object.class)
                .ifNullGoto(nullLabel)
                .invokeStatic(UTF8String.class, "fromString", UTF8String.class, String.class)
                .append(context.getWasNull().set(constantFalse()))
                .gotoLabel(endLabel)
                .visitLabel(nullLabel)
                .pop(Object.class)
                .pushJavaDefault(UTF8String.class)
                .append(context.getWasNull().set(constantTrue()))
                .visitLabel(endLabel);
    }

    /**
     * The time, timestamp and date blocks are identical. Each calls object2DateTime and ends with
     * a primitive long of epoch milliseconds, or 0L with wasNull true when the result is not a
     * java.util.Date.
     */
    @Override
    public BytecodeBlock visitTime(TimeDataType timeType, CompilerContext context) {
        LabelNode endLabel = new LabelNode();
        LabelNode nullLabel = new LabelNode();
        return new BytecodeBlock()
                .invokeStatic(getClass(), "object2DateTime", Long.class, Object.class)
                .dup(Object.class)
                .ifNullGoto(nullLabel)
                .invokeVirtual(Long.class, "longValue", Long.TYPE)
                .append(context.getWasNull().set(constantFalse()))
                .gotoLabel(endLabel)
                .visitLabel(nullLabel)
                .pop(Object.class)
                .pushJavaDefault(Long.TYPE)
                .append(context.getWasNull().set(constantTrue()))
                .visitLabel(endLabel);
    }

    /**
     * Only the java.util.Date check decides null here, so a Time or java.sql.Date result passed
     * for a timestamp type is accepted and gives its milliseconds.
     */
    @Override
    public BytecodeBlock visitTimestamp(TimestampDataType timestampType, CompilerContext context) {
        LabelNode endLabel = new LabelNode();
        LabelNode nullLabel = new LabelNode();
        return new BytecodeBlock()
                .invokeStatic(getClass(), "object2DateTime", Long.class, Object.class)
                .dup(Object.class)
                .ifNullGoto(nullLabel)
                .invokeVirtual(Long.class, "longValue", Long.TYPE)
                .append(context.getWasNull().set(constantFalse()))
                .gotoLabel(endLabel)
                .visitLabel(nullLabel)
                .pop(Object.class)
                .pushJavaDefault(Long.TYPE)
                .append(context.getWasNull().set(constantTrue()))
                .visitLabel(endLabel);
    }

    /**
     * A java.sql.Date gives its getTime milliseconds. A Long carrying milliseconds is not a Date,
     * so it becomes 0L with wasNull true.
     */
    @Override
    public BytecodeBlock visitDate(DateDataType dateType, CompilerContext context) {
        LabelNode endLabel = new LabelNode();
        LabelNode nullLabel = new LabelNode();
        return new BytecodeBlock()
                .invokeStatic(getClass(), "object2DateTime", Long.class, Object.class)
                .dup(Object.class)
                .ifNullGoto(nullLabel)
                .invokeVirtual(Long.class, "longValue", Long.TYPE)
                .append(context.getWasNull().set(constantFalse()))
                .gotoLabel(endLabel)
                .visitLabel(nullLabel)
                .pop(Object.class)
                .pushJavaDefault(Long.TYPE)
                .append(context.getWasNull().set(constantTrue()))
                .visitLabel(endLabel);
    }

    /**
     * Nullability needs no extra bytecode because every block already reports null through
     * wasNull. The inner type is handed to process, so a nullable int reaches the int block.
     */
    @Override
    public BytecodeBlock visitNullable(NullableDataType nullableType, CompilerContext context) {
        return process(nullableType.getInnerDataType(), context);
    }

    /**
     * A null result type has no value form to convert into, so building a block for it throws.
     */
    @Override
    public BytecodeBlock visitNull(NullDataType nullDataType, CompilerContext context) {
        throw new UnsupportedOperationException("BiCustomFormula should not return null");
    }

    /**
     * Array results use a fresh nested visitor chosen by the element type, so an array of int
     * calls intArray2DataColumn instead of any scalar helper.
     */
    @Override
    public BytecodeBlock visitArray(ArrayDataType arrayType, CompilerContext context) {
        return arrayType.getInnerDataType().accept(new DateVisitor(), context);
    }

    /**
     * Element-type visitor for array results. Each block calls the matching array helper on the
     * Object on the stack and leaves a DataColumn reference. That reference is the column with
     * wasNull false, or null with wasNull true when the input was not an FArray. The helpers are
     * named on ToPrimitiveCaster.class because getClass() here would name this nested class, which
     * does not declare them.
     */
    public static class DateVisitor implements DataTypeVisitor<BytecodeBlock, CompilerContext> {

        @Override
        public BytecodeBlock visitBit(BitDataType bitType, CompilerContext context) {
            throw new UnsupportedOperationException("BiCustomFormula don't support Bit type " + getClass().getSimpleName());
        }

        @Override
        public BytecodeBlock visitByte(ByteDataType byteType, CompilerContext context) {
            throw new UnsupportedOperationException("BiCustomFormula don't support Byte type " + getClass().getSimpleName());
        }

        /**
         * There is no unboxing step, since the helper already returns the final DataColumn. The
         * dup and ifNullGoto only choose which wasNull value to set, and both paths leave one
         * DataColumn reference.
         */
        @Override
        public BytecodeBlock visitBool(BoolDataType boolType, CompilerContext context) {
            LabelNode endLabel = new LabelNode();
            LabelNode nullLabel = new LabelNode();
            return new BytecodeBlock()
                    .invokeStatic(ToPrimitiveCaster.class, "boolArray2DataColumn", DataColumn.class, Object.class)
                    .dup(Object.class)
                    .ifNullGoto(nullLabel)
                    .append(context.getWasNull().set(constantFalse()))
                    .gotoLabel(endLabel)
                    .visitLabel(nullLabel)
                    .pop(Object.class)
                    .pushJavaDefault(DataColumn.class)
                    .append(context.getWasNull().set(constantTrue()))
                    .visitLabel(endLabel);
        }

        /**
         * The helper sizes the column to the FArray length and turns unconvertible elements into
         * null entries, so wasNull stays false even when some entries are null.
         */
        @Override
        public BytecodeBlock visitInt(IntDataType intType, CompilerContext context) {
            LabelNode endLabel = new LabelNode();
            LabelNode nullLabel = new LabelNode();
            return new BytecodeBlock()
                    .invokeStatic(ToPrimitiveCaster.class, "intArray2DataColumn", DataColumn.class, Object.class)
                    .dup(Object.class)
                    .ifNullGoto(nullLabel)
                    .append(context.getWasNull().set(constantFalse()))
                    .gotoLabel(endLabel)
                    .visitLabel(nullLabel)
                    .pop(Object.class)
                    .pushJavaDefault(DataColumn.class)
                    .append(context.getWasNull().set(constantTrue()))
                    .visitLabel(endLabel);
        }

        /**
         * Long elements follow the same pattern through longArray2DataColumn.
         */
        @Override
        public BytecodeBlock visitLong(LongDataType longType, CompilerContext context) {
            LabelNode endLabel = new LabelNode();
            LabelNode nullLabel = new LabelNode();
            return new BytecodeBlock()
                    .invokeStatic(ToPrimitiveCaster.class, "longArray2DataColumn", DataColumn.class, Object.class)
                    .dup(Object.class)
                    .ifNullGoto(nullLabel)
                    .append(context.getWasNull().set(constantFalse()))
                    .gotoLabel(endLabel)
                    .visitLabel(nullLabel)
                    .pop(Object.class)
                    .pushJavaDefault(DataColumn.class)
                    .append(context.getWasNull().set(constantTrue()))
                    .visitLabel(endLabel);
        }

        /**
         * Float elements go through floatArray2DataColumn. As with the others, only a non-FArray
         * input sets wasNull.
         */
        @Override
        public BytecodeBlock visitFloat(FloatDataType floatType, CompilerContext context) {
            LabelNode endLabel = new LabelNode();
            LabelNode nullLabel = new LabelNode();
            return new BytecodeBlock()
                    .invokeStatic(ToPrimitiveCaster.class, "floatArray2DataColumn", DataColumn.class, Object.class)
                    .dup(Object.class)
                    .ifNullGoto(nullLabel)
                    .append(context.getWasNull().set(constantFalse()))
                    .gotoLabel(endLabel)
                    .visitLabel(nullLabel)
                    .pop(Object.class)
                    .pushJavaDefault(DataColumn.class)
                    .append(context.getWasNull().set(constantTrue()))
                    .visitLabel(endLabel);
        }

        /**
         * Double elements go through doubleArray2DataColumn with the same null handling.
         */
        @Override
        public BytecodeBlock visitDouble(DoubleDataType doubleType, CompilerContext context) {
            LabelNode endLabel = new LabelNode();
            LabelNode nullLabel = new LabelNode();
            return new BytecodeBlock()
                    .invokeStatic(ToPrimitiveCaster.class, "doubleArray2DataColumn", DataColumn.class, Object.class)
                    .dup(Object.class)
                    .ifNullGoto(nullLabel)
                    .append(context.getWasNull().set(constantFalse()))
                    .gotoLabel(endLabel)
                    .visitLabel(nullLabel)
                    .pop(Object.class)
                    .pushJavaDefault(DataColumn.class)
                    .append(context.getWasNull().set(constantTrue()))
                    .visitLabel(endLabel);
        }

        /**
         * String elements go through stringArray2DataColumn, producing a variable-length column.
         */
        @Override
        public BytecodeBlock visitString(StringDataType stringType, CompilerContext context) {
            LabelNode endLabel = new LabelNode();
            LabelNode nullLabel = new LabelNode();
            return new BytecodeBlock()
                    .invokeStatic(ToPrimitiveCaster.class, "stringArray2DataColumn", DataColumn.class, Object.class)
                    .dup(Object.class)
                    .ifNullGoto(nullLabel)
                    .append(context.getWasNull().set(constantFalse()))
                    .gotoLabel(endLabel)
                    .visitLabel(nullLabel)
                    .pop(Object.class)
                    .pushJavaDefault(DataColumn.class)
                    .append(context.getWasNull().set(constantTrue()))
                    .visitLabel(endLabel);
        }

        /**
         * Time elements become a column of millisecond longs through timeArray2DataColumn.
         */
        @Override
        public BytecodeBlock visitTime(TimeDataType timeType, CompilerContext context) {
            LabelNode endLabel = new LabelNode();
            LabelNode nullLabel = new LabelNode();
            return new BytecodeBlock()
                    .invokeStatic(ToPrimitiveCaster.class, "timeArray2DataColumn", DataColumn.class, Object.class)
                    .dup(Object.class)
                    .ifNullGoto(nullLabel)
                    .append(context.getWasNull().set(constantFalse()))
                    .gotoLabel(endLabel)
                    .visitLabel(nullLabel)
                    .pop(Object.class)
                    .pushJavaDefault(DataColumn.class)
                    .append(context.getWasNull().set(constantTrue()))
                    .visitLabel(endLabel);
        }

        /**
         * Timestamp elements become a column of millisecond longs through
         * timestampArray2DataColumn.
         */
        @Override
        public BytecodeBlock visitTimestamp(TimestampDataType timestampType, CompilerContext context) {
            LabelNode endLabel = new LabelNode();
            LabelNode nullLabel = new LabelNode();
            return new BytecodeBlock()
                    .invokeStatic(ToPrimitiveCaster.class, "timestampArray2DataColumn", DataColumn.class, Object.class)
                    .dup(Object.class)
                    .ifNullGoto(nullLabel)
                    .append(context.getWasNull().set(constantFalse()))
                    .gotoLabel(endLabel)
                    .visitLabel(nullLabel)
                    .pop(Object.class)
                    .pushJavaDefault(DataColumn.class)
                    .append(context.getWasNull().set(constantTrue()))
                    .visitLabel(endLabel);
        }

        /**
         * Date elements become a column of millisecond longs through dateArray2DataColumn.
         */
        @Override
        public BytecodeBlock visitDate(DateDataType dateType, CompilerContext context) {
            LabelNode endLabel = new LabelNode();
            LabelNode nullLabel = new LabelNode();
            return new BytecodeBlock()
                    .invokeStatic(ToPrimitiveCaster.class, "dateArray2DataColumn", DataColumn.class, Object.class)
                    .dup(Object.class)
                    .ifNullGoto(nullLabel)
                    .append(context.getWasNull().set(constantFalse()))
                    .gotoLabel(endLabel)
                    .visitLabel(nullLabel)
                    .pop(Object.class)
                    .pushJavaDefault(DataColumn.class)
                    .append(context.getWasNull().set(constantTrue()))
                    .visitLabel(endLabel);
        }

        /**
         * Unwraps a nullable element type with this same visitor. An array of nullable int
         * therefore reaches visitInt here and builds an int column, not the outer scalar int
         * block.
         */
        @Override
        public BytecodeBlock visitNullable(NullableDataType nullableType, CompilerContext context) {
            return nullableType.getInnerDataType().accept(this, context);
        }

    }
}
