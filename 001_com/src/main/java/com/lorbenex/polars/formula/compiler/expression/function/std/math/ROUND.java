/*
 * Compiles a two-argument rounding call into bytecode that rounds a double to a given number of
 * decimal places and yields a nullable double. The constructor coerces the arguments to double and
 * int. generateCall emits code that evaluates them in order and stops at the first null, then ends
 * with a call to the static run helper. Null handling relies on the compiler context's wasNull
 * flag, which a compiled argument leaves set when its value is null.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.math;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunctionUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

@StandardFunction(StdFunction.ROUND)
public class ROUND extends CallFunction {

    public ROUND(RowExpression... arguments) {
        super(arguments);
        // The value is coerced to DOUBLE and the digit count to INT so that the generated call
        // always matches the descriptor run(double, int).
        arguments[0] = StdFunctionUtils.castTypeWithSameAttribute(arguments[0], DataTypes.DOUBLE);
        arguments[1] = StdFunctionUtils.castTypeWithSameAttribute(arguments[1], DataTypes.INT);
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument(arguments.length == 2, wrongArgSizeMessage(arguments.length, 2));
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        returnType = DataTypes.NULLABLE_DOUBLE;
    }

    /**
     * Rounds half away from zero by rounding the magnitude and then restoring the sign. For
     * example, 2.5 with n = 0 gives 3.0 and -2.5 gives -3.0, whereas Math.round alone would give
     * -2 for -2.5. A negative n rounds to tens, hundreds and so on.
     */
    @UsedByGeneratedCode
    public static double run(double arg1, int n) {
        // NaN and infinities pass through unchanged, because Math.round would turn NaN into 0 and
        // an infinity into a long bound.
        if(Double.isNaN(arg1) || Double.isInfinite(arg1))
            return arg1;
        double pow10 = Math.pow(10, n);
        if(arg1 < 0)
            return -(Math.round(-arg1 * pow10) / pow10);
        // Math.round returns a long, and dividing by the double pow10 turns it back into a double.
        // For example, 1.25 with n = 1 scales to 12.5, rounds to 13 and returns 1.3.
        return Math.round(arg1 * pow10) / pow10;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Both arguments are compiled up front, but node2 is only appended on the branch where the
        // first value is not null, so its code never runs for a null first argument.
        BytecodeNode node1 = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode node2 = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode wasNull = context.getWasNull();
        // Each branch must leave exactly one double on the stack. If the first value is null, it
        // is popped and 0.0 is pushed, with wasNull still set so the result reads as null. If the
        // second is null, the int on top is popped before the double beneath it. Otherwise run
        // consumes both.
        return new BytecodeBlock()
                .append(node1)
                .append(
                        new IfStatement().condition(wasNull) //第一个参数是否为空
                                .ifTrue(
                                        // 第一个参数为空：弹出该参数并压入 double 默认值
                                        new BytecodeBlock().pop(arguments[0].getPrimitiveType()).pushJavaDefault(double.class)
                                )
                                .ifFalse(
                                        new BytecodeBlock()
                                                .append(node2) //计算第二个参数
                                                .append(
                                                        new IfStatement().condition(wasNull)
                                                                .ifTrue(
                                                                        // 第二个参数为空：弹出两个参数并压入 double 默认值
                                                                        new BytecodeBlock().pop(arguments[1].getPrimitiveType()).pop(arguments[0].getPrimitiveType()).pushJavaDefault(double.class)
                                                                ).ifFalse(
                                                                        //调用静态方法 run(double, int)
                                                                        new BytecodeBlock().invokeStatic(ROUND.class, "run", double.class, double.class, int.class)
                                                                )

                                                )
                                )
                );
    }
}
