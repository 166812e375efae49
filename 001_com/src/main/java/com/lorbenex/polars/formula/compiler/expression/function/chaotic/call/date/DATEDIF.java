/*
 * Compiles datedif, the distance between two dates in a unit named by a constant string. The
 * constructor casts both operands to dates and resolves the unit to one of the static diff methods
 * here. generateCall pushes both dates as longs, substituting the construction-time clock for a
 * null, and invokes that method. Every diff method returns Math.abs of a difference, so operand
 * order does not change the result.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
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

import static io.airlift.bytecode.ParameterizedType.type;

/**
 * 日期差，根据unit差出年，月或者日
 */
@FunctionName("datedif")
public class DATEDIF extends CallFunction {
    /**
     * Name of the static (long, long) to int method chosen from the unit; it is fixed for the
     * lifetime of the instance.
     */
    final String methodName;
    /**
     * Captured once when the expression is built; it stands in for a null date in every row.
     */
    final long currentTime = System.currentTimeMillis();
    public DATEDIF(RowExpression[] arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 3, "expect 3 parameters but found " + arguments.length);
        // The unit must be a string literal, since the method is picked at construction and cannot
        // vary per row.
        Preconditions.checkArgument(arguments[2] instanceof ConstantExpression && arguments[2].getType() == DataTypes.STRING);
        arguments[0] = RowExpressions.castDate(arguments[0]);
        arguments[1] = RowExpressions.castDate(arguments[1]);
        // An unknown unit throws here, so a bad unit fails when this expression is built rather
        // than per row.
        methodName = getMethodNameByUnit((String) ((ConstantExpression) arguments[2]).getValue());
        returnType = DataTypes.INT;
    }

    /**
     * Compares only the year fields, so the last day of one year and the first day of the next are
     * 1 apart.
     */
    public static int diffYear(long first, long second) {
        return Math.abs(DateFunctionHelper.getYear(second) - DateFunctionHelper.getYear(first));
    }

    /**
     * Counts calendar months from the year and month fields, ignoring the day. For example, month
     * 11 of one year to month 2 of the next gives |12 * 1 + 2 - 11| = 3.
     */
    public static int diffMonths(long first, long second) {
        return Math.abs(12 * (DateFunctionHelper.getYear(second) - DateFunctionHelper.getYear(first)) + DateFunctionHelper.getMonth(second) - DateFunctionHelper.getMonth(first));
    }

    /**
     * Divides in floating point and casts, which truncates toward zero: dates 36 hours apart give
     * 1.5, which becomes 1, in either order.
     */
    public static int diffDays(long first, long second) {
        return Math.abs((int) ((second - first) / (24 * 60 * 60 * 1000.0)));
    }

    /**
     * Only the day-of-month fields are compared, so whole months and years between the dates are
     * ignored.
     */
    public static int diffDaysOfMonth(long first,long second){
        return Math.abs(DateFunctionHelper.getDayOfMonth(second) - DateFunctionHelper.getDayOfMonth(first));
    }

    /**
     * Month fields only; the years are ignored.
     */
    public static int diffMonthOfYear(long first,long second){
        return Math.abs(DateFunctionHelper.getMonth(second) - DateFunctionHelper.getMonth(first));
    }

    /**
     * Day-of-year fields only, so dates a year apart on the same day-of-year give 0.
     */
    public static int diffDaysOfYear(long first,long second){
        return Math.abs(DateFunctionHelper.getDayOfYear(second) - DateFunctionHelper.getDayOfYear(first));
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        return new BytecodeBlock().setDescription("DATEDIF " + arguments[0].getType().getName() + " " + arguments[1].getType().getName())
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
                // compile call method
                .append(
                        new BytecodeBlock()
                                .invokeStatic(
                                        type(getClass()),
                                        methodName,
                                        type(int.class),
                                        type(long.class),
                                        type(long.class)
                                )
                );
    }


    /**
     * Matching is case-sensitive: only the upper-case codes listed are accepted.
     */
    private String getMethodNameByUnit(String unit) {
        String methodName;
        switch (unit) {
            case "Y":
                methodName = "diffYear";
                break;
            case "M":
                methodName = "diffMonths";
                break;
            case "D":
                methodName = "diffDays";
                break;
            case "MD":
                methodName = "diffDaysOfMonth";
                break;
            case "YM":
                methodName = "diffMonthOfYear";
                break;
            case "YD":
                methodName = "diffDaysOfYear";
                break;
            default:
                throw new UnsupportedOperationException("DateDiff unit wrong");
        }
        return methodName;
    }

}
