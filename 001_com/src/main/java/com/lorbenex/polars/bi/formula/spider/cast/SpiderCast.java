/*
 * Builds and compiles a cast of its first argument to a target type named by a constant string in
 * its second argument. callStd parses that name and returns the source unchanged when the types
 * already agree; otherwise it creates a SpiderCast, which records the source type. generateCall
 * handles array targets itself. For every other target it asks the FunctionSupplier visitor for a
 * conversion block chosen by target type, while the per-type helper picks the route from the
 * source type. It wraps that block so a null input skips conversion and yields the target's Java
 * default.
 */
package com.lorbenex.polars.bi.formula.spider.cast;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.std.cast.Cast2ArrayHelper;
import com.lorbenex.polars.formula.compiler.expression.function.std.cast.Cast2BoolHelper;
import com.lorbenex.polars.formula.compiler.expression.function.std.cast.Cast2DateHelper;
import com.lorbenex.polars.formula.compiler.expression.function.std.cast.Cast2DoubleHelper;
import com.lorbenex.polars.formula.compiler.expression.function.std.cast.Cast2FloatHelper;
import com.lorbenex.polars.formula.compiler.expression.function.std.cast.Cast2IntHelper;
import com.lorbenex.polars.formula.compiler.expression.function.std.cast.Cast2LongHelper;
import com.lorbenex.polars.formula.compiler.expression.function.std.cast.Cast2StringHelper;
import com.lorbenex.polars.formula.compiler.expression.function.std.cast.Cast2TimeHelper;
import com.lorbenex.polars.formula.compiler.expression.function.std.cast.Cast2TimestampHelper;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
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
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

import java.util.function.Function;

/**
 * 用于cast各种类型。
 * 一般编译器会自动添加这个函数，指定return type一般不用修改
 */
@FunctionName(value = "spidercast", isStatic = true)
public class SpiderCast extends CallFunction {
    /**
     * Type of the first argument, captured at construction; every conversion choice in
     * generateCall and in the visitor depends on it.
     */
    private final DataType srcType;

    /**
     * Unlike callStd, this always creates a cast node, even when the source and target types
     * already match.
     */
    @Deprecated
    public SpiderCast(RowExpression... arguments) {
        super(arguments);
        this.srcType = arguments[0].getType();
    }

    /**
     * Inner visitor that reads this cast's arguments, returnType and srcType, so it needs no state
     * of its own.
     */
    private FunctionSupplier methodGenerateSupplier = new FunctionSupplier();


    /**
     * Example: an INT source with target INT, or with a nullable INT target, is returned as is; an
     * INT source with a string target gets a SpiderCast. The second argument must be a
     * ConstantExpression holding a String, or the cast below fails.
     */
    public static RowExpression callStd(RowExpression... arguments) {
        RowExpression src = arguments[0];
        DataType desType = DataTypes.resolveDataTypeFromString((String) ((ConstantExpression) arguments[1]).getValue());
        // if src is same as return type, return src, otherwise return SpiderCast
        if (src.getType().equals(desType)) {
            return arguments[0];
        } else if (DataTypes.createNullable(src.getType()).equals(desType)) {
            return arguments[0];
        }
        return new SpiderCast(arguments);
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        // Exactly two arguments: the value and the target type name.
        Preconditions.checkArgument(arguments.length == 2, wrongArgSizeMessage(arguments.length, new int[]{2}));
    }


    @Override
    protected void checkArgType(RowExpression... arguments) {
        // The target type name must be a constant of string type, since it is parsed from its
        // constant value.
        Preconditions.checkArgument(arguments[1] instanceof ConstantExpression && DataTypes.isString(arguments[1].getType()),
                wrongArgTypeMessage(1, arguments[1].getType(), "ConstantString"));
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        DataType desType = DataTypes.resolveDataTypeFromString((String) ((ConstantExpression) arguments[1]).getValue());
        // A null or nullable source may only be cast to a nullable target; a non-nullable source
        // may go to either kind.
        Preconditions.checkArgument(!DataTypes.isNullOrNullable(arguments[0].getType()) || DataTypes.isNullable(desType),
                "Nullable类型不能转为非Nullable类型");
        returnType = desType;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Array targets bypass the visitor. An array source passes through unchanged. A NULL-typed
        // source yields null, with wasNull set and a DataColumn default pushed. Any other source
        // is rejected.
        if (DataTypes.isArray(returnType)) {
            if (DataTypes.isArray(srcType)) {
                return rowExpressionCompiler.compile(arguments[0], context);
            } else if (srcType.equals(DataTypes.NULL)) {
                return new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                        .pushJavaDefault(DataColumn.class);
            } else {
                throw new UnsupportedOperationException("应该使用creatArray公式");
            }
        }
        // The conversion is chosen before the child is compiled, so an unsupported target such as
        // bit or byte throws here first.
        Function<RowExpressionCompiler, BytecodeBlock> method = returnType.accept(methodGenerateSupplier, context);
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
        // Example: an INT source cast to nullable INT unwraps to INT, which equals the source, so
        // the child's code is returned with no conversion.
        if (DataTypes.unwrapNullable(returnType).equals(srcType)) {
            return child;
        }
        // On null, the child's value is popped and the target's Java default is pushed. Otherwise
        // the value stays on the stack for the conversion block to consume.
        return new BytecodeBlock().append(child)
                .append(new IfStatement().condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock().pop(arguments[0].getPrimitiveType())
                                .pushJavaDefault(returnType.accept(PrimitiveTypeVisitorFactory.getVisitor(), null)))
                        .ifFalse(method.apply(rowExpressionCompiler)));
    }

    /**
     * Maps each target data type to a generator of conversion code. The helper for that target
     * type selects the route from srcType. Bit and byte targets are unsupported and throw.
     */
    private class FunctionSupplier implements DataTypeVisitor<Function<RowExpressionCompiler, BytecodeBlock>,
            CompilerContext> {
        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitBit(BitDataType bitType, CompilerContext compilerContext) {
            throw new UnsupportedOperationException("Cast公式暂不支持 to " + bitType);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitByte(ByteDataType byteType, CompilerContext compilerContext) {
            throw new UnsupportedOperationException("Cast公式暂不支持 to " + byteType);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitBool(BoolDataType boolType, CompilerContext compilerContext) {
            return new Cast2BoolHelper(compilerContext, arguments).getCastFuncSupplier(srcType);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitInt(IntDataType intType, CompilerContext compilerContext) {
            return new Cast2IntHelper(compilerContext, arguments).getCastFuncSupplier(srcType);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitLong(LongDataType longType, CompilerContext compilerContext) {
            return new Cast2LongHelper(compilerContext, arguments).getCastFuncSupplier(srcType);

        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitFloat(FloatDataType floatType, CompilerContext compilerContext) {
            return new Cast2FloatHelper(compilerContext, arguments).getCastFuncSupplier(srcType);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitDouble(DoubleDataType doubleType, CompilerContext compilerContext) {
            return new Cast2DoubleHelper(compilerContext, arguments).getCastFuncSupplier(srcType);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitString(StringDataType stringType, CompilerContext compilerContext) {
            return new Cast2StringHelper(compilerContext, arguments).getCastFuncSupplier(srcType);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitTime(TimeDataType timeType, CompilerContext compilerContext) {
            return new Cast2TimeHelper(compilerContext, arguments).getCastFuncSupplier(srcType);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitTimestamp(TimestampDataType timestampType, CompilerContext compilerContext) {
            return new Cast2TimestampHelper(compilerContext, arguments).getCastFuncSupplier(srcType);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitDate(DateDataType dateType, CompilerContext compilerContext) {
            return new Cast2DateHelper(compilerContext, arguments).getCastFuncSupplier(srcType);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitNullable(NullableDataType nullableType, CompilerContext compilerContext) {
            DataType innerDataType = nullableType.getInnerDataType();
            // 源数据类型是包装的Nullable类型，不用转直接赋值
            if (DataTypes.unwrapNullable(srcType).equals(innerDataType)) {
                return compiler -> new BytecodeBlock();
            } else {
                return innerDataType.accept(this, compilerContext);
            }
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitArray(ArrayDataType arrayType, CompilerContext compilerContext) {
            // Unlike the other helpers, the array helper also receives returnType alongside the
            // arguments.
            return new Cast2ArrayHelper(compilerContext, returnType, arguments).getCastFuncSupplier(srcType);

        }
    }
}
