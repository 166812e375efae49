/*
 * Compiles a function returning how many days the month of a datetime has. generateCall pushes the
 * argument's long millis and substitutes a fixed date when it is null. It then calls run, which
 * decodes year and month and reads one of two twelve-entry tables chosen by the Gregorian
 * leap-year rule.
 */
package com.lorbenex.polars.bi.formula.spider.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateCodeFunctionHelper;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

import java.sql.Date;

/**
 * 获取月份有几天
 */
@FunctionName( value = "spiderdaysofmonth", isStatic = true)
public class SpiderDaysOfMonth extends CallFunction {

    //闰年天数
    private static final int[] MAX_MONTH_DAY = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    //非闰年天数
    private static final int[] MIN_MONTH_DAY = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /**
     * Built once from the current time when the function object is created, so every null row gets
     * the month of that moment, not of the row's evaluation time.
     */
    private final RowExpression defaultDate = RowExpressions.constantDate(new Date(System.currentTimeMillis()));

    public SpiderDaysOfMonth(RowExpression... arguments) {
        super(arguments);
    }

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
        this.returnType = DataTypes.NULLABLE_INT;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        //获取参数时间的bytecode
        BytecodeNode time = rowExpressionCompiler.compile(arguments[0], context);
        //如果为null就取系统时间
        BytecodeNode defaultTime = rowExpressionCompiler.compile(defaultDate, context);

        // On the null branch the value is popped, the default date pushed and wasNull cleared, so
        // both branches reach run with one long on the stack and the result is never null.
        return new BytecodeBlock().append(time)
                .append(new IfStatement().condition(context.getWasNull())
                        .ifTrue(
                                new BytecodeBlock()
                                        .pop(arguments[0].getPrimitiveType())
                                        .append(defaultTime)
                                        .append(
                                                context.getWasNull().set(BytecodeExpressions.constantFalse())
                                        )
                        )
                )
                .append(
                        new BytecodeBlock()
                                .invokeStatic(getClass(), "run",
                                        int.class,
                                        long.class
                                )
                );
    }

    /**
     * Its (long) -> int signature must match the invokeStatic in generateCall.
     */
    @UsedByGeneratedCode
    public static int run(long millis) {
        //获取年月日
        long code = DateCodeFunctionHelper.getEncodedYearMonthDay(millis);
        //获取年份
        int year = DateCodeFunctionHelper.decodeYear(code);

        int month = DateCodeFunctionHelper.decodeMonth(code);

        // A year is leap when divisible by 4 (low two bits zero) and either not by 100 or also by
        // 400: 2000 gives 29 for February and 1900 gives 28. month - 1 turns the 1-based month
        // into a table index.
        return ((year & 0x3) == 0) && ((year % 100 != 0) || (year % 400 == 0)) ? MAX_MONTH_DAY[month - 1]
                : MIN_MONTH_DAY[month - 1];
    }

}
