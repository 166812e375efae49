/*
 * Compiles a call that hashes a row of values into one long, using a constant seed given as the
 * first argument. The constructors bring their inputs into one list whose element 0 is the seed.
 * generateCall pushes the seed as the running hash, then for each remaining argument compiles it,
 * hashes it to a long according to its type and folds it in with combineHash. Nulls contribute a
 * fixed value, so the result is never null.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.tools.Hash64;
import com.lorbenex.polars.spi.data.type.AbstractDataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DataType;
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

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

import java.util.List;
import java.util.Objects;

@FunctionName("@hash64")
public class Hash64ScalarFunction extends CallFunction {
    /**
     * All arguments, with the seed expression at index 0; equals, hashCode and getArguments work
     * on this list.
     */
    private final List<RowExpression> args;
    private final long seed;

    /**
     * Prepends the seed expression to the value expressions, so the list constructor sees the seed
     * first.
     */
    public Hash64ScalarFunction(RowExpression seed, List<RowExpression> args) {
        this(ImmutableList.<RowExpression>builder().add(seed).addAll(args).build());
    }

    public Hash64ScalarFunction(RowExpression... args) {
        this(ImmutableList.copyOf(args));
    }

    public Hash64ScalarFunction(List<RowExpression> args) {
        super();
        // The seed must be a ConstantExpression whose value is a Long or Integer; an Integer seed
        // such as 7 is widened to 7L.
        Preconditions.checkArgument(args.get(0) instanceof ConstantExpression, "args[0] must be constant long");
        ConstantExpression constantSeed = (ConstantExpression) args.get(0);
        Preconditions.checkArgument(
                (constantSeed.getValue() instanceof Long) || (constantSeed.getValue() instanceof Integer),
                "args[0] must be constant long");
        this.args = ImmutableList.copyOf(args);
        this.seed = ((Number) constantSeed.getValue()).longValue();
    }


    @UsedByGeneratedCode
    public static long hashUTF8String(UTF8String str, long seed) {
        // Only strings are hashed with the seed directly; numeric types go through hashLong, which
        // does not use it.
        return Hash64.hash(seed, str);
    }

    /**
     * @param previousHashValue 上一次的hash值(用同一个hash种子计算)
     * @param value             本次的值
     * @return a new hash value
     */
    @UsedByGeneratedCode
    public static long combineHash(long previousHashValue, long value) {
        // Long arithmetic wraps on overflow. For example combineHash(2, 3) gives 31 * 2 + 3 = 65,
        // and the seed serves as the first previousHashValue.
        return 31 * previousHashValue + value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Hash64ScalarFunction that = (Hash64ScalarFunction) o;
        // Two instances are equal only when the seed and the whole argument list, seed expression
        // included, match.
        return seed == that.seed && Objects.equals(args, that.args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(args, seed);
    }

    @Override
    public ImmutableList<RowExpression> getArguments() {
        // The returned list includes the seed expression at index 0.
        return ImmutableList.copyOf(args);
    }

    /**
     * Transforms the long on top of the stack in place: multiplies it by a fixed constant, rotates
     * it left by 31 bits, then multiplies by a second fixed constant, with all multiplication
     * wrapping.
     */
    private BytecodeBlock hashLong() {
        return new BytecodeBlock()
                .push(-4417276706812531889L)
                .append(OpCode.LMUL)
                .push(31)
                .invokeStatic(
                        Long.class,
                        "rotateLeft",
                        long.class,
                        long.class,
                        int.class)
                .push(-7046029288634856825L)
                .append(OpCode.LMUL);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler compiler, CompilerContext context) {
        BytecodeBlock ret = new BytecodeBlock();
        // The seed is pushed first and stays on the stack as the running hash, beneath each newly
        // compiled value.
        ret.append(BytecodeExpressions.constantLong(seed));
        // Starts at index 1 because index 0 is the seed, so hash64(seed, a, b) combines twice:
        // combineHash(combineHash(seed, h(a)), h(b)).
        for (int i = 1; i < args.size(); i++) {
            ret.append(compiler.compile(args.get(i), context));
            ret.append(new IfStatement()
                    .condition(context.getWasNull())
                    // 空值使用固定的哈希值
                    .ifTrue(new BytecodeBlock().pop(args.get(i).getPrimitiveType()).push(-5725L))
                    .ifFalse(new AbstractDataTypeVisitor<BytecodeBlock, Void>() {
                        @Override
                        public BytecodeBlock visitInt(IntDataType dataType, Void context) {
                            // Ints are widened to long before hashLong, so an int 5 and a long 5
                            // give the same hash.
                            return new BytecodeBlock().append(OpCode.I2L).append(hashLong());
                        }

                        @Override
                        public BytecodeBlock visitDouble(DoubleDataType dataType, Void context) {
                            // Doubles hash their raw bit pattern, so 0.0 and -0.0 hash differently
                            // even though they compare equal.
                            return new BytecodeBlock()
                                    .invokeStatic(Double.class, "doubleToLongBits", long.class, double.class)
                                    .append(hashLong());
                        }

                        @Override
                        public BytecodeBlock visitFloat(FloatDataType dataType, Void context) {
                            // Floats hash their 32-bit pattern, widened to long with sign
                            // extension.
                            return new BytecodeBlock()
                                    .invokeStatic(Float.class, "floatToIntBits", int.class, float.class)
                                    .append(OpCode.I2L)
                                    .append(hashLong());
                        }

                        @Override
                        public BytecodeBlock visitLong(LongDataType dataType, Void context) {
                            return hashLong();
                        }

                        // Time, timestamp and date values reach this point as longs on the stack
                        // and hash like any long.
                        @Override
                        public BytecodeBlock visitTime(TimeDataType dataType, Void context) {
                            return hashLong();
                        }

                        @Override
                        public BytecodeBlock visitTimestamp(TimestampDataType dataType, Void context) {
                            return hashLong();
                        }

                        @Override
                        public BytecodeBlock visitDate(DateDataType dataType, Void context) {
                            return hashLong();
                        }

                        @Override
                        public BytecodeBlock visitString(StringDataType dataType, Void context) {
                            // The string is already on the stack; the seed is pushed after it to
                            // match the parameter order of hashUTF8String.
                            return new BytecodeBlock()
                                    .push(seed)
                                    .invokeStatic(
                                            Hash64ScalarFunction.class,
                                            "hashUTF8String",
                                            long.class,
                                            UTF8String.class,
                                            long.class);
                        }

                        @Override
                        public BytecodeBlock visitNullable(NullableDataType dataType, Void context) {
                            // Nullable types are hashed by their inner type, because the wasNull
                            // branch has already handled the null case.
                            return dataType.getInnerDataType().accept(this, context);
                        }
                    }.process(args.get(i).getType()))
            );
            // combine hash
            ret.invokeStatic(
                    Hash64ScalarFunction.class,
                    "combineHash",
                    long.class,
                    long.class,
                    long.class);
        }
        // wasNull is cleared because every input, null or not, has produced a long to combine.
        return ret.append(context.getWasNull().set(BytecodeExpressions.constantFalse()));
    }

    @Override
    public String toStringDeprecated() {
        return FunctionUtils.formatCall("hash64", args.toArray(new RowExpression[0]));
    }

    @Override
    public DataType getType() {
        return DataTypes.LONG;
    }
}
