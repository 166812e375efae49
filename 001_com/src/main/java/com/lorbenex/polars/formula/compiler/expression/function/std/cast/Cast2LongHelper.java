/*
 * Generates the bytecode that converts a source value to a JVM long for a cast.
 * getCastFuncSupplier walks the source type with the inner FunctionSupplier visitor, which strips
 * nullable wrappers and picks an emitter. Bit, byte and array sources throw
 * UnsupportedOperationException instead. Given a RowExpressionCompiler, the chosen function
 * returns a block that replaces the source value on the operand stack with a long. String sources
 * are parsed at run time by the static string2Long, and parse failures are reported through the
 * context's wasNull variable.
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

public class Cast2LongHelper extends CastHelper {
    public Cast2LongHelper(CompilerContext compilerContext, RowExpression... args) {
        super(compilerContext, args);
    }

    /**
     * Run-time helper that generated code calls. It parses the trimmed string as a base-10 long
     * and returns null on any NumberFormatException. For example "-15" gives -15, while "1e3" and
     * "9223372036854775808" (one past Long.MAX_VALUE) give null. s must be non-null.
     */
    @UsedByGeneratedCode
    public static Long string2Long(UTF8String s) {

        Long ret;
        try {
            ret = Long.parseLong(s.trim().toString());
        } catch (NumberFormatException ignore) {
            ret = null;
        }
        return ret;
    }


    @Override
    public Function<RowExpressionCompiler, BytecodeBlock> getCastFuncSupplier(DataType srcType) {
        return new FunctionSupplier().process(srcType, compilerContext);
    }

    /**
     * Handles the null source type: it pops a value sized by the first argument's primitive type
     * and pushes 0L. It leaves wasNull untouched.
     */
    private BytecodeBlock other2Long(RowExpressionCompiler rowExpressionCompiler) {
        return new BytecodeBlock()
                .pop(arguments[0].getPrimitiveType())
                .pushJavaDefault(long.class);
    }

    /**
     * The empty condition block consumes the boolean on the stack, and the branches push long 1L
     * for true or 0L for false.
     */
    private BytecodeBlock bool2Int(RowExpressionCompiler rowExpressionCompiler) {
        return new BytecodeBlock()
                .append(
                        new IfStatement()
                                .condition(new BytecodeBlock())
                                .ifTrue(new BytecodeBlock().push(1L))
                                .ifFalse(new BytecodeBlock().push(0L))
                );
    }

    /**
     * I2L widens exactly, so the value is unchanged: -5 stays -5.
     */
    private BytecodeBlock int2Long(RowExpressionCompiler rowExpressionCompiler) {
        return new BytecodeBlock().intToLong();
    }

    /**
     * The source is already a long, so no instructions are emitted.
     */
    private BytecodeBlock long2Long(RowExpressionCompiler rowExpressionCompiler) {
        return new BytecodeBlock();
    }


    /**
     * Shared by the time, timestamp and date sources. It emits no instructions, so the value
     * already on the stack is taken as the long result as it is.
     */
    private BytecodeBlock dateTime2Long(RowExpressionCompiler rowExpressionCompiler) {
        return new BytecodeBlock();
    }

    /**
     * F2L truncates toward zero, maps NaN to 0 and clamps out-of-range values: 2.7f gives 2, and
     * 1e30f gives Long.MAX_VALUE.
     */
    private BytecodeBlock float2Long(RowExpressionCompiler rowExpressionCompiler) {
        return new BytecodeBlock().append(OpCode.F2L);
    }

    /**
     * D2L applies the same rules to doubles: -2.7 gives -2.
     */
    private BytecodeBlock double2Long(RowExpressionCompiler rowExpressionCompiler) {
        return new BytecodeBlock().append(OpCode.D2L);
    }


    /**
     * This overload only builds bytecode. The generated invokeStatic reaches the static
     * string2Long(UTF8String) through its return and parameter types. The boxed result goes into a
     * temp variable from the context scope. When the result is null, the block sets wasNull to
     * true and pushes 0L; otherwise it jumps to falseLabel and unboxes. Either way one long is
     * left on the stack at endLabel.
     */
    private BytecodeBlock string2Long(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        Scope scope = context.getScope();
        Variable ret = scope.createTempVariable(Long.class);

        LabelNode falseLabel = new LabelNode();
        LabelNode endLabel = new LabelNode();

        return new BytecodeBlock()
                .invokeStatic(
                        ParameterizedType.type(this.getClass()),
                        "string2Long",
                        ParameterizedType.type(Long.class),
                        ParameterizedType.type(UTF8String.class))
                .putVariable(ret)
                .append(BytecodeExpressions.isNull(ret))
                .ifFalseGoto(falseLabel)
                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                .pushJavaDefault(long.class)
                .gotoLabel(endLabel)
                .visitLabel(falseLabel)
                .append(ret.cast(long.class))
                .visitLabel(endLabel);
    }

    /**
     * Chooses the emitter for each source type. Unlike the int cast, time, timestamp and date are
     * accepted here and all route to dateTime2Long.
     */
    private class FunctionSupplier implements DataTypeVisitor<Function<RowExpressionCompiler, BytecodeBlock>, CompilerContext> {
        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitBit(BitDataType bitType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + bitType + " to Long");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitByte(ByteDataType byteType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + byteType + " to Long");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitBool(BoolDataType boolType, CompilerContext context) {
            return Cast2LongHelper.this::bool2Int;
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitInt(IntDataType intType, CompilerContext context) {
            return Cast2LongHelper.this::int2Long;
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitLong(LongDataType longType, CompilerContext context) {
            return Cast2LongHelper.this::long2Long;
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitFloat(FloatDataType floatType, CompilerContext context) {
            return Cast2LongHelper.this::float2Long;
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitDouble(DoubleDataType doubleType, CompilerContext context) {
            return Cast2LongHelper.this::double2Long;
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitString(StringDataType stringType, CompilerContext context) {
            // The lambda captures the visitor's context because the emitter needs its scope and
            // wasNull variable.
            return c -> string2Long(c, context);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitTime(TimeDataType timeType, CompilerContext context) {
            return c -> dateTime2Long(c);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitTimestamp(TimestampDataType timestampType, CompilerContext context) {
            return c -> dateTime2Long(c);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitDate(DateDataType dateType, CompilerContext context) {
            return c -> dateTime2Long(c);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitNullable(NullableDataType nullableType, CompilerContext context) {
            // Recurses until a non-nullable type is reached, so a nullable string takes the string
            // path.
            return nullableType.getInnerDataType().accept(this, context);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitNull(NullDataType nullDataType, CompilerContext context) {
            // A null-typed source yields the placeholder 0L through other2Long.
            return Cast2LongHelper.this::other2Long;
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitArray(ArrayDataType arrayType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + arrayType + " to Long");
        }
    }
}
