/*
 * Generates the bytecode that casts a source value to a timestamp, kept as a long.
 * getCastFuncSupplier hands the source type to the inner FunctionSupplier visitor, which returns a
 * function that builds a BytecodeBlock from a RowExpressionCompiler. Each block works on the value
 * already on the operand stack. Strings are parsed with variableString2Timestamp from
 * Cast2DateTimeHelper. Long, time, timestamp and date values are left unchanged by empty blocks,
 * null becomes 0L, and other source types throw at lookup.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.cast;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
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

public class Cast2TimestampHelper extends Cast2DateTimeHelper {
    public Cast2TimestampHelper(CompilerContext compilerContext, RowExpression... args) {
        super(compilerContext, args);
    }

    @Override
    public Function<RowExpressionCompiler, BytecodeBlock> getCastFuncSupplier(DataType srcType) {
        // Lookup happens here, so an unsupported source type throws before any bytecode exists.
        return new Cast2TimestampHelper.FunctionSupplier().process(srcType, compilerContext);
    }

    private BytecodeBlock null2Timestamp(RowExpressionCompiler compiler) {
        // The placeholder is popped by arguments[0]'s primitive type so the right number of stack
        // slots goes away. 0L, long's Java default, is then pushed as the timestamp.
        return new BytecodeBlock().pop(arguments[0].getPrimitiveType()).pushJavaDefault(long.class);
    }

    /**
     * Returns an empty block, so the long on the stack is kept as the result. It is shared by the
     * time, timestamp and date sources.
     */
    private BytecodeBlock dateTime2Time(RowExpressionCompiler compiler) {
        return new BytecodeBlock();
    }

    /**
     * An inner class, so the lambdas reach the outer arguments and the private methods. Bit, byte,
     * bool, int, float, double and array sources throw UnsupportedOperationException.
     */
    private class FunctionSupplier implements DataTypeVisitor<Function<RowExpressionCompiler, BytecodeBlock>, CompilerContext> {

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitBit(BitDataType bitType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + bitType + " to Timestamp");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitByte(ByteDataType byteType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + byteType + " to Timestamp");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitBool(BoolDataType boolType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + boolType + " to Timestamp");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitInt(IntDataType intType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + intType + " to Timestamp");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitLong(LongDataType longType, CompilerContext context) {
            // A long source is taken as the timestamp's long value, so the block emits nothing.
            return new Function<RowExpressionCompiler, BytecodeBlock>() {
                @Override
                public BytecodeBlock apply(RowExpressionCompiler compiler) {
                    return new BytecodeBlock();
                }
            };
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitFloat(FloatDataType floatType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + floatType + " to Timestamp");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitDouble(DoubleDataType doubleType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + doubleType + " to Timestamp");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitString(StringDataType stringType, CompilerContext context) {
            // String parsing is left entirely to the inherited method, which is given the
            // visitor's context.
            return compiler -> variableString2Timestamp(compiler, context);

        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitTime(TimeDataType timeType, CompilerContext context) {
            return compiler -> dateTime2Time(compiler);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitTimestamp(TimestampDataType timestampType, CompilerContext context) {
            return compiler -> dateTime2Time(compiler);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitDate(DateDataType dateType, CompilerContext context) {
            return compiler -> dateTime2Time(compiler);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitNullable(NullableDataType nullableType, CompilerContext context) {
            // A nullable type is unwrapped and cast like its inner type, so unsupported inner
            // types still throw.
            return nullableType.getInnerDataType().accept(this,context);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitNull(NullDataType nullDataType, CompilerContext context) {
            return compiler -> null2Timestamp(compiler);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitArray(ArrayDataType arrayType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " +arrayType + " to Timestamp");
        }
    }
}
