/*
 * Compiles datesubdate, which subtracts the second timestamp from the first and expresses the
 * difference in a unit given by a constant string. The unit is lowercased at construction and
 * turned into a millisecond divisor in generateCall. The emitted code pushes both timestamps,
 * swapping a null for the construction-time clock, then subtracts and divides with long
 * arithmetic.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

import java.util.Date;

@FunctionName("datesubdate")
public class DATESUBDATE extends CallFunction {
    private final String unit;
    /**
     * Read once when the expression is built and used for a null operand in every row.
     */
    private final long currentTime = new Date().getTime();

    public DATESUBDATE(RowExpression[] arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 3, "expect 3 parameters but found " + arguments.length);
        Preconditions.checkArgument(arguments[2] instanceof ConstantExpression && arguments[2].getType() == DataTypes.STRING);
        // Lowercasing makes the unit case-insensitive, so "H" and "h" both select hours.
        unit = ((String) ((ConstantExpression) arguments[2]).getValue()).toLowerCase();
        arguments[0] = RowExpressions.castTimestamp(arguments[0]);
        arguments[1] = RowExpressions.castTimestamp(arguments[1]);
        returnType = DataTypes.LONG;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        // Every branch assigns a nonzero divisor before the division is emitted; any unrecognised
        // unit counts in days.
        long divisor = 0;
        if ("s".equals(unit)) {
            divisor = 1000L;
        } else if ("m".equals(unit)) {
            divisor = 60000L;
        } else if ("h".equals(unit)) {
            divisor = 60 * 60 * 1000L;
        } else if ("d".equals(unit)) {
            divisor = 24 * 60 * 60 * 1000L;
        } else if ("w".equals(unit)) {
            divisor = 24 * 60 * 60 * 1000L * 7;
        } else {
            // 默认天为单位
            divisor = 24 * 60 * 60 * 1000L;
        }
        // Stack order matters: left is pushed before right, so LSUB yields left minus right, and
        // LDIV truncates toward zero. For example, left 90 minutes after right with unit "h" gives
        // 5400000 / 3600000 = 1, and 90 minutes before gives -1.
        return new BytecodeBlock().setDescription("DATESUBDATE " + arguments[0].getType().getName() + " " + arguments[1].getType().getName())
                // compile left
                .append(left)
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock()
                                .setDescription("左值为空的处理")
                                .pop(long.class)
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .push(currentTime)))
                // compile right
                .append(right)
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock()
                                .setDescription("右值为空的处理")
                                .pop(long.class)
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .push(currentTime)))
                // subtract, then divide by the unit
                .append(OpCode.LSUB)
                .push(divisor)
                .append(OpCode.LDIV);
    }

    /**
     * Always LONG, matching the returnType set in the constructor.
     */
    @Override
    public DataType getType() {
        return DataTypes.LONG;
    }
}
