/*
 * Computes the absolute value of one number, keeping its int, long, float or double type, and
 * first casts any non-numeric argument to a nullable double. defineReturnType picks both the
 * result type and the primitive class that selects the Math.abs overload, which generateCall then
 * uses. A null input becomes zero of that type, with the null flag cleared.
 */
package com.lorbenex.polars.bi.formula.spider.math;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.FunctionTranslatorRegistry;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

@FunctionName(value = "bi_abs", isStatic = true)
public class SpiderABS extends CallFunction {
    /**
     * Primitive class chosen in defineReturnType. It names the Math.abs overload to call and the
     * default value pushed for a null input.
     */
    private Class parameterType;

    public SpiderABS(RowExpression... arguments) {
        super(arguments);
    }


    /**
     * 检查参数个数
     *
     * @param arguments 输入的参数
     */
    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument(arguments.length == 1, wrongArgSizeMessage(arguments.length, new int[]{1}));
    }

    @Override
    protected RowExpression[] castArgType(RowExpression[] arguments) {
        // Numeric arguments pass through unchanged, so their exact type survives into
        // defineReturnType.
        if (DataTypes.isNumber(arguments[0].getType())) {
            return arguments;
        }else{
            return new RowExpression[]{FunctionTranslatorRegistry.getTranslator().cast(arguments[0], DataTypes.NULLABLE_DOUBLE)};
        }
    }

    /**
     * 计算出这个函数的返回值类型
     * 需要为field赋值：this.returnType = DataType
     *
     * @param arguments 输入的参数
     */
    @Override
    protected void defineReturnType(RowExpression... arguments) {
        DataType dataType = this.arguments[0].getType();
        boolean isNullable = DataTypes.isNullable(dataType);
        // Types are checked in the order int, float, long, double; a type matching none of them is
        // rejected with UnsupportedOperationException.
        if (DataTypes.isInt(dataType)) {
            this.parameterType = int.class;
            this.returnType = isNullable ? DataTypes.NULLABLE_INT : DataTypes.INT;
        } else if (DataTypes.isFloat(dataType)) {
            this.parameterType = float.class;
            this.returnType = isNullable ? DataTypes.NULLABLE_FLOAT : DataTypes.FLOAT;
        } else if (DataTypes.isLong(dataType)) {
            this.parameterType = long.class;
            this.returnType = isNullable ? DataTypes.NULLABLE_LONG : DataTypes.LONG;
        } else if (DataTypes.isDouble(dataType)) {
            this.parameterType = double.class;
            this.returnType = isNullable ? DataTypes.NULLABLE_DOUBLE : DataTypes.DOUBLE;
        } else {
            throw new UnsupportedOperationException("ABS()参数类型必须为数值类型");
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
        // On null, the value is popped and a zero such as 0 or 0.0 is pushed with the flag
        // cleared, so the result is 0 rather than null. Otherwise Math.abs turns -3 into 3, and,
        // as in Java, the int or long minimum value stays negative.
        return new BytecodeBlock().setDescription(this.getClass().getName() + " " + arguments[0].getType().getName())
                .append(child)
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock().pop(arguments[0].getPrimitiveType()).pushJavaDefault(parameterType).append(context.getWasNull().set(BytecodeExpressions.constantFalse())))
                        .ifFalse(new BytecodeBlock().invokeStatic(Math.class, "abs", parameterType, parameterType))
                );
    }
}
