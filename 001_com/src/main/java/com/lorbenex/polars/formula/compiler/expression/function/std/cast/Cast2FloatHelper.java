/*
 * Builds JVM bytecode that turns a value already on the operand stack into a primitive float,
 * choosing the conversion by the source data type. getCastFuncSupplier passes the source type to a
 * FunctionSupplier visitor, which returns a function from a RowExpressionCompiler to a
 * BytecodeBlock built by one of the private emitters. Ints, longs and doubles use one JVM
 * conversion opcode each, and booleans become 1.0f or 0.0f. Strings are parsed at run time by the
 * static string2Float, with a failed parse setting the context's wasNull flag. Unsupported source
 * types throw when the supplier is built.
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
 * Each emitter consumes one source value from the stack and leaves one float, so its block can
 * directly follow the code that loads the argument.
 */
public class Cast2FloatHelper extends CastHelper {

    /**
     * Parses the trimmed string; returns null when it is not a valid number.
     */
    @UsedByGeneratedCode
    public static Float string2Float(UTF8String o) {
        Float ret;
        try {
            // Float.parseFloat accepts "NaN", "Infinity" and exponents, and out-of-range text does
            // not throw: "1e40" yields Infinity rather than null, while "abc" throws and becomes
            // null.
            ret = Float.parseFloat(o.trim().toString());
        } catch (NumberFormatException ignore) {
            ret = null;
        }
        return ret;
    }
    public Cast2FloatHelper(CompilerContext compilerContext, RowExpression... arguments) {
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
     * stack: true gives 1.0f and false gives 0.0f.
     */
    private BytecodeBlock bool2Float(RowExpressionCompiler rowExpressionCompiler) {
        return new BytecodeBlock()
                .append(new IfStatement()
                        .condition(new BytecodeBlock())
                        .ifTrue(new BytecodeBlock().push(1f))
                        .ifFalse(new BytecodeBlock().push(0f))
                );

    }

    /**
     * I2F rounds ints above 2^24 in magnitude, since a float has a 24-bit significand; for example
     * 16777217 becomes 16777216.0f.
     */
    private BytecodeBlock int2Float(RowExpressionCompiler rowExpressionCompiler) {
        return new BytecodeBlock()
                .append(OpCode.I2F);
    }

    /**
     * L2F rounds to the nearest float in the same way, so large longs such as 16777217 also come
     * out as 16777216.0f.
     */
    private BytecodeBlock long2Float(RowExpressionCompiler rowExpressionCompiler) {
        return new BytecodeBlock()
                .append(OpCode.L2F);
    }


    /**
     * The source is already a float, so an empty block leaves it untouched.
     */
    private BytecodeBlock float2Float(RowExpressionCompiler rowExpressionCompiler) {
        return new BytecodeBlock();

    }

    /**
     * D2F rounds to the nearest float, and magnitudes beyond the float range become infinity; for
     * example 1e40 becomes Infinity and 0.1 becomes 0.1f.
     */
    private BytecodeBlock double2Float(RowExpressionCompiler rowExpressionCompiler) {
        return new BytecodeBlock()
                .append(OpCode.D2F);
    }


    /**
     * The UTF8String on the stack becomes the parser's argument, and the boxed result goes into a
     * temp variable so it can be tested for null and read again for unboxing.
     */
    private BytecodeBlock string2Float(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        Scope scope = compilerContext.getScope();
        Variable ret = scope.createTempVariable(Float.class);
        // Both paths join at endLabel with one float on the stack: the null path pushes 0.0f after
        // setting wasNull, and the other unboxes ret.
        LabelNode falseLabel = new LabelNode();
        LabelNode endLabel = new LabelNode();

        // an unparseable string sets wasNull and yields the default value
        return new BytecodeBlock()
                .invokeStatic(ParameterizedType.type(getClass()), "string2Float", ParameterizedType.type(Float.class), ParameterizedType.type(UTF8String.class))
                .putVariable(ret)
                .append(BytecodeExpressions.isNull(ret))
                .ifFalseGoto(falseLabel)
                .append(compilerContext.getWasNull().set(BytecodeExpressions.constantTrue()))
                .pushJavaDefault(float.class)
                .gotoLabel(endLabel)
                .visitLabel(falseLabel)
                .append(ret.cast(float.class))
                .visitLabel(endLabel)
                ;
    }

    /**
     * Maps each source data type to its emitter; bit, byte, time, timestamp, date and array
     * sources throw UnsupportedOperationException naming the type.
     */
    private class FunctionSupplier implements DataTypeVisitor<Function<RowExpressionCompiler, BytecodeBlock>, CompilerContext> {
        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitBit(BitDataType bitType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + bitType + " to Float");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitByte(ByteDataType byteType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + byteType + " to Float");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitBool(BoolDataType boolType, CompilerContext context) {
            return Cast2FloatHelper.this::bool2Float;
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitInt(IntDataType intType, CompilerContext context) {
            return Cast2FloatHelper.this::int2Float;
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitLong(LongDataType longType, CompilerContext context) {
            return Cast2FloatHelper.this::long2Float;
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitFloat(FloatDataType floatType, CompilerContext context) {
            return Cast2FloatHelper.this::float2Float;
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitDouble(DoubleDataType doubleType, CompilerContext context) {
            return Cast2FloatHelper.this::double2Float;
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitString(StringDataType stringType, CompilerContext context) {
            // The lambda closes over the visit context, so string2Float uses the same scope and
            // wasNull variable that getCastFuncSupplier passed in.
            return (c) -> string2Float(c, context);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitTime(TimeDataType timeType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + timeType + " to Float");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitTimestamp(TimestampDataType timestampType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + timestampType + " to Float");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitDate(DateDataType dateType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + dateType + " to Float");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitNullable(NullableDataType nullableType, CompilerContext context) {
            // A nullable type is unwrapped and its inner type visited, so a nullable double gets
            // the same D2F emitter as a plain double; this visitor adds no null check of its own.
            return nullableType.getInnerDataType().accept(this, context);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitNull(NullDataType nullDataType, CompilerContext context) {
            return Cast2FloatHelper.this::other2Float;
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitArray(ArrayDataType arrayType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + arrayType + " to Float");
        }
    }

    /**
     * Used for a NullDataType source: the argument's value, of the primitive type reported by
     * arguments[0], is popped and 0.0f is pushed, and wasNull is not touched here.
     */
    private BytecodeBlock other2Float(RowExpressionCompiler rowExpressionCompiler) {
        return new BytecodeBlock()
                .pop(arguments[0].getPrimitiveType())
                .pushJavaDefault(float.class);
    }
}
