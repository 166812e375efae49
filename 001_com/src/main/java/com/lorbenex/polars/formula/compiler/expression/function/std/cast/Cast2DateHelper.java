/*
 * Builds the bytecode for Cast(col, 'Date'), turning the source value on the operand stack into a
 * long. getCastFuncSupplier passes the source type to the inner visitor, which throws
 * UnsupportedOperationException for rejected types or returns a function emitting one of the
 * private blocks. Long, Time and Timestamp values, and strings after parsing through the inherited
 * variableString2Timestamp, all pass through DateFunctionHelper.truncDay. Date values pass through
 * untouched and the NULL type becomes 0L.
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

import java.sql.Date;
import java.util.function.Function;

/**
 * @Description: Cast_Date的特殊逻辑实现
 */
public class Cast2DateHelper extends Cast2TimestampHelper {

    private static final long MILLIS_PER_DAY = 86400000L;
    private static final long START_MILLIS = new Date(-2208988800000L).getTime();

    public Cast2DateHelper(CompilerContext compilerContext, RowExpression... args) {
        super(compilerContext, args);
    }

    /**
     * Each call builds a new visitor around this helper's compilerContext; the string path reads
     * its scope and wasNull from that context.
     */
    @Override
    public Function<RowExpressionCompiler, BytecodeBlock> getCastFuncSupplier(DataType srcType) {
        return (Function) new FunctionSupplier().process(srcType, compilerContext);
    }


    /**
     * 字符串日期字段值 转日期
     *
     * @param rowExpressionCompiler
     * @param context
     * @return
     */
    private BytecodeBlock variableString2Date(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Two stages share the stack: the inherited parse leaves a long (0L with wasNull set when
        // the text yields no value), and truncDay then consumes that long and leaves its own long
        // result, so an unparsed string still reaches truncDay with 0L.
        return new BytecodeBlock()
                .append(variableString2Timestamp(rowExpressionCompiler, context))
                .invokeStatic(DateFunctionHelper.class, "truncDay", long.class, long.class);
    }

    /**
     * null转Dat，直接推入默认值0L
     *
     * @param rowExpressionCompiler
     * @return
     */
    private BytecodeBlock null2Date(RowExpressionCompiler rowExpressionCompiler) {
        // The pop width comes from the primitive type of arguments[0]; the 0L pushed afterwards is
        // the placeholder result, and this block itself does not touch wasNull.
        return new BytecodeBlock()
                .pop(arguments[0].getPrimitiveType())
                .pushJavaDefault(long.class);
    }

    /**
     * long转日期,直接调用truncDay
     *
     * @param rowExpressionCompiler
     * @return
     */
    private BytecodeBlock long2Date(RowExpressionCompiler rowExpressionCompiler) {
        // Expects a long on the stack, since truncDay is invoked with a single long parameter; its
        // result replaces that value.
        return new BytecodeBlock()
                .invokeStatic(DateFunctionHelper.class, "truncDay", long.class, long.class);
    }

    /**
     * data_time -> date,直接调用truncDay
     *
     * @param rowExpressionCompiler
     * @return
     */
    private BytecodeBlock dateTime2Date(RowExpressionCompiler rowExpressionCompiler) {
        // Emits the same code as long2Date; both the Time and Timestamp visitors route here, so
        // their values must already be longs on the stack.
        return new BytecodeBlock()
                .invokeStatic(DateFunctionHelper.class, "truncDay", long.class, long.class);
    }

    /**
     * Cast(col, 'Date')
     */
    private class FunctionSupplier implements DataTypeVisitor<Function<RowExpressionCompiler, BytecodeBlock>, CompilerContext> {

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitBit(BitDataType bitType, CompilerContext context) {
            // Bit, Byte, Bool, Int, Float, Double and Array sources are rejected: these methods
            // throw when visited rather than returning a function. Int is rejected even though
            // Long is accepted.
            throw new UnsupportedOperationException("Cast公式暂不支持 " + bitType + " to Date");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitByte(ByteDataType byteType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + byteType + " to Date");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitBool(BoolDataType boolType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + boolType + " to Date");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitInt(IntDataType intType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + intType + " to Date");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitLong(LongDataType longType, CompilerContext context) {
            return rowExpressionCompiler -> long2Date(rowExpressionCompiler);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitFloat(FloatDataType floatType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + floatType + " to Date");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitDouble(DoubleDataType doubleType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + doubleType + " to Date");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitString(StringDataType stringType, CompilerContext context) {
            // Captures the visitor's context so the parse step creates its temp variable in that
            // context's scope and sets its wasNull.
            return c -> variableString2Date(c, context);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitTime(TimeDataType timeType, CompilerContext context) {
            return rowExpressionCompiler -> dateTime2Date(rowExpressionCompiler);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitTimestamp(TimestampDataType timestampType, CompilerContext context) {
            return rowExpressionCompiler -> dateTime2Date(rowExpressionCompiler);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitDate(DateDataType dateType, CompilerContext context) {
            // A Date source is already in the target form, so the function emits an empty block.
            return new Function<RowExpressionCompiler, BytecodeBlock>() {
                @Override
                public BytecodeBlock apply(RowExpressionCompiler rowExpressionCompiler) {
                    return new BytecodeBlock();
                }
            };
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitNullable(NullableDataType nullableType, CompilerContext context) {
            // Unwraps nullable types and re-dispatches through this visitor, e.g.
            // Nullable(Timestamp) ends at dateTime2Date and Nullable(Int) still throws.
            return nullableType.getInnerDataType().accept(this, context);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitNull(NullDataType nullDataType, CompilerContext context) {
            // The NULL source type discards its value and yields 0L through null2Date.
            return rowExpressionCompiler -> null2Date(rowExpressionCompiler);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitArray(ArrayDataType arrayType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + arrayType + " to Date");
        }
    }
}
