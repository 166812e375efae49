/*
 * Computes how many days a year has, 365 or 366, for a formula function. The constructor reduces
 * the single argument to an int year. generateCall emits bytecode that evaluates that year, puts
 * the current year in its place when it is null, and then invokes the static run on it.
 */
package com.lorbenex.polars.bi.formula.spider.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert.ExtractDates;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunctionUtils;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

import java.sql.Date;

@FunctionName(value = "spiderdaysofyear", isStatic = true)
public class SpiderDaysOfYearFunction extends CallFunction {
    public SpiderDaysOfYearFunction(RowExpression... arguments) {
        super(arguments);
        // A numeric argument is taken as the year itself. Anything else is cast to a date and
        // wrapped in a year extraction, so run always receives an int year.
        if (DataTypes.isNumber(arguments[0].getType())) {
            arguments[0] = StdFunctionUtils.castTypeWithSameAttribute(arguments[0], DataTypes.INT);
        } else {
            arguments[0] = new ExtractDates.ExtractYear(StdFunctionUtils.castTypeWithSameAttribute(arguments[0], DataTypes.DATE));
        }
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        this.returnType = DataTypes.NULLABLE_INT;
    }


    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // The fallback year is worked out once, when the call is compiled, not for each row.
        // Date.getYear counts from 1900, so adding 1900 gives the calendar year, e.g. 124 + 1900 =
        // 2024.
        RowExpression defaultYear = RowExpressions.constant(new Date(System.currentTimeMillis()).getYear() + 1900);
        BytecodeNode defaultTime = rowExpressionCompiler.compile(defaultYear, context);
        BytecodeNode time = rowExpressionCompiler.compile(arguments[0], context);

        // On a null argument the placeholder value is popped, the fallback year is pushed and the
        // null flag is cleared. A null input therefore yields the day count of the current year
        // instead of null.
        return new BytecodeBlock()
                .append(time)
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock()
                                .pop(arguments[0].getPrimitiveType())
                                .append(defaultTime)
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse())))
                )
                .append(new BytecodeBlock()
                        .invokeStatic(getClass(), "run", int.class, int.class)
                );
    }

    @UsedByGeneratedCode
    public static int run(int year) {
        int days = 365;
        // Gregorian leap rule: 2024 is divisible by 4 and not by 100, giving 366; 1900 is
        // divisible by 100 but not by 400, giving 365; 2000 is divisible by 400, giving 366.
        boolean useMax = (year % 4) == 0 && (((year % 100) != 0) || ((year % 400) == 0));
        if (useMax) {
            days++;
        }
        return days;
    }
}
