/*
 * Compiles the formula's binary "+" into JVM bytecode that adds two operands as doubles and treats
 * a null operand as 0. The constructor wraps both arguments in double casts and fixes the result
 * type. generateCall emits the left operand and swaps it for 0.0 if the context's wasNull flag is
 * set. It then emits the right operand and hands off to doDoubleAdd, which does the same for the
 * right value before DADD, so one null side never makes the sum null.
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

@FunctionName(value = "@add", isStatic = true)
public class AddFunction extends BuiltinFunction {

    /**
     * Requires exactly two arguments; any other count fails the precondition before any cast is
     * applied.
     */
    public AddFunction(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);

        // Casting both sides to double lets a single DADD serve every numeric input type, and
        // makes each operand's primitive type double for the pops below.
        arguments[0] = RowExpressions.castDouble(arguments[0]);
        arguments[1] = RowExpressions.castDouble(arguments[1]);
        returnType = DataTypes.NULLABLE_DOUBLE;
    }

    @Override
    public String toStringDeprecated() {
        return FunctionUtils.formatBinary("+", arguments[0], arguments[1]);
    }

    /**
     * Expects the stack to hold the left value followed by the right value, with wasNull
     * describing only the right one. For example, [4.0, null] becomes [4.0, 0.0], and DADD leaves
     * 4.0.
     */
    private BytecodeNode doDoubleAdd(CompilerContext context) {
        return new BytecodeBlock()
                .setDescription("两个double相加")
                .append(
                        new IfStatement().condition(context.getWasNull()).ifTrue(
                                new BytecodeBlock().setDescription("右值为空的处理")
                                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                        .pop(arguments[1].getPrimitiveType())
                                        .push((double) 0)
                        )
                )
                .append(
                        new BytecodeBlock().append(OpCode.DADD)
                )
                ;

    }

    /**
     * Left is compiled and checked before right, so the left null check runs while wasNull still
     * reflects the left operand alone.
     */
    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        // Clearing wasNull in the left-null branch keeps that flag from being read as the right
        // operand's state. For null + 3 the stack goes [0.0], then [0.0, 3.0], then 3.0.
        BytecodeBlock ret = new BytecodeBlock()
                .setDescription("加法 " + arguments[0].getType().getName() + " " + arguments[1].getType().getName())
                .append(left)
                .append(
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
                                .append(doDoubleAdd(context))

                );
        return ret;
    }
}
