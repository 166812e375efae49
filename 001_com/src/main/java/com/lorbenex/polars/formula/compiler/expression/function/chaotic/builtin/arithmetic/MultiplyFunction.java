/*
 * Compiles the formula's binary "*" into bytecode that multiplies two operands as doubles. The
 * constructor casts both arguments to double and fixes the result type. Unlike the other binary
 * operators, generateCall runs the right operand only when the left one is not null. A null left
 * yields 0.0 with wasNull cleared and the right operand never evaluated. When left is present,
 * doDoubleMul substitutes 0.0 for a null right before DMUL.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.arithmetic;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.BuiltinFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

@FunctionName("@multiply")
public class MultiplyFunction extends BuiltinFunction {

    /**
     * Requires exactly two arguments and converts both to double so DMUL applies to any numeric
     * input.
     */
    public MultiplyFunction(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);

        arguments[0] = RowExpressions.castDouble(arguments[0]);
        arguments[1] = RowExpressions.castDouble(arguments[1]);
        returnType = DataTypes.NULLABLE_DOUBLE;
    }

    @Override
    public String toStringDeprecated() {
        return FunctionUtils.formatBinary("*", arguments[0], arguments[1]);
    }

    /**
     * Reached only when left was not null, so the stack holds [left, right]. For example, 4 * null
     * becomes 4.0 * 0.0 = 0.0.
     */
    private BytecodeNode doDoubleMul(CompilerContext context) {
        return new BytecodeBlock()
                .setDescription("两个double相乘")
                .append(
                        new IfStatement().condition(context.getWasNull()).ifTrue(
                                new BytecodeBlock().setDescription("右值为空的处理")
                                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                        .pop(arguments[1].getPrimitiveType())
                                        .push((double) 0)
                        )
                )
                .append(
                        new BytecodeBlock().append(OpCode.DMUL)
                );

    }

    /**
     * Both operands are compiled here, but the right bytecode is emitted only inside the ifFalse
     * branch below.
     */
    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeBlock ret = new BytecodeBlock()
                .setDescription("乘法 " + arguments[0].getType().getName() + " " + arguments[1].getType().getName())
                .append(left);
        // If left is null, the result is 0.0 at once and the right operand's code and side effects
        // are skipped, so null * 7 gives 0.0 without evaluating 7. If left is present, right runs
        // and is multiplied.
        ret.append(
                new IfStatement().condition(context.getWasNull()).ifTrue(
                        new BytecodeBlock().setDescription("左值为空的处理")
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .pop(arguments[0].getPrimitiveType())
                                .push((double) 0)
                ).ifFalse(
                        new BytecodeBlock().append(right)
                                .append(doDoubleMul(context))
                )
        );
        return ret;
    }
}
