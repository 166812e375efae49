/*
 * Converts the Object that a custom formula returns into the value that compiled column code
 * expects, by emitting bytecode picked through the data-type visitor. Each scalar visit emits a
 * block that consumes the Object on top of the operand stack and calls one of the static object2*
 * helpers. If the helper returns a value, the block unboxes it and sets the context's wasNull
 * variable to false; if it returns null, the block drops the null, pushes the Java default value
 * and sets wasNull to true. Nullable types are unwrapped to their inner type. Array types go to
 * the nested DateVisitor, whose blocks call the static *Array2DataColumn helpers and leave a
 * DataColumn built from an FArray. Bit, Byte and Null types throw UnsupportedOperationException
 * while the block is being generated, not when it runs.
 */
package com.fr.dp.formula.polars.custom;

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
import com.solberix.constant.Type;
import com.solberix.expression.api.calculate.result.ResultTypes;
import com.solberix.utils.data.NullUtils;
import com.fr.cbb.general.FArray;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Has no fields, so each emitted block depends only on the type visited and the context passed in.
 */
public class ToPrimitiveCaster implements DataTypeVisitor<BytecodeBlock, CompilerContext> {
    /**
     * A null obj returns null, so the generated code takes the null branch. Any other
     * object is accepted, so the number 12 becomes "12".
     */
    public static String object2String(Object obj) {
        return obj == null ? null : obj.toString();
    }
    /**
     * Only a real Boolean passes. A String "true" or a number 1 gives null, which the generated
     * bool block turns into false with wasNull set to true.
     */
    public static Boolean object2Boolean(Object obj) {
        if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue();
        } else {
            return null;
        }
    }
    /**
     * Any Number subclass is converted through doubleValue, so an Integer 7 gives 7.0. Anything
     * else gives null, including a numeric String such as "7".
     */
    public static Double object2Double(Object obj) {
        if (obj instanceof Number) {
            return ((Number) obj).doubleValue();
        } else {
            return null;
        }
    }
    /**
     * A Double 2.9 gives 2 because longValue truncates toward zero. A Double outside the long
     * range saturates at Long.MAX_VALUE or Long.MIN_VALUE. Input that is not a Number gives null.
     */
    public static Long object2Long(Object obj) {
        if (obj instanceof Number) {
            return ((Number) obj).longValue();
        } else {
            return null;
        }
    }
    /**
     * Narrowing follows Number.intValue. A Double -3.7 gives -3, and a Long 4294967301 keeps only
     * its low 32 bits and gives 5.
     */
    public static Integer object2Int(Object obj) {
        if (obj instanceof Number) {
            return ((Number) obj).intValue();
        } else {
            return null;
        }
    }
    /**
     * A Double 0.1 is rounded to the nearest float. A Long above 2^24 can lose low digits:
     * 16777217 becomes 16777216.0f.
     */
    public static Float object2Float(Object obj) {
        if (obj instanceof Number) {
            return ((Number) obj).floatValue();
        } else {
            return null;
        }
    }
    /**
     * Shared by the date, time and timestamp blocks. java.sql.Time and java.sql.Timestamp both
     * extend java.util.Date, so all three pass the check and give epoch milliseconds from getTime.
     * Anything else gives null, such as a date written as a String.
     */
    public static Long object2DateTime(Object obj) {
        if (obj instanceof Date) {
            return ((Date) obj).getTime();
        } else {
            return null;
        }
    }

    /**
     * Builds an INT column with one slot per FArray element, in order. Each element goes through
     * the engine's Int translator. A result that NullUtils reports as null, or any Throwable
     * during translation or the cast, writes a null slot instead of failing the whole array. Input
     * that is not an FArray returns null, which the DateVisitor block sends to its null branch.
     */
    public static DataColumn intArray2DataColumn(Object obj) {
        if (obj instanceof FArray) {
            FArray array = (FArray) obj;
            // The outer builder takes the null writes and the inner builder takes the values; both
            // are sized by the array length, which matches the number of writes in the loop.
            NullableDataColumnBuilder valueBuilder = new NullableDataColumnBuilder(new IntArrayDataColumnBuilder(DataTypes.INT, array.length()));
            for (int i = 0; i < array.length(); i++) {
                try {
                    // The translator's result is cast to Integer. A ClassCastException here falls
                    // into the catch below and becomes a null slot.
                    Integer res = (Integer) ResultTypes.translator(Type.Int).translate(array.elementAt(i));
                    if (NullUtils.isValueNull(res)) {
                        valueBuilder.writeNull();
                    } else {
                        valueBuilder.writeInt(res);
                    }
                } catch (Throwable ignore) {
                    valueBuilder.writeNull();
                }
            }
            return valueBuilder.build();
        }
        return null;
    }

    /**
     * Follows the same per-element pattern as the int variant, but uses the Float translator and
     * writeFloat. Input that is not an FArray returns null.
     */
    public static DataColumn floatArray2DataColumn(Object obj) {
        if (obj instanceof FArray) {
            FArray array = (FArray) obj;
            NullableDataColumnBuilder valueBuilder = new NullableDataColumnBuilder(new IntArrayDataColumnBuilder(DataTypes.FLOAT, array.length()));
            for (int i = 0; i < array.length(); i++) {
                try {
                    Float res = (Float) ResultTypes.translator(Type.Float).translate(array.elementAt(i));
                    if (NullUtils.isValueNull(res)) {
                        valueBuilder.writeNull();
                    } else {
                        valueBuilder.writeFloat(res);
                    }
                } catch (Throwable ignore) {
                    valueBuilder.writeNull();
                }
            }
            return valueBuilder.build();
        }
        return null;
    }

    /**
     * Booleans go to a byte-array builder typed BOOL. Elements that translate to null or throw
     * become null slots.
     */
    public static DataColumn boolArray2DataColumn(Object obj) {
        if (obj instanceof FArray) {
            FArray array = (FArray) obj;
            NullableDataColumnBuilder valueBuilder = new NullableDataColumnBuilder(new ByteArrayDataColumnBuilder(DataTypes.BOOL, array.length()));
            for (int i = 0; i < array.length(); i++) {
                try {
                    Boolean res = (Boolean) ResultTypes.translator(Type.Bool).translate(array.elementAt(i));
                    if (NullUtils.isValueNull(res)) {
                        valueBuilder.writeNull();
                    } else {
                        valueBuilder.writeBool(res);
                    }
                } catch (Throwable ignore) {
                    valueBuilder.writeNull();
                }
            }
            return valueBuilder.build();
        }
        return null;
    }

    /**
     * The engine's string translator returns a String directly, so no cast is needed. Take a
     * three-element FArray whose middle element fails to translate: the column still has three
     * slots, and the middle one is null.
     */
    public static DataColumn stringArray2DataColumn(Object obj) {
        if (obj instanceof FArray) {
            FArray array = (FArray) obj;
            NullableDataColumnBuilder valueBuilder = new NullableDataColumnBuilder(new VarLengthDataColumnBuilder(DataTypes.STRING, array.length()));
            for (int i = 0; i < array.length(); i++) {
                try {
                    String res = ResultTypes.string().translate(array.elementAt(i));
                    if (NullUtils.isValueNull(res)) {
                        valueBuilder.writeNull();
                    } else {
                        valueBuilder.writeString(res);
                    }
                } catch (Throwable ignore) {
                    valueBuilder.writeNull();
                }
            }
            return valueBuilder.build();
        }
        return null;
    }

    /**
     * Each element goes through the Long translator and is stored with writeLong. A non-FArray
     * input returns null rather than an empty column.
     */
    public static DataColumn longArray2DataColumn(Object obj) {
        if (obj instanceof FArray) {
            FArray array = (FArray) obj;
            NullableDataColumnBuilder valueBuilder = new NullableDataColumnBuilder(new LongArrayDataColumnBuilder(DataTypes.LONG, array.length()));
            for (int i = 0; i < array.length(); i++) {
                try {
                    Long res = (Long) ResultTypes.translator(Type.Long).translate(array.elementAt(i));
                    if (NullUtils.isValueNull(res)) {
                        valueBuilder.writeNull();
                    } else {
                        valueBuilder.writeLong(res);
                    }
                } catch (Throwable ignore) {
                    valueBuilder.writeNull();
                }
            }
            return valueBuilder.build();
        }
        return null;
    }

  /**
   * Dates are stored as epoch milliseconds from getTime in a long-array builder typed DATE. The
   * time and timestamp variants below do the same with their own translators and types.
   */
  public static DataColumn dateArray2DataColumn(Object obj) {
        if (obj instanceof FArray) {
            FArray array = (FArray) obj;
            NullableDataColumnBuilder valueBuilder = new NullableDataColumnBuilder(new LongArrayDataColumnBuilder(DataTypes.DATE, array.length()));
            for (int i = 0; i < array.length(); i++) {
                try {
                    Date res = (Date) ResultTypes.date().translate(array.elementAt(i));
                    if (NullUtils.isValueNull(res)) {
                        valueBuilder.writeNull();
                    } else {
                        valueBuilder.writeLong(res.getTime());
                    }
                } catch (Throwable ignore) {
                    valueBuilder.writeNull();
                }
            }
            return valueBuilder.build();
        }
        return null;
    }

  /**
   * Elements are translated with the Time translator and cast to java.sql.Time. The stored long is
   * the value's getTime() in milliseconds.
   */
  public static DataColumn timeArray2DataColumn(Object obj) {
        if (obj instanceof FArray) {
            FArray array = (FArray) obj;
            NullableDataColumnBuilder valueBuilder = new NullableDataColumnBuilder(new LongArrayDataColumnBuilder(DataTypes.TIME, array.length()));
            for (int i = 0; i < array.length(); i++) {
                try {
                    Time res = (Time) ResultTypes.translator(Type.Time).translate(array.elementAt(i));
                    if (NullUtils.isValueNull(res)) {
                        valueBuilder.writeNull();
                    } else {
                        valueBuilder.writeLong(res.getTime());
                    }
                } catch (Throwable ignore) {
                    valueBuilder.writeNull();
                }
            }
            return valueBuilder.build();
        }
        return null;
    }

  /**
   * The timestamp translator returns a Timestamp without a cast, and each slot stores its
   * getTime() milliseconds.
   */
  public static DataColumn timestampArray2DataColumn(Object obj) {
        if (obj instanceof FArray) {
            FArray array = (FArray) obj;
            NullableDataColumnBuilder valueBuilder = new NullableDataColumnBuilder(new LongArrayDataColumnBuilder(DataTypes.TIMESTAMP, array.length()));
            for (int i = 0; i < array.length(); i++) {
                try {
                    Timestamp res = ResultTypes.timestamp().translate(array.elementAt(i));
                    if (NullUtils.isValueNull(res)) {
                        valueBuilder.writeNull();
                    } else {
                        valueBuilder.writeLong(res.getTime());
                    }
                } catch (Throwable ignore) {
                    valueBuilder.writeNull();
                }
            }
            return valueBuilder.build();
        }
        return null;
    }

    /**
     * Elements are translated with numberD and written with writeDouble. Failures and null-like
     * values give null slots.
     */
    public static DataColumn doubleArray2DataColumn(Object obj) {
        if (obj instanceof FArray) {
            FArray array = (FArray) obj;
            NullableDataColumnBuilder valueBuilder = new NullableDataColumnBuilder(new LongArrayDataColumnBuilder(DataTypes.DOUBLE, array.length()));
            for (int i = 0; i < array.length(); i++) {
                try {
                    Double res = ResultTypes.numberD().translate(array.elementAt(i));
                    if (NullUtils.isValueNull(res)) {
                        valueBuilder.writeNull();
                    } else {
                        valueBuilder.writeDouble(res);
                    }
                } catch (Throwable ignore) {
                    valueBuilder.writeNull();
                }
            }
            return valueBuilder.build();
        }
        return null;
    }

    private DataType desDataTypeFromObj(Object obj) {
        if (obj == null) {
            return DataTypes.NULLABLE_STRING;
        }
        if (obj instanceof Boolean) {
            return DataTypes.NULLABLE_BOOL;
        }
        if (obj instanceof Integer) {
            return DataTypes.NULLABLE_INT;
        }
        if (obj instanceof Float) {
            return DataTypes.NULLABLE_FLOAT;
        }
        if (obj instanceof Long) {
            return DataTypes.NULLABLE_LONG;
        }
        if (obj instanceof Double) {
            return DataTypes.NULLABLE_DOUBLE;
        }
        if (obj instanceof Character || obj instanceof String) {
            return DataTypes.NULLABLE_STRING;
        }
        if (obj instanceof Timestamp) {
            return DataTypes.NULLABLE_TIMESTAMP;
        }
        if (obj instanceof Time) {
            return DataTypes.NULLABLE_TIME;
        }
        if (obj instanceof Date) {
            return DataTypes.NULLABLE_DATE;
        }
        if (obj instanceof FArray) {
            FArray array = (FArray) obj;
            if (array.length() == 0) {
                return DataTypes.createArray(DataTypes.NULLABLE_STRING);
            }
            return DataTypes.createArray(desDataTypeFromObj(array.elementAt(0)));
        }
        return DataTypes.NULLABLE_STRING;
    }

    /**
     * Thrown while the bytecode is being generated, so a formula declared with a Bit result fails
     * at compile time rather than on each row.
     */
    @Override
    public BytecodeBlock visitBit(BitDataType bitType, CompilerContext context) {
        throw new UnsupportedOperationException("BiCustomFormula don't support Bit type " + this.getClass().getSimpleName());
    }

    /**
     * Byte results are rejected the same way at generation time, and none of the object2* helpers
     * converts to byte.
     */
    @Override
    public BytecodeBlock visitByte(ByteDataType byteType, CompilerContext context) {
        throw new UnsupportedOperationException("BiCustomFormula don't support Byte type " + this.getClass().getSimpleName());
    }

    /**
     * Stack trace for a Boolean.TRUE input: object2Boolean leaves TRUE, dup makes a second copy,
     * and ifNullGoto pops one copy and falls through. booleanValue then turns the other copy into
     * 1, and wasNull becomes false. For a "yes" input the helper leaves null and the jump goes to
     * nullLabel. There, pop discards the remaining null, false is pushed and wasNull becomes true.
     * Both paths leave exactly one boolean at endLabel, which the bytecode verifier requires.
     */
    @Override
    public BytecodeBlock visitBool(BoolDataType boolType, CompilerContext context) {
        // New labels are created on each call, so each emitted block has its own jump targets.
        LabelNode endLabel = new LabelNode();
        LabelNode nullLabel = new LabelNode();
        return new BytecodeBlock()
                .invokeStatic(this.getClass(), "object2Boolean", Boolean.class, Object.class)
                .dup(Object.class).ifNullGoto(nullLabel)
                .invokeVirtual(Boolean.class, "booleanValue", boolean.class)
                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                .gotoLabel(endLabel)
                .visitLabel(nullLabel)
                .pop(Object.class)
                .pushJavaDefault(boolean.class)
                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                .visitLabel(endLabel);
    }

    /**
     * Has the same shape as the bool block. A Double 2.5 from the formula becomes int 2 through
     * object2Int, while a String becomes 0 with wasNull true. Downstream code must check wasNull
     * before trusting a 0.
     */
    @Override
    public BytecodeBlock visitInt(IntDataType intType, CompilerContext context) {
        LabelNode endLabel = new LabelNode();
        LabelNode nullLabel = new LabelNode();
        return new BytecodeBlock()
                .invokeStatic(this.getClass(), "object2Int", Integer.class, Object.class)
                .dup(Object.class).ifNullGoto(nullLabel)
                .invokeVirtual(Integer.class, "intValue", int.class)
                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                .gotoLabel(endLabel)
                .visitLabel(nullLabel)
                .pop(Object.class)
                .pushJavaDefault(int.class)
                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                .visitLabel(endLabel);
    }

    /**
     * The null branch pushes 0L with long.class, so both paths leave one long on the stack and the
     * stack shape matches at endLabel.
     */
    @Override
    public BytecodeBlock visitLong(LongDataType longType, CompilerContext context) {
        LabelNode endLabel = new LabelNode();
        LabelNode nullLabel = new LabelNode();
        return new BytecodeBlock()
                .invokeStatic(this.getClass(), "object2Long", Long.class, Object.class)
                .dup(Object.class).ifNullGoto(nullLabel)
                .invokeVirtual(Long.class, "longValue", long.class)
                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                .gotoLabel(endLabel)
                .visitLabel(nullLabel)
                .pop(Object.class)
                .pushJavaDefault(long.class)
                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                .visitLabel(endLabel);
    }

    /**
     * An Integer 3 from the formula ends up as 3.0f. A null or non-Number input pushes 0.0f with
     * wasNull true.
     */
    @Override
    public BytecodeBlock visitFloat(FloatDataType floatType, CompilerContext context) {
        LabelNode endLabel = new LabelNode();
        LabelNode nullLabel = new LabelNode();
        return new BytecodeBlock()
                .invokeStatic(this.getClass(), "object2Float", Float.class, Object.class)
                .dup(Object.class).ifNullGoto(nullLabel)
                .invokeVirtual(Float.class, "floatValue", float.class)
                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                .gotoLabel(endLabel)
                .visitLabel(nullLabel)
                .pop(Object.class)
                .pushJavaDefault(float.class)
                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                .visitLabel(endLabel);
    }

    /**
     * Works like visitFloat but with double; a Long 10 gives 10.0.
     */
    @Override
    public BytecodeBlock visitDouble(DoubleDataType doubleType, CompilerContext context) {
        LabelNode endLabel = new LabelNode();
        LabelNode nullLabel = new LabelNode();
        return new BytecodeBlock()
                .invokeStatic(this.getClass(), "object2Double", Double.class, Object.class)
                .dup(Object.class).ifNullGoto(nullLabel)
                .invokeVirtual(Double.class, "doubleValue", double.class)
                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                .gotoLabel(endLabel)
                .visitLabel(nullLabel)
                .pop(Object.class)
                .pushJavaDefault(double.class)
                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                .visitLabel(endLabel);
    }

    /**
     * Leaves a UTF8String. The null branch pushes a null reference and is reached when the result
     * is null or toString returns null.
     */
    @Override
    public BytecodeBlock visitString(StringDataType stringType, CompilerContext context) {
        LabelNode endLabel = new LabelNode();
        LabelNode nullLabel = new LabelNode();
        // fromString is reached only after the null check, so it always receives a non-null
        // String.
        return new BytecodeBlock()
                .invokeStatic(this.getClass(), "object2String", String.class, Object.class)
                .dup(Object.class).ifNullGoto(nullLabel)
                .invokeStatic(UTF8String.class, "fromString", UTF8String.class, String.class)
                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                .gotoLabel(endLabel)
                .visitLabel(nullLabel)
                .pop(Object.class)
                .pushJavaDefault(UTF8String.class)
                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                .visitLabel(endLabel);
    }

    /**
     * Time results become epoch milliseconds as a long through object2DateTime; new Time(1000)
     * pushes 1000L.
     */
    @Override
    public BytecodeBlock visitTime(TimeDataType timeType, CompilerContext context) {
        LabelNode endLabel = new LabelNode();
        LabelNode nullLabel = new LabelNode();
        return new BytecodeBlock()
                .invokeStatic(this.getClass(), "object2DateTime", Long.class, Object.class)
                .dup(Object.class).ifNullGoto(nullLabel)
                .invokeVirtual(Long.class, "longValue", long.class)
                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                .gotoLabel(endLabel)
                .visitLabel(nullLabel)
                .pop(Object.class)
                .pushJavaDefault(long.class)
                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                .visitLabel(endLabel);
    }

    /**
     * Emits the same block as visitTime. Only the declared result type picks this block, so a
     * plain java.util.Date result is also accepted and gives its milliseconds.
     */
    @Override
    public BytecodeBlock visitTimestamp(TimestampDataType timestampType, CompilerContext context) {
        LabelNode endLabel = new LabelNode();
        LabelNode nullLabel = new LabelNode();
        return new BytecodeBlock()
                .invokeStatic(this.getClass(), "object2DateTime", Long.class, Object.class)
                .dup(Object.class).ifNullGoto(nullLabel)
                .invokeVirtual(Long.class, "longValue", long.class)
                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                .gotoLabel(endLabel)
                .visitLabel(nullLabel)
                .pop(Object.class)
                .pushJavaDefault(long.class)
                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                .visitLabel(endLabel);
    }

    /**
     * The value stays in milliseconds, not days: a Date one day after the epoch pushes 86400000L.
     */
    @Override
    public BytecodeBlock visitDate(DateDataType dateType, CompilerContext context) {
        LabelNode endLabel = new LabelNode();
        LabelNode nullLabel = new LabelNode();
        return new BytecodeBlock()
                .invokeStatic(this.getClass(), "object2DateTime", Long.class, Object.class)
                .dup(Object.class).ifNullGoto(nullLabel)
                .invokeVirtual(Long.class, "longValue", long.class)
                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                .gotoLabel(endLabel)
                .visitLabel(nullLabel)
                .pop(Object.class)
                .pushJavaDefault(long.class)
                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                .visitLabel(endLabel);
    }

    /**
     * Nullability is carried by the wasNull variable, so a nullable type emits exactly the block
     * of its inner type; NULLABLE_INT and INT give the same code.
     */
    @Override
    public BytecodeBlock visitNullable(NullableDataType nullableType, CompilerContext context) {
        return this.process(nullableType.getInnerDataType(), context);
    }

    /**
     * A bare Null result type has no value to unbox, so generation stops with an exception.
     */
    @Override
    public BytecodeBlock visitNull(NullDataType nullDataType, CompilerContext context) {
        throw new UnsupportedOperationException("BiCustomFormula should not return null");
    }

    /**
     * Switches to DateVisitor for the element type, so an int array gives a DataColumn built by
     * intArray2DataColumn instead of a primitive. The element type, not the array, picks the
     * helper.
     */
    @Override
    public BytecodeBlock visitArray(ArrayDataType arrayType, CompilerContext context) {
        return arrayType.getInnerDataType().accept(new DateVisitor(), context);
    }


    /**
     * Emits blocks that leave a DataColumn reference instead of a primitive. Each block calls the
     * matching static *Array2DataColumn helper on the Object on the stack and branches on null.
     * There is no unboxing step, because the helper's result is already the final reference.
     */
    public static class DateVisitor implements DataTypeVisitor<BytecodeBlock, CompilerContext> {

        @Override
        public BytecodeBlock visitBit(BitDataType bitType, CompilerContext context) {
            // Bit arrays are rejected at generation time, as in the outer visitor.
            throw new UnsupportedOperationException("BiCustomFormula don't support Bit type " + this.getClass().getSimpleName());
        }

        @Override
        public BytecodeBlock visitByte(ByteDataType byteType, CompilerContext context) {
            throw new UnsupportedOperationException("BiCustomFormula don't support Byte type " + this.getClass().getSimpleName());
        }

        /**
         * For an FArray input the helper returns a column, and the block leaves it on the stack
         * with wasNull false. For any other input the helper returns null, the null branch swaps
         * it for a null DataColumn, and wasNull becomes true.
         */
        @Override
        public BytecodeBlock visitBool(BoolDataType boolType, CompilerContext context) {
            LabelNode endLabel = new LabelNode();
            LabelNode nullLabel = new LabelNode();
            return new BytecodeBlock()
                    .invokeStatic(ToPrimitiveCaster.class, "boolArray2DataColumn", DataColumn.class, Object.class)
                    .dup(Object.class).ifNullGoto(nullLabel)
                    .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                    .gotoLabel(endLabel)
                    .visitLabel(nullLabel)
                    .pop(Object.class)
                    .pushJavaDefault(DataColumn.class)
                    .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                    .visitLabel(endLabel);
        }

        /**
         * Elements are translated inside the helper. An FArray whose elements all fail to
         * translate still gives a column of null slots, so only a non-FArray input takes the null
         * branch.
         */
        @Override
        public BytecodeBlock visitInt(IntDataType intType, CompilerContext context) {
            LabelNode endLabel = new LabelNode();
            LabelNode nullLabel = new LabelNode();
            return new BytecodeBlock()
                    .invokeStatic(ToPrimitiveCaster.class, "intArray2DataColumn", DataColumn.class, Object.class)
                    .dup(Object.class).ifNullGoto(nullLabel)
                    .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                    .gotoLabel(endLabel)
                    .visitLabel(nullLabel)
                    .pop(Object.class)
                    .pushJavaDefault(DataColumn.class)
                    .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                    .visitLabel(endLabel);
        }

        /**
         * A zero-length FArray skips the helper's loop and still returns a built, empty column.
         * That column is not null, so wasNull is set to false.
         */
        @Override
        public BytecodeBlock visitLong(LongDataType longType, CompilerContext context) {
            LabelNode endLabel = new LabelNode();
            LabelNode nullLabel = new LabelNode();
            return new BytecodeBlock()
                    .invokeStatic(ToPrimitiveCaster.class, "longArray2DataColumn", DataColumn.class, Object.class)
                    .dup(Object.class).ifNullGoto(nullLabel)
                    .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                    .gotoLabel(endLabel)
                    .visitLabel(nullLabel)
                    .pop(Object.class)
                    .pushJavaDefault(DataColumn.class)
                    .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                    .visitLabel(endLabel);
        }

        /**
         * Float arrays follow the same branch shape. The null branch is taken only when the input
         * is not an FArray, never because of a single element.
         */
        @Override
        public BytecodeBlock visitFloat(FloatDataType floatType, CompilerContext context) {
            LabelNode endLabel = new LabelNode();
            LabelNode nullLabel = new LabelNode();
            return new BytecodeBlock()
                    .invokeStatic(ToPrimitiveCaster.class, "floatArray2DataColumn", DataColumn.class, Object.class)
                    .dup(Object.class).ifNullGoto(nullLabel)
                    .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                    .gotoLabel(endLabel)
                    .visitLabel(nullLabel)
                    .pop(Object.class)
                    .pushJavaDefault(DataColumn.class)
                    .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                    .visitLabel(endLabel);
        }

        /**
         * Element failures become null slots inside the column, while the block's wasNull flag
         * describes only whether the whole array is missing.
         */
        @Override
        public BytecodeBlock visitDouble(DoubleDataType doubleType, CompilerContext context) {
            LabelNode endLabel = new LabelNode();
            LabelNode nullLabel = new LabelNode();
            return new BytecodeBlock()
                    .invokeStatic(ToPrimitiveCaster.class, "doubleArray2DataColumn", DataColumn.class, Object.class)
                    .dup(Object.class).ifNullGoto(nullLabel)
                    .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                    .gotoLabel(endLabel)
                    .visitLabel(nullLabel)
                    .pop(Object.class)
                    .pushJavaDefault(DataColumn.class)
                    .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                    .visitLabel(endLabel);
        }

        /**
         * String arrays give a STRING-typed column. Unlike the scalar string block, this block
         * never converts to UTF8String itself.
         */
        @Override
        public BytecodeBlock visitString(StringDataType stringType, CompilerContext context) {
            LabelNode endLabel = new LabelNode();
            LabelNode nullLabel = new LabelNode();
            return new BytecodeBlock()
                    .invokeStatic(ToPrimitiveCaster.class, "stringArray2DataColumn", DataColumn.class, Object.class)
                    .dup(Object.class).ifNullGoto(nullLabel)
                    .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                    .gotoLabel(endLabel)
                    .visitLabel(nullLabel)
                    .pop(Object.class)
                    .pushJavaDefault(DataColumn.class)
                    .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                    .visitLabel(endLabel);
        }

        /**
         * Time arrays give a TIME-typed column of getTime() milliseconds.
         */
        @Override
        public BytecodeBlock visitTime(TimeDataType timeType, CompilerContext context) {
            LabelNode endLabel = new LabelNode();
            LabelNode nullLabel = new LabelNode();
            return new BytecodeBlock()
                    .invokeStatic(ToPrimitiveCaster.class, "timeArray2DataColumn", DataColumn.class, Object.class)
                    .dup(Object.class).ifNullGoto(nullLabel)
                    .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                    .gotoLabel(endLabel)
                    .visitLabel(nullLabel)
                    .pop(Object.class)
                    .pushJavaDefault(DataColumn.class)
                    .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                    .visitLabel(endLabel);
        }

        /**
         * Calls the timestamp helper, which translates each element to a Timestamp before taking
         * its milliseconds.
         */
        @Override
        public BytecodeBlock visitTimestamp(TimestampDataType timestampType, CompilerContext context) {
            LabelNode endLabel = new LabelNode();
            LabelNode nullLabel = new LabelNode();
            return new BytecodeBlock()
                    .invokeStatic(ToPrimitiveCaster.class, "timestampArray2DataColumn", DataColumn.class, Object.class)
                    .dup(Object.class).ifNullGoto(nullLabel)
                    .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                    .gotoLabel(endLabel)
                    .visitLabel(nullLabel)
                    .pop(Object.class)
                    .pushJavaDefault(DataColumn.class)
                    .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                    .visitLabel(endLabel);
        }

        /**
         * Date arrays give a DATE-typed column of epoch milliseconds, not day counts.
         */
        @Override
        public BytecodeBlock visitDate(DateDataType dateType, CompilerContext context) {
            LabelNode endLabel = new LabelNode();
            LabelNode nullLabel = new LabelNode();
            return new BytecodeBlock()
                    .invokeStatic(ToPrimitiveCaster.class, "dateArray2DataColumn", DataColumn.class, Object.class)
                    .dup(Object.class).ifNullGoto(nullLabel)
                    .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                    .gotoLabel(endLabel)
                    .visitLabel(nullLabel)
                    .pop(Object.class)
                    .pushJavaDefault(DataColumn.class)
                    .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                    .visitLabel(endLabel);
        }

        /**
         * Unwraps with this same visitor, so an array of nullable int reaches visitInt here rather
         * than the outer scalar visitor.
         */
        @Override
        public BytecodeBlock visitNullable(NullableDataType nullableType, CompilerContext context) {
            return nullableType.getInnerDataType().accept(this, context);
        }
    }
}
