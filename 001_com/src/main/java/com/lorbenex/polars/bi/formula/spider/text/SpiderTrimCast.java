/*
 * Compiles a two-argument cast whose first argument is a Timestamp or Double value and whose
 * second is a constant string naming the target type. It emits bytecode that either turns the
 * value into a UTF8String or leaves it untouched. The argument checks and defineReturnType fix
 * returnType first. generateCall then asks SrcTypeVisitor for a supplier that matches the source
 * type, and visiting returnType with that supplier yields the Function that builds the conversion
 * bytecode. When the runtime null flag marks a source value as null, that value is popped and
 * replaced by the Java default of the target's primitive type instead of being converted.
 */
package com.lorbenex.polars.bi.formula.spider.text;

import com.lorbenex.polars.bi.formula.spider.DefaultFunctionSupplier;
import com.lorbenex.polars.bi.formula.spider.SpiderDateTime2UTF8String;
import com.lorbenex.polars.bi.formula.spider.SpiderDouble2UTF8String;
import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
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
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;

import java.util.function.Function;

/**
 * 本类为做trim操作的强制Cast函数
 * 若转换前后类型不变，则忽略函数
 * Nullable 间转换，比如df(nullable(nullable(a))),做了trim强制Nullable(nulable(a))->nullable(a)
 */
@FunctionName(value = "spidertrimcast", isStatic = true)
public class SpiderTrimCast extends CallFunction {

    /**
     * Type of the first argument as given, so it may be Nullable; the suppliers unwrap it wherever
     * they compare it with the target.
     */
    private final DataType srcType;

    /**
     * Bytecode builder chosen on each generateCall from the source and target types; it is applied
     * only in the not-null branch of the emitted code.
     */
    private Function<RowExpressionCompiler, BytecodeBlock> method;
    private DefaultFunctionSupplier methodGenerateSupplier = new DefaultFunctionSupplier();

    public SpiderTrimCast(RowExpression... rowExpressions) {
        super(rowExpressions);
        srcType = rowExpressions[0].getType();
    }

    @Override
    protected void checkArgSize(RowExpression... rowExpressions) {
        // Exactly two arguments: the value to convert and the name of the target type.
        Preconditions.checkArgument(rowExpressions.length == 2, wrongArgSizeMessage(rowExpressions.length, 2));
    }

    @Override
    protected void checkArgType(RowExpression... rowExpressions) {
        // The target type must be a compile-time string constant because defineReturnType reads
        // its value while building the expression, not per row.
        Preconditions.checkArgument(rowExpressions[1] instanceof ConstantExpression && DataTypes.isString(rowExpressions[1].getType()), wrongArgTypeMessage(1, rowExpressions[1].getType(), "ConstantString"));
        Preconditions.checkArgument(DataTypes.isTimestamp(rowExpressions[0].getType()) || DataTypes.isDouble(rowExpressions[0].getType()), wrongArgTypeMessage(0, rowExpressions[0].getType(), "Timestamp || Double"));
    }

    @Override
    protected void defineReturnType(RowExpression... rowExpressions) {
        // 通过第二个参数，由类型的字符串构造目标类型
        DataType desType = DataTypes.resolveDataTypeFromString((String)((ConstantExpression) rowExpressions[1]).getValue());
        // A null or Nullable source may only go to a Nullable target. For example,
        // nullable(double) to string is rejected, while nullable(double) to nullable(string)
        // passes. A non-null source may go to either kind.
        Preconditions.checkArgument(!DataTypes.isNullOrNullable(rowExpressions[0].getType()) || DataTypes.isNullable(desType), "Nullable类型不能转为非Nullable类型");
        this.returnType = desType;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        // 获取转换的方法
        method = returnType.accept(srcType.accept(new SrcTypeVisitor()), compilerContext);

        // Array targets bypass the converter. An array source passes through compiled as is, a
        // NULL-typed source becomes a null constant, and any other source is refused with a hint
        // to use a different formula.
        if (DataTypes.isArray(returnType)) {
            if (DataTypes.isArray(srcType)) {
                return rowExpressionCompiler.compile(arguments[0], compilerContext);
            } else if (srcType.equals(DataTypes.NULL)) {
                return rowExpressionCompiler.compile(new ConstantExpression(null, DataTypes.NULL), compilerContext);
            } else {
                throw new UnsupportedOperationException("应该使用creatArray公式");
            }
        } else {
            BytecodeNode child = rowExpressionCompiler.compile(arguments[0], compilerContext);
            // When the target is just the Nullable form of the source, e.g. DOUBLE to
            // nullable(DOUBLE), the compiled value already fits and is returned without
            // conversion.
            if (DataTypes.unwrapNullable(returnType).equals(srcType)) {
                // 获取到的内部类型相同时不做任何转换，否则用visitor调用转换的方法
                return child;
            } else {
                // The child leaves its primitive value on the stack. On null, that value is popped
                // and the target primitive's Java default is pushed, so the stack shape matches
                // the other branch. Otherwise the chosen converter consumes the value and pushes
                // its result.
                return new BytecodeBlock().
                        append(child).
                        append(new IfStatement().condition(compilerContext.getWasNull()).
                                ifTrue(new BytecodeBlock().pop(arguments[0].getPrimitiveType()).
                                        pushJavaDefault(returnType.accept(PrimitiveTypeVisitorFactory.getVisitor(), null))).
                                ifFalse(method.apply(rowExpressionCompiler)));
            }
        }

    }

    // 调用得到真正转换方法的visitor
    private class SrcTypeVisitor implements DataTypeVisitor<DefaultFunctionSupplier, Void> {

        @Override
        public DefaultFunctionSupplier visitBit(BitDataType bitType, Void context) {
            throw new UnsupportedOperationException();
        }

        @Override
        public DefaultFunctionSupplier visitByte(ByteDataType byteType, Void context) {
            throw new UnsupportedOperationException();
        }

        @Override
        public DefaultFunctionSupplier visitBool(BoolDataType boolType, Void context) {
            throw new UnsupportedOperationException();
        }

        @Override
        public DefaultFunctionSupplier visitInt(IntDataType intType, Void context) {
            throw new UnsupportedOperationException();
        }

        @Override
        public DefaultFunctionSupplier visitLong(LongDataType longType, Void context) {
            throw new UnsupportedOperationException();
        }

        @Override
        public DefaultFunctionSupplier visitFloat(FloatDataType floatType, Void context) {
            throw new UnsupportedOperationException();
        }

        @Override
        public DefaultFunctionSupplier visitDouble(DoubleDataType doubleType, Void context) {
            return new Double2StringFunctionSupplier();
        }

        @Override
        public DefaultFunctionSupplier visitString(StringDataType stringType, Void context) {
            throw new UnsupportedOperationException();
        }

        @Override
        public DefaultFunctionSupplier visitTime(TimeDataType timeType, Void context) {
            throw new UnsupportedOperationException();
        }

        @Override
        public DefaultFunctionSupplier visitTimestamp(TimestampDataType timestampType, Void context) {
            return new Timestamp2StringFunctionSupplier();
        }

        @Override
        public DefaultFunctionSupplier visitDate(DateDataType dateType, Void context) {
            throw new UnsupportedOperationException();
        }

        /**
         * Nullable sources are unwrapped recursively, so nullable(nullable(double)) still maps to
         * Double2StringFunctionSupplier.
         */
        @Override
        public DefaultFunctionSupplier visitNullable(NullableDataType nullableType, Void context) {
            return nullableType.getInnerDataType().accept(this, context);
        }
    }

    /**
     * Target-side visitor for Timestamp sources: a String target gets the timestamp formatting
     * call, and other targets get DefaultFunctionSupplier's handling.
     */
    private class Timestamp2StringFunctionSupplier extends DefaultFunctionSupplier {

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitString(StringDataType stringType, CompilerContext compilerContext) {
            return rowExpressionCompiler -> timestamp2StringForSpiderConcat(rowExpressionCompiler);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitNullable(NullableDataType nullableType, CompilerContext compilerContext) {
            DataType innerDataType = nullableType.getInnerDataType();
            // If the Nullable target wraps the unwrapped source type, e.g. nullable(timestamp) to
            // nullable(timestamp), an empty block is returned so the value stays on the stack
            // unchanged. Otherwise the inner target is visited, so nullable(string) resolves the
            // same way as string.
            if (DataTypes.unwrapNullable(srcType).equals(innerDataType)) {
                return rowExpressionCompiler -> new BytecodeBlock();
            } else {
                return innerDataType.accept(this, compilerContext);
            }
        }
    }

    /**
     * Makes the same selection as the Timestamp supplier, but for Double sources, with parse as
     * the String converter.
     */
    private class Double2StringFunctionSupplier extends DefaultFunctionSupplier {

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitString(StringDataType stringType, CompilerContext compilerContext) {
            return rowExpressionCompiler -> double2String(rowExpressionCompiler);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitNullable(NullableDataType nullableType, CompilerContext compilerContext) {
            DataType innerDataType = nullableType.getInnerDataType();
            if (DataTypes.unwrapNullable(srcType).equals(innerDataType)) {
                return rowExpressionCompiler -> new BytecodeBlock();
            } else {
                return innerDataType.accept(this, compilerContext);
            }
        }
    }

    /**
     * Emits only the static call, which takes the long timestamp already on the operand stack and
     * leaves a UTF8String in its place.
     */
    private BytecodeBlock timestamp2StringForSpiderConcat(RowExpressionCompiler rowExpressionCompiler) {
        return new BytecodeBlock().
                invokeStatic(ParameterizedType.type(SpiderDateTime2UTF8String.class),
                        "timestampParseForSpiderConcat",
                        ParameterizedType.type(UTF8String.class),
                        ParameterizedType.type(long.class));
    }

    /**
     * Consumes the double on the stack and pushes the UTF8String returned by
     * SpiderDouble2UTF8String.parse.
     */
    private BytecodeBlock double2String(RowExpressionCompiler rowExpressionCompiler) {
        return new BytecodeBlock().
                invokeStatic(ParameterizedType.type(SpiderDouble2UTF8String.class),
                        "parse",
                        ParameterizedType.type(UTF8String.class),
                        ParameterizedType.type(double.class));
    }
}
