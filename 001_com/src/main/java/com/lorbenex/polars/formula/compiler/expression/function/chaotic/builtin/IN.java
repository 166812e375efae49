/*
 * Compiles a membership test, whether the first argument equals any of the rest, into JVM bytecode
 * that yields a boolean. The constructor scans the list arguments once and sets flags for type
 * agreement, constancy and null typing. When the types disagree, it casts every argument to a
 * common type. generateCall then picks a path from those flags: for an all-constant list with at
 * least two entries, it builds a hash set at compile time, binds it as a call-site constant and
 * probes it with its contains method. Otherwise it rewrites the call as an OR of equality tests.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.SmartLambdaBuilder;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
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

@FunctionName("@in")
public class IN extends BuiltinFunction {

    /**
     * Maps each set class that buildConstantSet can return to its contains method, so
     * processMulConstant can emit invokeVirtual without knowing the element type. The primitive
     * overloads avoid boxing. Lookup uses the exact getClass(), so a new set kind needs an entry
     * here.
     */
    static final Map<Class<?>, Method> containsMethods = new HashMap<>();

    static {
        // Every entry is resolved when the class loads; a missing method fails class
        // initialisation with an IllegalStateException.
        try {
            containsMethods.put(IntOpenHashSet.class, IntOpenHashSet.class.getMethod("contains", int.class));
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
     * Set only inside buildConstantSet, when a list constant is null, so it is meaningful only
     * after that call. It becomes the result when the probed value is null.
     */
    private boolean argumentsContainsNull = false;

    /**
     * Stays true only while every list argument from index 1 on is null-typed; the type of
     * arguments[0] never clears it.
     */
    private boolean argAllNull = true;

    /**
     * Covers list arguments only, so the probed value at index 0 may be any expression.
     */
    private boolean isAllConstant = true;

    /**
     * Null-typed arguments never clear this flag.
     */
    private boolean allArgTypeEquals = true;

    public IN(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length >= 2, "公式IN至少包含两个参数");
        checkType();
        // After the cast, every argument, the first included, has the type autoCastType picks for
        // all of them. Clearing isAllConstant sends the call to generateSlow, so buildConstantSet
        // never has to treat cast expressions as ConstantExpression.
        if (!allArgTypeEquals) {
            DataType[] dataTypes = Arrays.stream(arguments).map(RowExpression::getType).toArray(DataType[]::new);
            DataType dataType = DataTypes.autoCastType(dataTypes);
            for (int i = 0; i < arguments.length; i++) {
                arguments[i] = RowExpressions.cast(arguments[i], dataType);
            }
            isAllConstant = false;
            argAllNull = false;
        }
        this.returnType = DataTypes.BOOL;
    }

    public static RowExpression make(RowExpression... arguments) {
        return new IN(arguments);
    }

    //检查参数类型是否相同
    private void checkType() {
        // Null-typed arguments never break type equality. When the first argument is null-typed,
        // the list is compared against the type of the first list argument that is not null-typed.
        DataType type = DataTypes.getBaseType(arguments[0].getType());
        // Example with types [NULL, NULL, INT, LONG]: argType starts NULL and stays NULL at i=1.
        // At i=2 it becomes INT, which equals itself. At i=3 LONG differs from INT and neither is
        // null, so allArgTypeEquals turns false.
        if (DataTypes.isNull(type)) {
            DataType argType = DataTypes.getBaseType(arguments[1].getType());
            for (int i = 1; i < arguments.length; i++) {
                if (DataTypes.isNull(argType)) {
                    argType = DataTypes.getBaseType(arguments[i].getType());
                }
                // A mismatch counts only once argType is known and the current argument is not
                // null-typed itself.
                if (!DataTypes.getBaseType(arguments[i].getType()).equals(argType) && !DataTypes.isNull(argType) && !DataTypes.isNull(arguments[i].getType())) {
                    allArgTypeEquals = false;
                }
                isNotNull(arguments[i].getType());
                if (!(arguments[i] instanceof ConstantExpression)) {
                    isAllConstant = false;
                }
            }
        } else {
            for (int i = 1; i < arguments.length; i++) {
                // Here the first argument's base type is the reference. For INT with a list of
                // [INT, NULL, STRING], NULL is skipped and STRING clears the flag.
                if (!DataTypes.isNull(arguments[i].getType()) && !DataTypes.getBaseType(arguments[i].getType()).equals(type)) {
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
     * Despite its name, it returns nothing; it is a mutator that clears argAllNull as soon as a
     * list argument has a non-null type.
     */
    private void isNotNull(DataType dataType) {
        if (!DataTypes.isNull(dataType)) {
            this.argAllNull = false;
        }
    }

    /**
     * Takes the element type from the first list argument that is not null-typed and casts every
     * list argument to ConstantExpression, relying on isAllConstant having been checked by the
     * caller. Null constants are left out of the set and recorded in argumentsContainsNull
     * instead. The return type is Object because the set class depends on the type.
     */
    private Object buildConstantSet() {
        DataType dataType = null;
        for (int i = 1; i < arguments.length; i++) {
            if (!DataTypes.isNull(arguments[i].getType())) {
                dataType = arguments[i].getType();
                break;
            }
        }
        // processMulConstant returns early when argAllNull is true, so at least one typed list
        // argument exists here.
        Preconditions.checkNotNull(dataType, "The formula parameter types are all Null types, should not reach here");
        return dataType.accept(new AbstractDataTypeVisitor<Object, Void>() {

            @Override
            public Object visitInt(IntDataType dataType, Void context) {
                IntOpenHashSet set = new IntOpenHashSet();
                for (int i = 1; i < arguments.length; i++) {
                    ConstantExpression constant = (ConstantExpression) arguments[i];
                    if (constant.isNull()) {
                        argumentsContainsNull = true;
                    } else {
                        // Unboxing the Object value requires an Integer. A constant that holds
                        // another boxed type throws ClassCastException at compile time, and the
                        // same holds in the sibling primitive branches.
                        set.add((int) constant.getValue());
                    }
                }
                return set;
            }

            @Override
            public Object visitString(StringDataType dataType, Void context) {
                // Strings are stored as UTF8String in a generic HashSet, so the lookup goes
                // through contains(Object) and UTF8String equality.
                HashSet<UTF8String> set = new HashSet<>();
                for (int i = 1; i < arguments.length; i++) {
                    ConstantExpression constant = (ConstantExpression) arguments[i];
                    if (constant.isNull()) {
                        argumentsContainsNull = true;

                    } else {
                        set.add(UTF8String.fromString((String) constant.getValue()));
                    }
                }
                return set;
            }

            @Override
            public Object visitBit(BitDataType dataType, Void context) {
                // The base visitor decides what a bit-typed list produces; no set is built here.
                return super.visitBit(dataType, context);
            }

            @Override
            public Object visitNull(NullDataType dataType, Void context) {
                throw new UnsupportedOperationException("In公式参数全为Null 在上一层处理 不走到这个分支");
            }

            @Override
            public Object visitByte(ByteDataType dataType, Void context) {
                ByteOpenHashSet set = new ByteOpenHashSet();
                for (int i = 1; i < arguments.length; i++) {
                    ConstantExpression constant = (ConstantExpression) arguments[i];
                    if (constant.isNull()) {
                        argumentsContainsNull = true;
                    } else {
                        set.add((byte) constant.getValue());
                    }
                }
                return set;

            }

            @Override
            public Object visitBool(BoolDataType dataType, Void context) {
                BooleanOpenHashSet set = new BooleanOpenHashSet();
                for (int i = 1; i < arguments.length; i++) {
                    ConstantExpression constant = (ConstantExpression) arguments[i];
                    if (constant.isNull()) {
                        argumentsContainsNull = true;
                    } else {
                        set.add((boolean) constant.getValue());
                    }
                }
                return set;
            }

            @Override
            public Object visitLong(LongDataType dataType, Void context) {
                LongOpenHashSet set = new LongOpenHashSet();
                for (int i = 1; i < arguments.length; i++) {
                    ConstantExpression constant = (ConstantExpression) arguments[i];
                    if (constant.isNull()) {
                        argumentsContainsNull = true;
                    } else {
                        set.add((long) constant.getValue());
                    }
                }
                return set;
            }

            @Override
            public Object visitFloat(FloatDataType dataType, Void context) {
                FloatOpenHashSet set = new FloatOpenHashSet();
                for (int i = 1; i < arguments.length; i++) {
                    ConstantExpression constant = (ConstantExpression) arguments[i];
                    if (constant.isNull()) {
                        argumentsContainsNull = true;
                    } else {
                        set.add((float) constant.getValue());
                    }
                }
                return set;
            }

            @Override
            public Object visitDouble(DoubleDataType dataType, Void context) {
                DoubleOpenHashSet set = new DoubleOpenHashSet();
                for (int i = 1; i < arguments.length; i++) {
                    ConstantExpression constant = (ConstantExpression) arguments[i];
                    if (constant.isNull()) {
                        argumentsContainsNull = true;
                    } else {
                        set.add((double) constant.getValue());
                    }
                }
                return set;
            }

            @Override
            public Object visitTime(TimeDataType dataType, Void context) {
                // Time, timestamp and date constants are stored as epoch milliseconds from
                // getTime(), so all three share LongOpenHashSet and its contains(long) method.
                LongOpenHashSet set = new LongOpenHashSet();
                for (int i = 1; i < arguments.length; i++) {
                    ConstantExpression constant = (ConstantExpression) arguments[i];
                    if (constant.isNull()) {
                        argumentsContainsNull = true;
                    } else {
                        set.add(((Time) constant.getValue()).getTime());
                    }
                }
                return set;
            }

            @Override
            public Object visitTimestamp(TimestampDataType dataType, Void context) {
                LongOpenHashSet set = new LongOpenHashSet();
                for (int i = 1; i < arguments.length; i++) {
                    ConstantExpression constant = (ConstantExpression) arguments[i];
                    if (constant.isNull()) {
                        argumentsContainsNull = true;
                    } else {
                        set.add(((Timestamp) constant.getValue()).getTime());
                    }
                }
                return set;
            }

            @Override
            public Object visitDate(DateDataType dataType, Void context) {
                LongOpenHashSet set = new LongOpenHashSet();
                for (int i = 1; i < arguments.length; i++) {
                    ConstantExpression constant = (ConstantExpression) arguments[i];
                    if (constant.isNull()) {
                        argumentsContainsNull = true;
                    } else {
                        set.add(((Date) constant.getValue()).getTime());
                    }
                }
                return set;
            }

            @Override
            public Object visitNullable(NullableDataType dataType, Void context) {
                // A nullable type builds the set of its inner type, so nullability does not change
                // the set class.
                return dataType.getInnerDataType().accept(this, null);
            }
        }, null);

    }


    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // The order matters: a non-constant or cast list always takes the OR chain, even with only
        // two arguments.
        if (!isAllConstant) {
            return generateSlow(rowExpressionCompiler, context);
        }
        // One list entry needs no set and becomes plain equality; this also applies when that
        // entry is null-typed, as in @in(x, NULL).
        if (arguments.length == 2) {
            return rowExpressionCompiler.compile(RowExpressions.eq(arguments[0], arguments[1]), context);
        }
        // 参数全为常量时，用常量集合的contains判断
        return processMulConstant(rowExpressionCompiler, context);
    }

    /*
    伪代码
    IN公式参数全为常量
    @in(id,constant,.....)
    -> contains(buildConstantSet(),id)
     */
    private BytecodeNode processMulConstant(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode first = rowExpressionCompiler.compile(arguments[0], context);
        // With only null-typed list entries no set is built, and the result depends only on
        // whether the probed value is null: true if it is, false otherwise. wasNull is reset in
        // both branches, so the caller sees a non-null boolean.
        if (argAllNull) {
            return new BytecodeBlock().append(first).append(new IfStatement().condition(context.getWasNull())
                    .ifTrue(new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantFalse())).pop(arguments[0].getPrimitiveType()).push(true))
                    .ifFalse(new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantFalse())).pop(arguments[0].getPrimitiveType()).push(false)));
        }
        // Must run before the push of argumentsContainsNull below, because it is the only place
        // that flag is set.
        Object constantSet = buildConstantSet();
        Method containsMethod = containsMethods.get(constantSet.getClass());
        Objects.requireNonNull(containsMethod, "containsMethod is null");
        // The set is pushed before the probed value so that it becomes the receiver of
        // invokeVirtual. The null branch pops both in reverse order and pushes the recorded flag.
        // For @in(x, 1, NULL, 3), a null x gives true, while x=2 reaches contains and gives false.
        return new BytecodeBlock().append(ConstantBytecodeExpression.constant(context.getCallSiteBinder(), constantSet, constantSet.getClass())).append(first)
                .append(new IfStatement().condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .pop(arguments[0].getPrimitiveType()).pop(constantSet.getClass()).push(argumentsContainsNull))
                        .ifFalse(new BytecodeBlock().append(InvokeInstruction.invokeVirtual(containsMethods.get(constantSet.getClass())))
                        ));
    }

    /**
     * 参数不全为常量时，走这里
     * <p>
     * in(a,b,c,d) => a = b or a = c or a = d
     */
    private BytecodeNode generateSlow(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {

        // Turns the boolean from the OR chain into a branch that pushes a fresh true or false
        // constant.
        LabelNode trueLabel = new LabelNode();
        LabelNode endLabel = new LabelNode();

        BytecodeBlock ret = new BytecodeBlock().setDescription("In function");

        // ifTrueGoto consumes the compiled boolean, so exactly one of the two pushes below reaches
        // endLabel.
        ret.append(rowExpressionCompiler.compile(convertArguments(arguments), context)).ifTrueGoto(trueLabel);
        ret.push(false).gotoLabel(endLabel)
                .visitLabel(trueLabel)
                .push(true)
                .visitLabel(endLabel);
        return ret;
    }


    private RowExpression convertArguments(RowExpression[] arguments) {
        // For in(a, b, c, d), the builder yields ((a = b) or (a = c)) or (a = d), repeating
        // args[0] in every comparison.
        return SmartLambdaBuilder.build((RowExpression[] args) -> {
            RowExpression res = RowExpressions.eq(args[0], args[1]);
            for (int i = 2; i < args.length; i++) {
                res = RowExpressions.or(res, RowExpressions.eq(args[0], args[i]));
            }
            return res;
        }, arguments);
    }

    @Override
    public String toStringDeprecated() {
        // The text uses the name IN, not the registered name @in.
        return FunctionUtils.formatCall("IN", arguments);
    }
}
