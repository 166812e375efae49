/*
 * Compiles a function returning how many days the quarter of a datetime has. generateCall pushes
 * the argument's long millis, substitutes a fixed date when it is null and calls run. run maps the
 * decoded month to a quarter and picks from a leap or a non-leap table; only the first quarter
 * differs between them.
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
 * 获取季度有几天
 */
@FunctionName( value = "spiderdaysofquarter", isStatic = true)
public class SpiderDaysOfQuarter extends CallFunction {
    //每个季度最少天数
    private static final int[] MIN_SEASON_DAY = {90, 91, 92, 92};
    //每个季度最多天数
    private static final int[] MAX_SEASON_DAY = {91, 91, 92, 92};
    /**
     * Built once from the current time when the function object is created, so every null row gets
     * the quarter of that moment, not of the row's evaluation time.
     */
    private final RowExpression defaultDate = RowExpressions.constantDate(new Date(System.currentTimeMillis()));

    public SpiderDaysOfQuarter(RowExpression... arguments) {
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
        //获取季度
        int season = (DateCodeFunctionHelper.decodeMonth(code) - 1) / 3 + 1;
        //闰年时第一季度多一天
        return ((year & 0x3) == 0) && ((year % 100 != 0) || (year % 400 == 0)) ? MAX_SEASON_DAY[season - 1]
                : MIN_SEASON_DAY[season - 1];
    }
}
