/*
 * Compiles date(year, month, day) into a nullable date. Each of the three arguments is cast to
 * int, compiled and checked for null in turn, with a null replaced by 0. The three ints are then
 * passed to run, which normalises an out-of-range month before DateFunctionHelper.date builds the
 * result.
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
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

import java.util.Date;

@FunctionName("date")
public class DATE extends CallFunction {

    private final static int MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
    long START_MILLIS = new Date(-2208988800000L).getTime();//1900-01-01T00:00:00Z

    /**
     * Needs exactly three arguments; casting them to int matches the three int parameters of run.
     */
    public DATE(RowExpression[] arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 3, "expect 3 parameters but found " + arguments.length);
        arguments[0] = RowExpressions.castInt(arguments[0]);
        arguments[1] = RowExpressions.castInt(arguments[1]);
        arguments[2] = RowExpressions.castInt(arguments[2]);
        returnType = DataTypes.NULLABLE_DATE;
    }

    /**
     * Carries months outside 1..12 into the year; day is passed through unchanged.
     */
    public static long run(int year, int month, int day) {
        // Month 0 means December of the previous year.
        if (month == 0) {
            month = 12;
            year--;
        } else if (month > 12) {
            // For example, with month 25 the year grows by 24 / 12 = 2 and the month becomes 24 %
            // 12 + 1 = 1.
            year += (month - 1) / 12;
            month = (month - 1) % 12 + 1;
        } else if (month < 0) {
            // For example, month -1 changes the year by -1 / 12 - 1 = -1, and the month becomes 13
            // / 12 * 12 - 1 = 11. Month -12 gives year - 2 and month 12.
            year += month / 12 - 1;
            month = (12 - month) / 12 * 12 + month;
        }
        return DateFunctionHelper.date(year, month, day);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode year = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode month = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode day = rowExpressionCompiler.compile(arguments[2], context);
        return new BytecodeBlock().append(year).append(processNull(arguments[0], context))
                .append(month).append(processNull(arguments[1], context))
                .append(day).append(processNull(arguments[2], context))
                .invokeStatic(DATE.class, "run", long.class, int.class, int.class, int.class);
    }

    /**
     * Applied right after each argument so the flag reflects that argument alone. A null becomes
     * 0, so a null month turns into December of the year before.
     */
    private BytecodeNode processNull(RowExpression arg, CompilerContext context){
        return new IfStatement()
                .condition(context.getWasNull())
                .ifTrue(new BytecodeBlock()
                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                        .pop(arg.getPrimitiveType())
                        .push(0));
    }
}
