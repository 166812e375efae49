/*
 * Compiles the CAST formula, which converts its first argument to a type named by a constant
 * string in the second argument. callStd resolves that string and returns the first argument
 * itself when the source already has the target type or its nullable form. Otherwise it builds a
 * node: checkArgSize and checkArgType validate the arguments, and defineReturnType fixes the
 * target. At code generation the nested visitor turns the return type into a function that emits
 * conversion bytecode, using a per-target helper chosen by the source type. generateCall wraps
 * that function so a null input gives the target's Java default value and the conversion is
 * skipped.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.cast;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.report.common.base.Preconditions;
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

import java.util.function.Function;

/**
 * 参数类型检查：
 *   1. arg[0]类型不做校验
 *   2. arg[1]必须是字符串常量，并且是和类型相关的字符串
 * 参数规定：
 *   arg[1]：类型的定义比较特殊，不是明确的DataType，而是一个String。
 */
@StandardFunction(StdFunction.CAST)
public class CAST extends CallFunction {
    /**
     * Type of the first argument, read once at construction; it selects the conversion helper and
     * lets generateCall detect casts that need no conversion.
     */
    private final DataType srcType;
    /**
     * Visitor shared by every generateCall on this node; as an inner class it reads srcType,
     * arguments and returnType of this CAST.
     */
    private FunctionSupplier methodGenerateSupplier = new FunctionSupplier();

    @Deprecated
    public CAST(RowExpression... arguments) {
        super(arguments);
        this.srcType = arguments[0].getType();
    }

    public static RowExpression callStd(RowExpression... arguments) {
        RowExpression src = arguments[0];
        // The second argument must be a ConstantExpression holding a String; any other expression
        // fails this cast with ClassCastException before the node's own argument checks can run.
        DataType desType = DataTypes.resolveDataTypeFromString((String)((ConstantExpression)arguments[1]).getValue());
        // No CAST node is built when the source already has the target type, or when the target is
        // only the nullable form of the source; e.g. source Int with target Nullable(Int) returns
        // arguments[0] itself.
        if (src.getType().equals(desType)) return arguments[0];
        else if(DataTypes.createNullable(src.getType()).equals(desType)) return arguments[0];
        else return new CAST(arguments);
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        // CAST takes exactly two arguments: the value and the target type name.
        Preconditions.checkArgument(arguments.length == 2, wrongArgSizeMessage(arguments.length,  2));
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        // Only the second argument is checked: it must be a constant of string type; the first
        // argument may have any type.
        Preconditions.checkArgument(
                arguments[1] instanceof ConstantExpression && DataTypes.isString(arguments[1].getType()),
                wrongArgTypeMessage(1, arguments[1].getType(), "ConstantString"));
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        DataType desType = DataTypes.resolveDataTypeFromString((String)((ConstantExpression)arguments[1]).getValue());
        // A null or nullable source may only be cast to a nullable target; e.g. Nullable(Int) to
        // Long is rejected, while Nullable(Int) to Nullable(Long) passes.
        Preconditions.checkArgument(
                !DataTypes.isNullOrNullable(arguments[0].getType()) || DataTypes.isNullable(desType),
                "Nullable类型不能转为非Nullable类型"
        );
        returnType = desType;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // The conversion function is resolved first, so a target or source pair the visitor does
        // not support throws here, before any bytecode is built, in both the array and the scalar
        // branch.
        Function<RowExpressionCompiler, BytecodeBlock> method = returnType.accept(this.methodGenerateSupplier, context);
        if (DataTypes.isArray(returnType)){
            if (DataTypes.isArray(this.srcType)) {
                // An array source gets this far only if Cast2ArrayHelper accepted its element
                // types, and such a cast needs no conversion, so the argument is compiled
                // unchanged.
                return rowExpressionCompiler.compile(this.arguments[0], context);
            }else if (this.srcType.equals(DataTypes.NULL)){
                //源为NULL类型时直接生成NULL常量
                return rowExpressionCompiler.compile(new ConstantExpression(null, DataTypes.NULL), context);
            }else {
                throw new UnsupportedOperationException("应该使用creatArray公式");
            }
        }else {
            // The compiled argument pushes its value; whether that value is null is read from
            // context.getWasNull() in the block below.
            BytecodeNode child = rowExpressionCompiler.compile(this.arguments[0], context);
            // If the target differs from the source only by a nullable wrapper, no conversion is
            // emitted; e.g. source Int with target Nullable(Int) returns the child block directly.
            if (DataTypes.unwrapNullable(returnType).equals(this.srcType)){
                return child;
            }
            // For a null input the source-typed value is popped and the Java default of the
            // target's primitive type is pushed instead, so the stack holds the type that later
            // code expects without converting a meaningless value; otherwise the helper's block
            // runs.
            return new BytecodeBlock()
                    .append(child)
                    .append(new IfStatement()
                            .condition(context.getWasNull())
                            .ifTrue(new BytecodeBlock()
                                    .pop(this.arguments[0].getPrimitiveType())
                                    .pushJavaDefault(returnType.accept(PrimitiveTypeVisitorFactory.getVisitor(), null)))
                            .ifFalse(method.apply(rowExpressionCompiler))
                    );
        }
    }

    /**
     * Maps a target type to a function that, given the compiler, builds the conversion block; each
     * scalar target from bool to date delegates to its helper, which picks the code path from
     * srcType, while bit and byte targets throw.
     */
    private class FunctionSupplier implements DataTypeVisitor<Function<RowExpressionCompiler, BytecodeBlock>, CompilerContext> {

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitBit(
                BitDataType bitType, CompilerContext compilerContext) {
            throw new UnsupportedOperationException("Cast公式暂不支持 to " + bitType);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitByte(
                ByteDataType byteType, CompilerContext compilerContext) {
            throw new UnsupportedOperationException("Cast公式暂不支持 to " + byteType);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitBool(
                BoolDataType boolType, CompilerContext compilerContext) {
            return new Cast2BoolHelper(compilerContext, arguments).getCastFuncSupplier(srcType);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitInt(
                IntDataType intType, CompilerContext compilerContext) {
            return new Cast2IntHelper(compilerContext, arguments).getCastFuncSupplier(srcType);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitLong(
                LongDataType longType, CompilerContext compilerContext) {
            return new Cast2LongHelper(compilerContext, arguments).getCastFuncSupplier(srcType);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitFloat(
                FloatDataType floatType, CompilerContext compilerContext) {
            return new Cast2FloatHelper(compilerContext, arguments).getCastFuncSupplier(srcType);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitDouble(
                DoubleDataType doubleType, CompilerContext compilerContext) {
            return new Cast2DoubleHelper(compilerContext, arguments).getCastFuncSupplier(srcType);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitString(
                StringDataType stringType, CompilerContext compilerContext) {
            return new Cast2StringHelper(compilerContext, arguments).getCastFuncSupplier(srcType);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitTime(
                TimeDataType timeType, CompilerContext compilerContext) {
            return new Cast2TimeHelper(compilerContext, arguments).getCastFuncSupplier(srcType);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitTimestamp(
                TimestampDataType timestampType, CompilerContext compilerContext) {
            return new Cast2TimestampHelper(compilerContext, arguments).getCastFuncSupplier(srcType);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitDate(
                DateDataType dateType, CompilerContext compilerContext) {
            return new Cast2DateHelper(compilerContext, arguments).getCastFuncSupplier(srcType);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitNullable(
                NullableDataType nullableType, CompilerContext compilerContext) {
            DataType innerDataType = nullableType.getInnerDataType();
            // When the source, with any nullable wrapper removed, equals the inner target, the
            // empty block leaves the value as it is; otherwise dispatch moves to the inner type,
            // so Nullable(Long) to Nullable(Int) uses the Int helper.
            if (DataTypes.unwrapNullable(srcType).equals(innerDataType)) {
                return (r) -> new BytecodeBlock();
            }
            return innerDataType.accept(this, compilerContext);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitArray(
                ArrayDataType arrayType, CompilerContext compilerContext) {
            // Unlike the scalar helpers, the array helper receives the full return type, so it can
            // compare element types at every nesting level.
            return new Cast2ArrayHelper(compilerContext, returnType, arguments).getCastFuncSupplier(srcType);
        }
    }
}
