/*
 * Builds JVM bytecode that turns a value already on the operand stack into a primitive double,
 * choosing the conversion by the source data type. getCastFuncSupplier passes the source type to a
 * FunctionSupplier visitor, which returns a function from a RowExpressionCompiler to a
 * BytecodeBlock built by one of the private emitters. Numeric sources use one JVM conversion
 * opcode each, and booleans become 1.0 or 0.0. Strings go through the static string2Double at run
 * time, and a failed parse is recorded in the context's wasNull flag. Unsupported source types
 * throw when the supplier is built, not when the generated code runs.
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

/**
 * Each emitter consumes one source value from the stack and leaves one double, so its block can
 * directly follow the code that loads the argument.
 */
public class Cast2DoubleHelper extends CastHelper {

    /**
     * Parses the trimmed string; returns null when it is not a valid number.
     */
    @UsedByGeneratedCode
    public static Double string2Double(UTF8String o) {
        Double ret;
        try {
            // Double.parseDouble also accepts forms such as "NaN", "Infinity" or "1e3", so those
            // yield a number rather than null; for example " 2.5 " trims to "2.5" and returns 2.5,
            // while "abc" throws and becomes null.
            ret = Double.parseDouble(o.trim().toString());
        } catch (NumberFormatException ignore) {
            ret = null;
        }
        return ret;
    }

    public Cast2DoubleHelper(CompilerContext compilerContext, RowExpression... arguments) {
        super(compilerContext, arguments);
    }

    /**
     * A new visitor is made on each call, and the shared compilerContext is passed along so the
     * string emitter can reach the scope and the wasNull variable.
     */
    @Override
    public Function<RowExpressionCompiler, BytecodeBlock> getCastFuncSupplier(DataType srcType) {
        return new FunctionSupplier().process(srcType, compilerContext);
    }

    /**
     * The IfStatement's condition block is empty, so the branch tests the boolean already on the
     * stack: true gives 1.0 and false gives 0.0.
     */
    private BytecodeBlock bool2Double(RowExpressionCompiler rowExpressionCompiler) {
        return new BytecodeBlock()
                .append(new IfStatement()
                        .condition(new BytecodeBlock())
                        .ifTrue(new BytecodeBlock().push(1d))
                        .ifFalse(new BytecodeBlock().push(0d))
                );
    }

    /**
     * I2D widens exactly, since every int fits in a double's 53-bit significand; for example
     * 2147483647 becomes 2147483647.0.
     */
    private BytecodeBlock int2Double(RowExpressionCompiler rowExpressionCompiler) {
        return new BytecodeBlock()
                .append(OpCode.I2D);
    }

    /**
     * L2D rounds longs above 2^53 in magnitude to the nearest double; for example 9007199254740993
     * becomes 9007199254740992.0.
     */
    private BytecodeBlock long2Double(RowExpressionCompiler rowExpressionCompiler) {
        return new BytecodeBlock()
                .append(OpCode.L2D);
    }


    /**
     * F2D is exact, but a float keeps its binary value, so 0.1f reads as 0.10000000149011612 once
     * widened.
     */
    private BytecodeBlock float2Double(RowExpressionCompiler rowExpressionCompiler) {
        return new BytecodeBlock()
                .append(OpCode.F2D);

    }

    /**
     * The source is already a double, so an empty block leaves it untouched.
     */
    private BytecodeBlock double2Double(RowExpressionCompiler rowExpressionCompiler) {
        return new BytecodeBlock();
    }

    /**
     * The UTF8String on the stack becomes the parser's argument, and the boxed result goes into a
     * temp variable so it can be tested for null and read again for unboxing.
     */
    private BytecodeBlock string2Double(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        Scope scope = compilerContext.getScope();
        Variable ret = scope.createTempVariable(Double.class);
        // Both paths join at endLabel with one double on the stack: the null path pushes 0.0 after
        // setting wasNull, and the other unboxes ret.
        LabelNode falseLabel = new LabelNode();
        LabelNode endLabel = new LabelNode();

        // an unparseable string sets wasNull and yields the default value
        return new BytecodeBlock()
                .invokeStatic(ParameterizedType.type(getClass()), "string2Double", ParameterizedType.type(Double.class), ParameterizedType.type(UTF8String.class))
                .putVariable(ret)
                .append(BytecodeExpressions.isNull(ret))
                .ifFalseGoto(falseLabel)
                .append(compilerContext.getWasNull().set(BytecodeExpressions.constantTrue()))
                .pushJavaDefault(double.class)
                .gotoLabel(endLabel)
                .visitLabel(falseLabel)
                .append(ret.cast(double.class))
                .visitLabel(endLabel)
                ;
    }

    /**
     * Used for a NullDataType source: the argument's value, of the primitive type reported by
     * arguments[0], is popped and 0.0 is pushed, and wasNull is not touched here.
     */
    private BytecodeBlock other2Double(RowExpressionCompiler rowExpressionCompiler) {
        return new BytecodeBlock()
                .pop(arguments[0].getPrimitiveType())
                .pushJavaDefault(double.class);
    }

    /**
     * Maps each source data type to its emitter; bit, byte, time, timestamp, date and array
     * sources throw UnsupportedOperationException naming the type.
     */
    private class FunctionSupplier implements DataTypeVisitor<Function<RowExpressionCompiler, BytecodeBlock>, CompilerContext> {
        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitBit(BitDataType bitType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + bitType + " to Double");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitByte(ByteDataType byteType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + byteType + " to Double");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitBool(BoolDataType boolType, CompilerContext context) {
            return Cast2DoubleHelper.this::bool2Double;
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitInt(IntDataType intType, CompilerContext context) {
            return Cast2DoubleHelper.this::int2Double;
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitLong(LongDataType longType, CompilerContext context) {
            return Cast2DoubleHelper.this::long2Double;
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitFloat(FloatDataType floatType, CompilerContext context) {
            return Cast2DoubleHelper.this::float2Double;
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitDouble(DoubleDataType doubleType, CompilerContext context) {
            return Cast2DoubleHelper.this::double2Double;
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitString(StringDataType stringType, CompilerContext context) {
            // The lambda closes over the visit context, so string2Double uses the same scope and
            // wasNull variable that getCastFuncSupplier passed in.
            return (c) -> string2Double(c, context);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitTime(TimeDataType timeType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + timeType + " to Double");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitTimestamp(TimestampDataType timestampType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + timestampType + " to Double");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitDate(DateDataType dateType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + dateType + " to Double");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitNullable(NullableDataType nullableType, CompilerContext context) {
            // A nullable type is unwrapped and its inner type visited, so a nullable int gets the
            // same I2D emitter as a plain int; this visitor adds no null check of its own.
            return nullableType.getInnerDataType().accept(this, context);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitNull(NullDataType nullDataType, CompilerContext context) {
            return Cast2DoubleHelper.this::other2Double;
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitArray(ArrayDataType arrayType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + arrayType + " to Double");
        }
    }
}
