/*
 * Generates the bytecode that casts a source value to a time, kept as a long. getCastFuncSupplier
 * hands the source type to the inner FunctionSupplier visitor, which returns a function that
 * builds a BytecodeBlock from a RowExpressionCompiler. Each block works on the source value
 * already on the operand stack. Strings are parsed with variableString2Timestamp from
 * Cast2DateTimeHelper, and longs and timestamps are passed through DateFunctionHelper.truncSecond.
 * Time and date values pass through unchanged, null becomes 0L, and every other source type throws
 * at lookup.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.cast;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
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

import java.util.function.Function;

public class Cast2TimeHelper extends Cast2DateTimeHelper {
    public Cast2TimeHelper(CompilerContext compilerContext, RowExpression... args) {
        super(compilerContext, args);
    }

    @Override
    public Function<RowExpressionCompiler, BytecodeBlock> getCastFuncSupplier(DataType srcType) {
        // Unsupported source types throw during this call, not later when the returned function is
        // applied.
        return new Cast2TimeHelper.FunctionSupplier().process(srcType, compilerContext);
    }

    /**
     * Two steps, in order: the inherited string parse leaves a long timestamp, and truncSecond
     * then maps that long to another long. Swapping them would break, because truncSecond takes a
     * long and not a string.
     */
    private BytecodeBlock variableString2Time(RowExpressionCompiler compiler, CompilerContext compilerContext) {
        return new BytecodeBlock().append(variableString2Timestamp(compiler, compilerContext))
                .invokeStatic(DateFunctionHelper.class, "truncSecond", long.class, long.class);
    }

    private BytecodeBlock null2Time(RowExpressionCompiler compiler) {
        // The popped placeholder's width follows arguments[0]'s primitive type. The replacement is
        // long's Java default, 0L, so a null source becomes time 0.
        return new BytecodeBlock().pop(arguments[0].getPrimitiveType()).pushJavaDefault(long.class);
    }

    private BytecodeBlock dateTime2Time(RowExpressionCompiler compiler) {
        // The timestamp is already a long on the stack, so it is handed directly to truncSecond.
        return new BytecodeBlock().invokeStatic(DateFunctionHelper.class, "truncSecond", long.class, long.class);
    }

    private BytecodeBlock long2Time(RowExpressionCompiler compiler) {
        // A plain long is handled exactly like a timestamp and sent through the same truncSecond
        // call.
        return new BytecodeBlock().invokeStatic(DateFunctionHelper.class, "truncSecond", long.class, long.class);
    }

    /**
     * An inner class, so the lambdas reach the outer arguments and the private methods. Bit, byte,
     * bool, int, float, double and array sources throw UnsupportedOperationException here.
     */
    private class FunctionSupplier implements DataTypeVisitor<Function<RowExpressionCompiler, BytecodeBlock>, CompilerContext> {

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitBit(BitDataType bitType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + bitType + " to Time");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitByte(ByteDataType byteType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + byteType + " to Time");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitBool(BoolDataType boolType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + boolType + " to Time");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitInt(IntDataType intType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + intType + " to Time");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitLong(LongDataType longType, CompilerContext context) {
            return compiler -> long2Time(compiler);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitFloat(FloatDataType floatType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + floatType + " to Time");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitDouble(DoubleDataType doubleType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + doubleType + " to Time");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitString(StringDataType stringType, CompilerContext context) {
            return compiler -> variableString2Time(compiler, context);

        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitTime(TimeDataType timeType, CompilerContext context) {
            // The source is already a time, so an empty block leaves its long unchanged.
            return new Function<RowExpressionCompiler, BytecodeBlock>() {
                @Override
                public BytecodeBlock apply(RowExpressionCompiler compiler) {
                    return new BytecodeBlock();
                }
            };
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitTimestamp(TimestampDataType timestampType, CompilerContext context) {
            return compiler -> dateTime2Time(compiler);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitDate(DateDataType dateType, CompilerContext context) {
            // A date's long is also left as it is. Unlike a timestamp, it does not go through
            // truncSecond.
            return new Function<RowExpressionCompiler, BytecodeBlock>() {
                @Override
                public BytecodeBlock apply(RowExpressionCompiler compiler) {
                    return new BytecodeBlock();
                }
            };

        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitNullable(NullableDataType nullableType, CompilerContext context) {
            // A nullable type is cast like its inner type, dispatched again through this same
            // visitor.
            return nullableType.getInnerDataType().accept(this,context);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitNull(NullDataType nullDataType, CompilerContext context) {
            // The null source has its own method, null2Time, which swaps its stack placeholder for
            // 0L.
            return compiler -> null2Time(compiler);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitArray(ArrayDataType arrayType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " +arrayType + " to Time");
        }
    }
}
