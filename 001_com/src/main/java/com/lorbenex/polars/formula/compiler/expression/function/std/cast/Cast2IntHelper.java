/*
 * Builds the bytecode that turns a value of a source data type into a JVM int for a cast.
 * getCastFuncSupplier runs the inner FunctionSupplier visitor over the source type, unwrapping
 * nullable types, and returns a function that emits the conversion block when given a
 * RowExpressionCompiler. Unsupported source types throw UnsupportedOperationException at that
 * lookup, before any code is emitted. Each block leaves an int on the operand stack where the
 * source value was. The string path calls string2Integer at run time and uses the
 * CompilerContext's scope and wasNull variable.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.cast;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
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
import com.lorbenex.polars.spi.data.type.NullDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.Scope;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

import java.util.function.Function;

public class Cast2IntHelper extends CastHelper {
    /**
     * Called from generated bytecode. It trims the string and parses it as a base-10 int,
     * returning null instead of throwing when parsing fails. For example "42" gives 42, while
     * "4.5", "abc" and "2147483648" (one past Integer.MAX_VALUE) all give null. The argument must
     * be non-null, since trim is called on it directly.
     */
    @UsedByGeneratedCode
    public static Integer string2Integer(UTF8String s) {

        Integer ret;
        try {
            ret = Integer.parseInt(s.trim().toString());
        } catch (NumberFormatException ignore) {
            // Overflow also raises NumberFormatException, so it ends up here as null; the
            // generated caller turns that null into wasNull.
            ret = null;
        }
        return ret;
    }


    public Cast2IntHelper(CompilerContext compilerContext, RowExpression... args) {
        super(compilerContext, args);
    }

    @Override
    public Function<RowExpressionCompiler, BytecodeBlock> getCastFuncSupplier(DataType srcType) {
        return new FunctionSupplier().process(srcType, compilerContext);
    }

    /**
     * Used for the null source type: it pops a value sized by the first argument's primitive type
     * and pushes int 0 as a placeholder. It does not set wasNull itself.
     */
    private BytecodeBlock other2Int(RowExpressionCompiler rowExpressionCompiler) {
        return new BytecodeBlock()
                .pop(arguments[0].getPrimitiveType())
                .pushJavaDefault(int.class);
    }

    /**
     * The source is already an int, so no instructions are emitted.
     */
    public BytecodeBlock int2Int(RowExpressionCompiler rowExpressionCompiler) {
        return new BytecodeBlock();
    }

    /**
     * L2I keeps only the low 32 bits, so out-of-range values wrap: 4294967297L becomes 1 and
     * 2147483648L becomes -2147483648.
     */
    private BytecodeBlock long2Int(RowExpressionCompiler rowExpressionCompiler) {
        return new BytecodeBlock().append(OpCode.L2I);
    }

    /**
     * F2I truncates toward zero and saturates: 3.9f becomes 3, -3.9f becomes -3, NaN becomes 0,
     * and 1e20f becomes Integer.MAX_VALUE.
     */
    private BytecodeBlock float2Int(RowExpressionCompiler rowExpressionCompiler) {
        return new BytecodeBlock().append(OpCode.F2I);
    }

    /**
     * With an empty condition block, the IfStatement tests the boolean already on the stack and
     * replaces it with 1 or 0.
     */
    private BytecodeBlock bool2Int(RowExpressionCompiler rowExpressionCompiler) {
        return new BytecodeBlock()
                .append(
                        new IfStatement()
                                .condition(new BytecodeBlock())
                                .ifTrue(new BytecodeBlock().push(1))
                                .ifFalse(new BytecodeBlock().push(0))
                );
    }

    /**
     * D2I follows the same rules for doubles: -7.5 becomes -7, and values beyond the int range
     * clamp to Integer.MIN_VALUE or Integer.MAX_VALUE.
     */
    private BytecodeBlock double2Int(RowExpressionCompiler rowExpressionCompiler) {
        return new BytecodeBlock().append(OpCode.D2I);
    }

    /**
     * Stores the boxed result of string2Integer in a fresh temp variable from the context scope.
     * If that result is null, the block sets wasNull to true and pushes 0. Otherwise it jumps to
     * falseLabel and unboxes the value. Both paths meet at endLabel with exactly one int on the
     * stack.
     */
    private BytecodeBlock string2Int(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        Scope scope = context.getScope();
        Variable ret = scope.createTempVariable(Integer.class);

        LabelNode falseLabel = new LabelNode();
        LabelNode endLabel = new LabelNode();

        // The name and signature given here select the static string2Integer(UTF8String), so they
        // must stay in step with that method.
        return new BytecodeBlock()
                .invokeStatic(
                        ParameterizedType.type(this.getClass()),
                        "string2Integer",
                        ParameterizedType.type(Integer.class),
                        ParameterizedType.type(UTF8String.class))
                .putVariable(ret)
                .append(BytecodeExpressions.isNull(ret))
                .ifFalseGoto(falseLabel)
                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                .pushJavaDefault(int.class)
                .gotoLabel(endLabel)
                .visitLabel(falseLabel)
                .append(ret.cast(int.class))
                .visitLabel(endLabel);
    }


    /**
     * Maps each source type to its emitter or rejects it. Nullable types recurse into their inner
     * type, so a nullable long takes the long path.
     */
    private class FunctionSupplier implements DataTypeVisitor<Function<RowExpressionCompiler, BytecodeBlock>, CompilerContext> {
        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitBit(BitDataType bitType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + bitType + " to Int");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitByte(ByteDataType byteType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + byteType + " to Int");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitBool(BoolDataType boolType, CompilerContext context) {
            return Cast2IntHelper.this::bool2Int;
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitInt(IntDataType intType, CompilerContext context) {
            return Cast2IntHelper.this::int2Int;
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitLong(LongDataType longType, CompilerContext context) {
            return Cast2IntHelper.this::long2Int;
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitFloat(FloatDataType floatType, CompilerContext context) {
            return Cast2IntHelper.this::float2Int;
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitDouble(DoubleDataType doubleType, CompilerContext context) {
            return Cast2IntHelper.this::double2Int;
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitString(StringDataType stringType, CompilerContext context) {
            // string2Int also needs the CompilerContext, so a lambda captures it instead of using
            // a method reference.
            return c -> string2Int(c, context);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitTime(TimeDataType timeType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + timeType + " to Int");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitTimestamp(TimestampDataType timestampType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + timestampType + " to Int");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitDate(DateDataType dateType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + dateType + " to Int");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitNullable(NullableDataType nullableType, CompilerContext context) {
            return nullableType.getInnerDataType().accept(this, context);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitNull(NullDataType nullDataType, CompilerContext context) {
            // A null-typed source has no value to convert, so other2Int drops it and leaves 0.
            return Cast2IntHelper.this::other2Int;
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitArray(ArrayDataType arrayType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + arrayType + " to Int");
        }
    }
}
