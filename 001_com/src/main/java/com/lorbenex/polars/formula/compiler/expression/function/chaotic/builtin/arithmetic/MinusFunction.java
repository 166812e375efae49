/*
 * Compiles the formula's binary "-" into bytecode that subtracts two operands as doubles. A null
 * operand is replaced by 0.0 and the flag is cleared. The constructor casts both arguments to
 * double and derives the result type from their nullability. generateCall emits left, substitutes
 * 0.0 if wasNull is set, then emits right and delegates to doDoubleMinus for the right operand's
 * null check and DSUB. For example, null - 2 gives -2.0 and 5 - null gives 5.0.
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

@FunctionName("@minus")
public class MinusFunction extends BuiltinFunction {

    /**
     * Requires exactly two arguments; any other count fails the precondition before either
     * argument is cast.
     */
    public MinusFunction(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);

        arguments[0] = RowExpressions.castDouble(arguments[0]);
        arguments[1] = RowExpressions.castDouble(arguments[1]);
        // The type is NULLABLE_DOUBLE when either cast operand's type is nullable, and DOUBLE only
        // when both are non-nullable.
        returnType = (arguments[0].getType().isNullable() || arguments[1].getType().isNullable()) ? DataTypes.NULLABLE_DOUBLE : DataTypes.DOUBLE;
    }

    @Override
    public String toStringDeprecated() {
        return FunctionUtils.formatBinary("-", arguments[0], arguments[1]);
    }

    /**
     * Runs with [left, right] on the stack. A null right value is popped and replaced by 0.0
     * before DSUB computes left minus right. Order matters here, since a - b differs from b - a.
     */
    private BytecodeNode doDoubleMinus(CompilerContext context) {
        return new BytecodeBlock()
                .setDescription("两个double相减")
                .append(
                        new IfStatement().condition(context.getWasNull()).ifTrue(
                                new BytecodeBlock().setDescription("右值为空的处理")
                                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                        .pop(arguments[1].getPrimitiveType())
                                        .push((double) 0)
                        )
                )
                .append(
                        new BytecodeBlock().append(OpCode.DSUB)
                );

    }


    /**
     * Both operands are compiled up front, but left's bytecode is placed first so its value sits
     * below right's on the stack.
     */
    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeBlock ret = new BytecodeBlock()
                .setDescription("减法 " + arguments[0].getType().getName() + " " + arguments[1].getType().getName())
                .append(left);
        // Clearing wasNull after a null left keeps the later check from attributing left's
        // nullness to the right operand.
        ret.append(
                new IfStatement().condition(context.getWasNull()).ifTrue(
                        new BytecodeBlock().setDescription("左值为空的处理")
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .pop(arguments[0].getPrimitiveType())
                                .push((double) 0)
                )
        )
                .append(
                        new BytecodeBlock()
                                .append(right)
                                .append(doDoubleMinus(context))

                );
        return ret;
    }
}
