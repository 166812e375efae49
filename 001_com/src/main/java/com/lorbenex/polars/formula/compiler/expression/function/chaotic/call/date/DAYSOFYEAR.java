/*
 * Implements a formula function that returns 365 or 366 for a year. The constructor rewrites the
 * optional argument so that it always yields an int year: numbers are cast to int, and anything
 * else is cast to a date and its year extracted. Generated code either pushes the day count worked
 * out for the current year when the object was built, or evaluates the year and calls run, falling
 * back to that same count when the year is null.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert.ExtractDates;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

/**
 * 返回指定日期所在的年的总天数
 */

@FunctionName("daysofyear")
public class DAYSOFYEAR extends CallFunction {

    /**
     * Day count of the year that was current when this object was built; the value is not
     * refreshed when the generated code runs later.
     */
    private int currentYearDays;

    public DAYSOFYEAR(RowExpression[] arguments) {
        super(arguments);
        currentYearDays = run(DateFunctionHelper.getYear(System.currentTimeMillis()));
        if (arguments.length != 0) {
            if (DataTypes.isNumber(arguments[0].getType())) {
                arguments[0] = RowExpressions.castInt(arguments[0]);
            } else {
                arguments[0] = new ExtractDates.ExtractYear(RowExpressions.castDate(arguments[0]));
            }
        }
        this.returnType = DataTypes.INT;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        if (arguments.length == 0) {
            return new BytecodeBlock().push(currentYearDays).append(context.getWasNull().set(BytecodeExpressions.constantFalse()));
        }

        BytecodeNode year = rowExpressionCompiler.compile(arguments[0], context);
        // On a null year, the year value is popped, currentYearDays is pushed and wasNull is
        // cleared, so the result is never null.
        return new BytecodeBlock().append(year)
                .append(new IfStatement().condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .pop(arguments[0].getPrimitiveType())
                                .push(currentYearDays))
                        .ifFalse(new BytecodeBlock().invokeStatic(this.getClass(), "run", int.class, int.class)));

    }

    public static int run(int year) {
        // 1900 is divisible by 4 and by 100 but not by 400, so it gets 365 days; 2000 passes the
        // 400 test, so it gets 366.
        return (year & 3) == 0 && (year % 100 != 0 || (year % 400 == 0)) ? 366 : 365;
    }

}
