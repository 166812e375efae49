/*
 * Compiles the formula function min into JVM bytecode that returns the smallest non-null numeric
 * argument. The constructor casts each argument to DOUBLE, and a single argument is compiled on
 * its own. With more arguments the accumulator starts at positive infinity and a temporary boolean
 * allNull starts true. Every non-null argument clears allNull and is combined with Math.min, while
 * null arguments are popped and skipped. The final branch on allNull either yields 0.0 flagged as
 * null or clears wasNull for the computed minimum.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.math;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunctionUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

/**
 * Description: 最小值
 */
@StandardFunction(StdFunction.MIN)
public class MIN extends CallFunction {
    /**
     * The DOUBLE cast makes every operand match Math.min(double, double), whatever numeric type
     * the argument had.
     */
    public MIN(RowExpression... arguments) {
        super(arguments);
        for (int i = 0; i < arguments.length; i++) {
            arguments[i] = StdFunctionUtils.castTypeWithSameAttribute(arguments[i], DataTypes.DOUBLE);
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // A single argument is already its own minimum, so it is compiled directly and its null
        // flag passes through untouched.
        if (arguments.length == 1) {
            return rowExpressionCompiler.compile(arguments[0], context);
        }
        // 使用临时变量统计全是null的情况
        Variable allNull = context.getScope().createTempVariable(boolean.class);
        // Positive infinity is the starting accumulator, so it is replaced by the first non-null
        // value compared against it.
        BytecodeBlock ret = new BytecodeBlock().append(allNull.set(BytecodeExpressions.constantTrue())) // 刚开始假设全是null
                .push(Double.POSITIVE_INFINITY);

        // For min(5, null, 2), the accumulator goes from Infinity to 5, the null is popped, then
        // it becomes 2, leaving 2.0 with allNull false.
        for (RowExpression arg : arguments) {
            ret.append(rowExpressionCompiler.compile(arg, context))
                    .append(new IfStatement()
                            .condition(context.getWasNull())
                            .ifTrue(new BytecodeBlock().pop(arg.getPrimitiveType())) // 忽略 null 值
                            .ifFalse(new BytecodeBlock().append(allNull.set(BytecodeExpressions.constantFalse())).invokeStatic(Math.class, "min", double.class, double.class, double.class))

                    );
        }
        // The explicit wasNull reset matters when the last argument was null but an earlier one
        // was not. Without it, min(2, null) would report null even though it computed 2.0.
        ret.append(new IfStatement().condition(allNull).ifTrue(new BytecodeBlock().pop(double.class).append(context.getWasNull().set(BytecodeExpressions.constantTrue())).pushJavaDefault(double.class)).ifFalse(new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantFalse())))
        );
        return ret;
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        // Only an empty argument list is rejected; one or more arguments pass.
        Preconditions.checkArgument(arguments.length >= 1, wrongArgSizeMessage(arguments.length, "more than one"));
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        for (int i = 0; i < arguments.length; i++) {
            Preconditions.checkArgument(DataTypes.isNumber(arguments[i].getType()), wrongArgTypeMessage(i, arguments[i].getType(), "Number"));
        }
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // The result is nullable because min over only null arguments is null.
        this.returnType = DataTypes.NULLABLE_DOUBLE;
    }
}
