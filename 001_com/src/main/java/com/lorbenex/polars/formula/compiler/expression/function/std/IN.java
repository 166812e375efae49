/*
 * Compiles a test of whether the first argument equals any of the remaining candidates, producing
 * a boolean. The constructor classifies the candidates as all constant, all null-typed, or all of
 * the left value's base type. When their types differ, it casts every argument to one common type.
 * generateCall then picks one of three paths: a single equality when there is exactly one constant
 * candidate, a prebuilt hash set probed at runtime for several constants, or an OR chain of
 * equalities for anything else. The flags set in the constructor and by buildConstantSet drive
 * that choice and the handling of null.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.SmartLambdaBuilder;
import com.lorbenex.polars.formula.tools.ConstantBytecodeExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.AbstractDataTypeVisitor;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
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

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.InvokeInstruction;
import io.airlift.bytecode.instruction.LabelNode;

import it.unimi.dsi.fastutil.booleans.BooleanOpenHashSet;
import it.unimi.dsi.fastutil.bytes.ByteOpenHashSet;
import it.unimi.dsi.fastutil.doubles.DoubleOpenHashSet;
import it.unimi.dsi.fastutil.floats.FloatOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.lang.reflect.Method;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

/**
 * 右值需为同一类型,若类型不同,取权重较大的类型进行转换
 */
@StandardFunction(StdFunction.IN)
public class IN extends CallFunction {

    /**
     * Reflective contains methods, keyed by the exact set class that buildConstantSet returns.
     * processMulConstant emits a virtual call to the entry for that class, so each set type
     * produced there needs an entry here.
     */
    static final Map<Class<?>, Method> containsMethods = new HashMap<>();

    static {
        // The lookup runs once, at class initialisation; a missing method makes initialisation
        // fail with IllegalStateException.
        try {
            containsMethods.put(IntOpenHashSet.class, IntOpenHashSet.class.getMethod("contains", int.class));
            // String candidates are held as UTF8String in a java.util.HashSet, so its boxed
            // contains(Object) is used for them.
            containsMethods.put(HashSet.class, HashSet.class.getMethod("contains", Object.class));
            containsMethods.put(ByteOpenHashSet.class, ByteOpenHashSet.class.getMethod("contains", byte.class));
            containsMethods.put(BooleanOpenHashSet.class, BooleanOpenHashSet.class.getMethod("contains", boolean.class));
            containsMethods.put(LongOpenHashSet.class, LongOpenHashSet.class.getMethod("contains", long.class));
            containsMethods.put(FloatOpenHashSet.class, FloatOpenHashSet.class.getMethod("contains", float.class));
            containsMethods.put(DoubleOpenHashSet.class, DoubleOpenHashSet.class.getMethod("contains", double.class));
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException();
        }
    }

    /**
     * Set while buildConstantSet skips null constants; it is then pushed as the answer when the
     * left value is null.
     */
    private boolean argumentsContainsNull = false;
    /**
     * Stays true only while every candidate checkType sees has a null type.
     */
    private boolean argAllNull = true;
    /**
     * Cleared by any candidate that is not a ConstantExpression, or when the arguments had to be
     * cast.
     */
    private boolean isAllConstant = true;
    /**
     * Cleared when a non-null-typed candidate has a base type that differs from the type it is
     * compared against.
     */
    private boolean allArgTypeEquals = true;

    public IN(RowExpression... arguments) {
        super(arguments);
        // Two is the minimum: the left value plus one candidate.
        Preconditions.checkArgument(arguments.length >= 2, "公式IN至少包含两个参数");
        // checkType must run first because it fills the flags read below and by generateCall, and
        // it may already cast the left argument.
        checkType();
        if (!allArgTypeEquals) {
            DataType[] dataTypes = Arrays.stream(arguments).map(RowExpression::getType).toArray(DataType[]::new);
            // Example: IN(a, 1, 2.5) with an int a gives the types int, int, double, and all three
            // arguments are cast to whatever autoCastType returns for that array.
            DataType dataType = DataTypes.autoCastType(dataTypes);
            for (int i = 0; i < arguments.length; i++) {
                arguments[i] = StdFunctionUtils.castTypeWithSameAttribute(arguments[i], dataType);
            }
            // Clearing both flags sends generateCall to the equality chain in generateSlow and
            // rules out the all-null shortcut.
            isAllConstant = false;
            argAllNull = false;
        }
        returnType = DataTypes.BOOL;
    }

    /**
     * Walks the candidates once, updating allArgTypeEquals, argAllNull and isAllConstant; for a
     * null-typed left value it also casts the left value.
     */
    private void checkType() {
        // For a null-typed left value, the candidates are compared against the base type of the
        // first candidate that is not null-typed. The left side is then cast to that type so later
        // comparisons have a concrete type.
        DataType dataType = DataTypes.getBaseType(arguments[0].getType());
        if (DataTypes.isNull(dataType)) {
            // baseArgType stays null-typed until the first candidate with a non-null type, then
            // stays fixed. Example: IN(null, null, 3, 4L) fixes it at the type of 3, and 4L then
            // clears allArgTypeEquals.
            DataType baseArgType = DataTypes.getBaseType(arguments[1].getType());
            for (int i = 1; i < arguments.length; i++) {
                if (DataTypes.isNull(baseArgType)) {
                    baseArgType = DataTypes.getBaseType(arguments[i].getType());
                }
                // Null-typed candidates never clear the flag, and neither does any candidate
                // before baseArgType is fixed.
                if (!DataTypes.getBaseType(arguments[i].getType()).equals(baseArgType) && !DataTypes.isNull(baseArgType) && !DataTypes.isNull(arguments[i].getType())) {
                    allArgTypeEquals = false;
                }
                isNotNull(arguments[i].getType());
                if (!(arguments[i] instanceof ConstantExpression)) {
                    isAllConstant = false;
                }
            }
            // If every candidate is null-typed, baseArgType is still the null base type of the
            // second argument.
            arguments[0] = StdFunctionUtils.castTypeWithSameAttribute(arguments[0], baseArgType);
        } else {

            for (int i = 1; i < arguments.length; i++) {
                // Example: IN(intCol, 1, null, 2): the null candidate is skipped and the others
                // match int, so the flag stays true.
                if (!DataTypes.isNull(arguments[i].getType()) && !DataTypes.getBaseType(arguments[i].getType()).equals(dataType)) {
                    allArgTypeEquals = false;
                }
                isNotNull(arguments[i].getType());
                if (!(arguments[i] instanceof ConstantExpression)) {
                    isAllConstant = false;
                }
            }
        }

    }

    /**
     * Acts only through its side effect: any type that is not null clears argAllNull.
     */
    private void isNotNull(DataType dataType) {
        if (!DataTypes.isNull(dataType)) {
            argAllNull = false;
        }
    }

    /**
     * Reached only when all candidates are constants and at least one has a non-null type. The
     * set's kind follows the type of the first such candidate, and each candidate value is cast to
     * that type's boxed class.
     */
    private Object buildConstantSet() {
        DataType dataType = null;
        for (int i = 1; i < arguments.length; i++) {
            if (!DataTypes.isNull(arguments[i].getType())) {
                dataType = arguments[i].getType();
                break;
            }
        }
        // Reached only with argAllNull false, so some candidate has a non-null type.
        Preconditions.checkNotNull(dataType, "The formula parameter types are all Null types, should not reach here");
        // The visitor picks the set kind by data type; a nullable type is unwrapped to its inner
        // type.
        return dataType.accept(new AbstractDataTypeVisitor<Object, Void>() {
            @Override
            public Object visitInt(IntDataType dataType, Void context) {
                IntOpenHashSet intOpenHashSet = new IntOpenHashSet();
                for (int i = 1; i < arguments.length; i++) {
                    ConstantExpression ce = (ConstantExpression) arguments[i];
                    // Null constants are kept out of the set and recorded in argumentsContainsNull
                    // instead.
                    if (ce.isNull()) {
                        argumentsContainsNull = true;
                        continue;
                    }
                    intOpenHashSet.add((Integer) ce.getValue());
                }
                return intOpenHashSet;
            }

            @Override
            public Object visitString(StringDataType dataType, Void context) {
                // Strings are converted to UTF8String, so membership is tested against UTF8String
                // values.
                HashSet<UTF8String> stringOpenHashSet = new HashSet<>();
                for (int i = 1; i < arguments.length; i++) {
                    ConstantExpression ce = (ConstantExpression) arguments[i];
                    if (ce.isNull()) {
                        argumentsContainsNull = true;
                        continue;
                    }
                    stringOpenHashSet.add(UTF8String.fromString((String) ce.getValue()));
                }
                return stringOpenHashSet;
            }

            @Override
            public Object visitBit(BitDataType dataType, Void context) {
                // Bit types are left to the base visitor.
                return super.visitBit(dataType, context);
            }

            @Override
            public Object visitNull(NullDataType dataType, Void context) {
                // Unreachable, because the all-null case returns earlier in processMulConstant.
                throw new UnsupportedOperationException("In公式参数全为Null 在上一层处理 不走到这个分支");
            }

            @Override
            public Object visitByte(ByteDataType dataType, Void context) {
                ByteOpenHashSet byteOpenHashSet = new ByteOpenHashSet();
                for (int i = 1; i < arguments.length; i++) {
                    ConstantExpression ce = (ConstantExpression) arguments[i];
                    if (ce.isNull()) {
                        argumentsContainsNull = true;
                        continue;
                    }
                    byteOpenHashSet.add((Byte) ce.getValue());
                }
                return byteOpenHashSet;
            }

            @Override
            public Object visitBool(BoolDataType dataType, Void context) {
                BooleanOpenHashSet booleanOpenHashSet = new BooleanOpenHashSet();
                for (int i = 1; i < arguments.length; i++) {
                    ConstantExpression ce = (ConstantExpression) arguments[i];
                    if (ce.isNull()) {
                        argumentsContainsNull = true;
                        continue;
                    }
                    booleanOpenHashSet.add((Boolean) ce.getValue());
                }
                return booleanOpenHashSet;
            }

            @Override
            public Object visitLong(LongDataType dataType, Void context) {
                LongOpenHashSet longOpenHashSet = new LongOpenHashSet();
                for (int i = 1; i < arguments.length; i++) {
                    ConstantExpression ce = (ConstantExpression) arguments[i];
                    if (ce.isNull()) {
                        argumentsContainsNull = true;
                        continue;
                    }
                    longOpenHashSet.add((Long) ce.getValue());
                }
                return longOpenHashSet;
            }

            @Override
            public Object visitFloat(FloatDataType dataType, Void context) {
                FloatOpenHashSet floatOpenHashSet = new FloatOpenHashSet();
                for (int i = 1; i < arguments.length; i++) {
                    ConstantExpression ce = (ConstantExpression) arguments[i];
                    if (ce.isNull()) {
                        argumentsContainsNull = true;
                        continue;
                    }
                    floatOpenHashSet.add((Float) ce.getValue());
                }
                return floatOpenHashSet;
            }

            @Override
            public Object visitDouble(DoubleDataType dataType, Void context) {
                DoubleOpenHashSet doubleOpenHashSet = new DoubleOpenHashSet();
                for (int i = 1; i < arguments.length; i++) {
                    ConstantExpression ce = (ConstantExpression) arguments[i];
                    if (ce.isNull()) {
                        argumentsContainsNull = true;
                        continue;
                    }
                    doubleOpenHashSet.add((Double) ce.getValue());
                }
                return doubleOpenHashSet;
            }

            @Override
            public Object visitTime(TimeDataType dataType, Void context) {
                // Time, timestamp and date constants are stored as their getTime() millisecond
                // values in a LongOpenHashSet, so the probe goes through contains(long).
                LongOpenHashSet longOpenHashSet = new LongOpenHashSet();
                for (int i = 1; i < arguments.length; i++) {
                    ConstantExpression ce = (ConstantExpression) arguments[i];
                    if (ce.isNull()) {
                        argumentsContainsNull = true;
                        continue;
                    }
                    longOpenHashSet.add(((Time) ce.getValue()).getTime());
                }
                return longOpenHashSet;
            }

            @Override
            public Object visitTimestamp(TimestampDataType dataType, Void context) {
                LongOpenHashSet longOpenHashSet = new LongOpenHashSet();
                for (int i = 1; i < arguments.length; i++) {
                    ConstantExpression ce = (ConstantExpression) arguments[i];
                    if (ce.isNull()) {
                        argumentsContainsNull = true;
                        continue;
                    }
                    longOpenHashSet.add(((Timestamp) ce.getValue()).getTime());
                }
                return longOpenHashSet;
            }

            @Override
            public Object visitDate(DateDataType dataType, Void context) {
                LongOpenHashSet longOpenHashSet = new LongOpenHashSet();
                for (int i = 1; i < arguments.length; i++) {
                    ConstantExpression ce = (ConstantExpression) arguments[i];
                    if (ce.isNull()) {
                        argumentsContainsNull = true;
                        continue;
                    }
                    longOpenHashSet.add(((Date) ce.getValue()).getTime());
                }
                return longOpenHashSet;
            }

            @Override
            public Object visitNullable(NullableDataType dataType, Void context) {
                // Example: a nullable int candidate builds the same IntOpenHashSet as a plain int.
                return dataType.getInnerDataType().accept(this, null);
            }


        }, null);
    }

    /**
     * Examples: IN(x, 5) compiles as x = 5; IN(x, 1, 2, 3) probes a constant set; IN(x, y, 3)
     * takes the equality chain because y is not a constant.
     */
    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        if (!isAllConstant) {
            return generateSlow(rowExpressionCompiler, context);
        }
        // With a single constant candidate, one equality is enough and no set is built.
        if (arguments.length == 2) {
            return rowExpressionCompiler.compile(RowExpressions.eq(arguments[0], arguments[1]), context);
        } else {
            return processMulConstant(rowExpressionCompiler, context);

        }

    }

    private BytecodeNode processMulConstant(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // The left value is compiled once; the wasNull flag after it tells whether it was null.
        BytecodeNode arg = rowExpressionCompiler.compile(arguments[0], context);
        //右值全为Null时单独处理:只有左值为Null时结果为真
        if (argAllNull) {
            // The result is true only when the left value is null. Both branches clear wasNull and
            // pop the unused left value, so a non-null boolean is all that remains.
            return new BytecodeBlock()
                    .append(arg)
                    .append(new IfStatement().condition(context.getWasNull())
                            .ifTrue(
                                    new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                            .pop(arguments[0].getPrimitiveType())
                                            .push(true)
                            )
                            .ifFalse(
                                    new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                            .pop(arguments[0].getPrimitiveType())
                                            .push(false)
                            )
                    );
        } else {
            // Must run before the block below is built: it sets argumentsContainsNull, whose
            // current value is emitted as a constant push.
            Object resultSet = buildConstantSet();
            Method containsMethod = containsMethods.get(resultSet.getClass());
            Objects.requireNonNull(containsMethod, "containsMethod is null");
            // The set is pushed before the left value, so the virtual call uses the set as
            // receiver and the value as its argument. For a null left value both are popped and
            // argumentsContainsNull is pushed: null IN (1, null, 2) gives true and null IN (1, 2)
            // gives false.
            return new BytecodeBlock()
                    .append(ConstantBytecodeExpression.constant(context.getCallSiteBinder(), resultSet, resultSet.getClass()))
                    .append(arg)
                    .append(new IfStatement().condition(context.getWasNull())
                            .ifTrue(
                                    new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                            .pop(arguments[0].getPrimitiveType())
                                            .pop(resultSet.getClass())
                                            .push(argumentsContainsNull)
                            )
                            .ifFalse(
                                    new BytecodeBlock()
                                            .append(InvokeInstruction.invokeVirtual(containsMethods.get(resultSet.getClass())))
                            )
                    );
        }
    }

    /**
     * Evaluates the OR chain and turns its outcome into a pushed true or false using two labels.
     */
    private BytecodeNode generateSlow(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        final LabelNode trueLabel = new LabelNode();
        final LabelNode endLabel = new LabelNode();

        final BytecodeBlock ret = new BytecodeBlock().setDescription("In function");
        // ifTrueGoto jumps when the chain leaves true on the stack; falling through pushes false
        // and skips to the end.
        ret.append(rowExpressionCompiler.compile(convertArguments(arguments), context)).ifTrueGoto(trueLabel);
        ret.push(false).gotoLabel(endLabel).visitLabel(trueLabel).push(true).visitLabel(endLabel);
        return ret;
    }

    /**
     * Example: IN(f(x), 3, 4) turns f(x) into a lambda argument v with body v = 3 OR v = 4, so
     * f(x) appears once as an argument value instead of once in every comparison.
     */
    private RowExpression convertArguments(RowExpression[] arguments) {
        return SmartLambdaBuilder.build((SmartLambdaBuilder.SmartLambdaProcess) args -> {
            RowExpression res = RowExpressions.eq(args[0], args[1]);
            // The chain starts with the first candidate, so with exactly two arguments the result
            // is a single equality.
            for (int i = 2; i < args.length; i++) {
                res = RowExpressions.or(res, RowExpressions.eq(args[0], args[i]));
            }
            return res;
        }, arguments);
    }
}
