/*
 * Compiles the formula function POWER(number, power) into JVM bytecode that raises the first
 * argument to the second with Math.pow. Both arguments are cast to DOUBLE in the constructor, and
 * the CallFunction hooks require exactly two numeric arguments. The base is emitted first and
 * checked against the context's wasNull flag. The exponent is emitted and checked only inside the
 * non-null branch. A null base or exponent leaves 0.0 with wasNull set; otherwise Math.pow
 * consumes both stacked doubles.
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
import io.airlift.bytecode.control.IfStatement;

/**
 * Description:  POWER(number,power)、POW(number,power)
 */
@StandardFunction(StdFunction.POWER)
public class POWER extends CallFunction {
    /**
     * Indexes 0 and 1 are cast directly, relying on the two-argument form; Math.pow needs both
     * operands as doubles.
     */
    public POWER(RowExpression... arguments) {
        super(arguments);
        arguments[0] = StdFunctionUtils.castTypeWithSameAttribute(arguments[0], DataTypes.DOUBLE);
        arguments[1] = StdFunctionUtils.castTypeWithSameAttribute(arguments[1], DataTypes.DOUBLE);
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        // Exactly two arguments are allowed, matching the number and power operands.
        Preconditions.checkArgument(arguments.length == 2, wrongArgSizeMessage(arguments.length, 2));
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        for (int i = 0; i < arguments.length; i++) {
            Preconditions.checkArgument(DataTypes.isNumber(arguments[i].getType()), wrongArgTypeMessage(i, arguments[i].getType(), "Number"));
        }

    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // The result is nullable because a null base or exponent produces a null result.
        this.returnType = DataTypes.NULLABLE_DOUBLE;
    }


    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Both nodes are compiled here, but the exponent's code is placed only after a non-null
        // base, so a null base skips evaluating it.
        BytecodeNode number = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode power = rowExpressionCompiler.compile(arguments[1], context);

        BytecodeNode wasNull = context.getWasNull();

        // Stack order is base then exponent, which is the order Math.pow(double, double) expects;
        // POWER(2, 10) gives 1024.0. When the exponent is null, it is popped first and then the
        // base, so only the default 0.0 remains.
        return new BytecodeBlock()
                .append(number)
                .append(new IfStatement()
                                .condition(wasNull) // 底数 null 时返回 default ，非null时计算
                                .ifTrue(new BytecodeBlock()
                                        .pop(arguments[0].getPrimitiveType())
                                        .pushJavaDefault(double.class)
                                )
                                .ifFalse(new BytecodeBlock()
                                        .append(power)
                                        .append(new IfStatement()
                                                        .condition(wasNull) // 指数 null 时返回 default ，非null时计算
                                                        .ifTrue(new BytecodeBlock()
                                                                .pop(arguments[1].getPrimitiveType())
                                                                .pop(arguments[0].getPrimitiveType())
                                                                .pushJavaDefault(double.class)
                                                        )
                                                        .ifFalse(new BytecodeBlock()
                                                                .invokeStatic(Math.class, "pow", double.class, double.class, double.class) //compute number power
                                                        )
                                        )
                                )
                );
    }
}
