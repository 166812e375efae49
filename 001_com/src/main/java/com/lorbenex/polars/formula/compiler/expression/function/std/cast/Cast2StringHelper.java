/*
 * Generates the bytecode that turns a value of any supported source type into a UTF8String for a
 * cast. getCastFuncSupplier runs the source type through the inner FunctionSupplier visitor. The
 * visitor returns a function that, given a RowExpressionCompiler, builds a BytecodeBlock. Each
 * block expects the source value to be on the operand stack already, and it leaves the UTF8String
 * result there. Numbers go through String.valueOf, doubles and date-like longs go through
 * dedicated formatters, and arrays are joined by ARRAYJOIN. Bit and byte sources are rejected.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.cast;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Date2UTF8String;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Double2UTF8String;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.ARRAYJOIN;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.tools.DataColumnObjectGetter;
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

import static com.lorbenex.polars.formula.compiler.expression.RowExpressions.constant;
import static com.lorbenex.polars.formula.tools.ConstantBytecodeExpression.constant;
import static io.airlift.bytecode.ParameterizedType.type;

public class Cast2StringHelper extends CastHelper {
    public Cast2StringHelper(CompilerContext compilerContext, RowExpression... args) {
        super(compilerContext, args);
    }


    /**
     * Takes a java.lang.String already on the stack and replaces it with UTF8String.fromString of
     * it. The int, long and float conversions share this step.
     */
    private static BytecodeBlock buildUtf8StringFromString(BytecodeBlock content) {
        return content.invokeStatic(type(UTF8String.class), "fromString", type(UTF8String.class), type(String.class));
    }

    @Override
    public Function<RowExpressionCompiler, BytecodeBlock> getCastFuncSupplier(DataType srcType) {
        // A new visitor is built on each call. Unsupported source types throw here, at lookup
        // time, before any bytecode is emitted, because their visit methods throw instead of
        // returning a function.
        return new Cast2StringHelper.FunctionSupplier().process(srcType, compilerContext);
    }

    /**
     * The stack must already hold the array as a DataColumn. The pushes that follow fill the
     * remaining parameters of ARRAYJOIN.array2String in order: the three UTF8String constants ",",
     * "[" and "]", then the getter. Reordering the appends would change which string reaches which
     * parameter.
     */
    private BytecodeBlock array2String(RowExpressionCompiler compiler, CompilerContext compilerContext) {
        // The getter is chosen from the type of arguments[0], the cast's source expression, so it
        // matches how the array's elements are stored.
        DataColumnObjectGetter objectGetter = DataColumnObjectGetter.getInstance(arguments[0].getType());
        return new BytecodeBlock().append(compiler.compile(constant(","), compilerContext))
                .append(compiler.compile(constant("["), compilerContext))
                .append(compiler.compile(constant("]"), compilerContext))
                .append(constant(compilerContext.getCallSiteBinder(), objectGetter, DataColumnObjectGetter.class))
                .invokeStatic(ARRAYJOIN.class, "array2String", UTF8String.class,
                        DataColumn.class, UTF8String.class, UTF8String.class, UTF8String.class, DataColumnObjectGetter.class);
    }

    private BytecodeBlock bool2String(RowExpressionCompiler compiler) {
        // A boolean goes straight to UTF8String.valueOf(boolean), with no intermediate
        // java.lang.String.
        return new BytecodeBlock()
                .invokeStatic(type(UTF8String.class), "valueOf", type(UTF8String.class), type(boolean.class));
    }

    private BytecodeBlock int2String(RowExpressionCompiler compiler) {
        // For example, int 42 becomes String "42" through String.valueOf(int), and is then wrapped
        // as a UTF8String.
        BytecodeBlock content = new BytecodeBlock().invokeStatic(type(String.class), "valueOf", type(String.class), type(int.class));
        return buildUtf8StringFromString(content);
    }

    private BytecodeBlock long2String(RowExpressionCompiler compiler) {
        // Works the same way as int, but with String.valueOf(long), so the long on the stack is
        // consumed whole.
        BytecodeBlock content = new BytecodeBlock().invokeStatic(type(String.class), "valueOf", type(String.class), type(long.class));
        return buildUtf8StringFromString(content);
    }

    private BytecodeBlock float2String(RowExpressionCompiler compiler) {
        // String.valueOf(float) decides the text, for example 1.5f gives "1.5".
        BytecodeBlock content = new BytecodeBlock().invokeStatic(type(String.class), "valueOf", type(String.class), type(float.class));
        return buildUtf8StringFromString(content);
    }

    private BytecodeBlock double2String(RowExpressionCompiler compiler) {
        // Unlike float, a double does not use String.valueOf. Its text form comes from
        // Double2UTF8String.parse.
        return new BytecodeBlock().invokeStatic(type(Double2UTF8String.class), "parse", type(UTF8String.class), type(double.class));
    }

    private BytecodeBlock string2String(RowExpressionCompiler compiler) {
        // The source is already a UTF8String, so an empty block leaves it on the stack unchanged.
        return new BytecodeBlock();
    }

    private BytecodeBlock date2String(RowExpressionCompiler compiler) {
        // Date, time and timestamp values sit on the stack as longs. Each goes to its own
        // Date2UTF8String method (dateParse, timeParse or timestampParse), which produces the
        // text.
        return new BytecodeBlock().invokeStatic(type(Date2UTF8String.class), "dateParse", type(UTF8String.class), type(long.class));
    }

    private BytecodeBlock time2String(RowExpressionCompiler compiler) {
        return new BytecodeBlock().invokeStatic(type(Date2UTF8String.class), "timeParse", type(UTF8String.class), type(long.class));

    }

    private BytecodeBlock timestamp2String(RowExpressionCompiler compiler) {
        return new BytecodeBlock().invokeStatic(type(Date2UTF8String.class), "timestampParse", type(UTF8String.class), type(long.class));
    }

    /**
     * This is an inner class, so its lambdas can read the outer arguments and call the private
     * conversion methods. Each lambda only defers the work: the block is built when the returned
     * function is applied to a compiler.
     */
    private class FunctionSupplier implements DataTypeVisitor<Function<RowExpressionCompiler, BytecodeBlock>, CompilerContext> {

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitBit(BitDataType bitType, CompilerContext context) {
            // Bit and byte sources throw UnsupportedOperationException, and the message names the
            // type.
            throw new UnsupportedOperationException("Cast公式暂不支持 " + bitType + " to String");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitByte(ByteDataType byteType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + byteType + " to String");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitBool(BoolDataType boolType, CompilerContext context) {
            return compiler -> bool2String(compiler);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitInt(IntDataType intType, CompilerContext context) {
            return compiler -> int2String(compiler);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitLong(LongDataType longType, CompilerContext context) {
            return compiler -> long2String(compiler);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitFloat(FloatDataType floatType, CompilerContext context) {
            return compiler -> float2String(compiler);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitDouble(DoubleDataType doubleType, CompilerContext context) {
            return compiler -> double2String(compiler);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitString(StringDataType stringType, CompilerContext context) {
            return compiler -> string2String(compiler);

        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitTime(TimeDataType timeType, CompilerContext context) {
            return compiler -> time2String(compiler);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitTimestamp(TimestampDataType timestampType, CompilerContext context) {
            return compiler -> timestamp2String(compiler);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitDate(DateDataType dateType, CompilerContext context) {
            return compiler -> date2String(compiler);

        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitNullable(NullableDataType nullableType, CompilerContext context) {
            // A nullable type is cast exactly like its inner type. The recursion reuses this
            // visitor, so an unsupported inner type still throws.
            return nullableType.getInnerDataType().accept(this,context);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitNull(NullDataType nullDataType, CompilerContext context) {
            // The stack holds a placeholder of arguments[0]'s primitive type. Popping by that type
            // removes the right number of slots, which is two for long or double. A null
            // UTF8String, the Java default for a reference type, is then pushed.
            return compiler -> new BytecodeBlock().pop(arguments[0].getPrimitiveType())
                    .pushJavaDefault(UTF8String.class);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitArray(ArrayDataType arrayType, CompilerContext context) {
            // This method receives the visitor's context, which is the same compilerContext that
            // getCastFuncSupplier passes to process.
            return compiler -> array2String(compiler, context);
        }
    }
}
