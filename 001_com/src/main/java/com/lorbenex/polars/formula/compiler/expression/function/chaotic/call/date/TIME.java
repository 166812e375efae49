/*
 * Builds bytecode for time(hour, minute, second) that yields a long millisecond value: the clock
 * reading taken while generateCall runs is passed through DateFunctionHelper.truncDay, and then
 * each scaled component is added on the operand stack in hour, minute, second order. The
 * constructor requires exactly three arguments and wraps each in an int cast. A null component
 * counts as 0, and its null check also clears wasNull.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

@FunctionName("time")
public class TIME extends CallFunction {
    /**
     * Scale factors pushed as int constants. IMUL multiplies each one by an int component before
     * I2L widens the product, so the product must fit in an int. Hours above 596 exceed
     * Integer.MAX_VALUE (597 × 3,600,000 = 2,149,200,000) and wrap.
     */
    private static final int MILLIS_PER_HOUR = 3600 * 1000;
    private static final int MILLIS_PER_MINUTE = 60 * 1000;
    private static final int MILLIS_PER_SECOND = 1000;

    public TIME(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 3, "expect 3 parameters but found " + arguments.length);
        // Each argument is replaced by an int cast so the IMUL below always gets int operands,
        // whatever type the formula supplied.
        arguments[0] = RowExpressions.castInt(arguments[0]);
        arguments[1] = RowExpressions.castInt(arguments[1]);
        arguments[2] = RowExpressions.castInt(arguments[2]);
        returnType = DataTypes.TIME;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode hour = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode minute = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode second = rowExpressionCompiler.compile(arguments[2], context);
        // The stack starts with the day value as a long. Each step pushes a component, substitutes
        // 0 if it was null, multiplies by its scale, widens the product and adds it. For 13:05:30
        // that adds 46,800,000 + 300,000 + 30,000 = 47,130,000 ms. The clock is read once, when
        // this method runs, so the day is fixed in the generated code and is not read again per
        // row.
        return new BytecodeBlock()
                .append(BytecodeExpressions.constantLong(System.currentTimeMillis()))
                .invokeStatic(DateFunctionHelper.class, "truncDay", long.class, long.class)
                .append(hour)
                .append(new IfStatement().condition(context.getWasNull()).ifTrue(
                        new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantFalse())).pop(arguments[0].getPrimitiveType()).push(0)))
                .append(BytecodeExpressions.constantInt(MILLIS_PER_HOUR))
                .append(OpCode.IMUL)
                .append(OpCode.I2L)
                .append(OpCode.LADD)
                .append(minute)
                .append(new IfStatement().condition(context.getWasNull()).ifTrue(
                        new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantFalse())).pop(arguments[1].getPrimitiveType()).push(0)))
                .append(BytecodeExpressions.constantInt(MILLIS_PER_MINUTE))
                .append(OpCode.IMUL)
                .append(OpCode.I2L)
                .append(OpCode.LADD)
                .append(second)
                .append(new IfStatement().condition(context.getWasNull()).ifTrue(
                        new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantFalse())).pop(arguments[2].getPrimitiveType()).push(0)))
                .append(BytecodeExpressions.constantInt(MILLIS_PER_SECOND))
                .append(OpCode.IMUL)
                .append(OpCode.I2L)
                .append(OpCode.LADD);
    }
}
