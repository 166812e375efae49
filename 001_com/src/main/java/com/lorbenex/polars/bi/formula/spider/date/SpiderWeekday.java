/*
 * Compiles a weekday function over one DateTime argument that never yields null. A null input is
 * replaced by a date constant built when this function object is created, and wasNull is cleared.
 * The value then goes through WeekFunctionHelper.getDayOfWeek and is reduced modulo 7.
 */
package com.lorbenex.polars.bi.formula.spider.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.WeekFunctionHelper;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

import java.sql.Date;

@FunctionName(value = "spiderweekday", isStatic = true)
public class SpiderWeekday extends CallFunction {

    /**
     * Fixed when the expression object is constructed, not per row, so every null input within one
     * compiled expression maps to the same day.
     */
    private final RowExpression defaultDate = RowExpressions.constantDate(new Date(System.currentTimeMillis()));

    public SpiderWeekday(RowExpression... arguments) {
        super(arguments);
    }

    /**
     * Exactly one argument is accepted, and checkArgType requires it to be a DateTime.
     */
    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument(arguments.length == 1, wrongArgSizeMessage(arguments.length, 1));
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        Preconditions.checkArgument(DataTypes.isDateTime(arguments[0].getType()), wrongArgTypeMessage(0, arguments[0].getType(), "DateTime"));
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        returnType = DataTypes.NULLABLE_INT;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode time = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode defaultTime = rowExpressionCompiler.compile(defaultDate, context);

        // Both branches leave one long on the stack for getDayOfWeek. IREM by 7 then maps a helper
        // result of 7 to 0 while 1 to 6 stay unchanged; for example, 7 % 7 = 0 and 3 % 7 = 3.
        return new BytecodeBlock()
                .append(time)
                .append(
                        new IfStatement().condition(context.getWasNull())
                                .ifTrue(new BytecodeBlock().pop(arguments[0].getPrimitiveType()).append(defaultTime).append(context.getWasNull().set(BytecodeExpressions.constantFalse()))))
                .append(
                        new BytecodeBlock()
                                .invokeStatic(WeekFunctionHelper.class, "getDayOfWeek", int.class, long.class)
                                .push(7)
                                .append(OpCode.IREM)
                )
                ;
    }
}
