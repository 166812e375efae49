/*
 * Compiles a DATEDIF-style function that measures the gap between two datetime values in a unit
 * named by a constant string. The constructor resolves the unit once to the name of one static
 * diff method, and generateCall emits a call to it with the first and second values as long
 * millis. A null in either datetime gives a null int result. Every diff subtracts the first
 * value's part from the second's, so results turn negative when the first value is later.
 */
package com.lorbenex.polars.bi.formula.spider.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;

//单位参数需要是常量字符串,按单位选择对应的计算方法,如dateDiff(k, l, "YD")调用diffDaysOfYear
@FunctionName( value = "spiderdatedif", isStatic = true)
public class SpiderDateDifFunction extends CallFunction {
    /**
     * Name of a static (long, long) -> int method of this class; the generated invokeStatic looks
     * it up by this name and signature.
     */
    private final String methodName;

    public SpiderDateDifFunction(RowExpression... arguments) {
        super(arguments);
        // The third argument must be a ConstantExpression holding a String, otherwise these casts
        // throw during construction.
        this.methodName = getMethodNameByUnit((String) ((ConstantExpression) arguments[2]).getValue());
    }

    public static int diffYear(long first, long second) {
        // Only calendar years are compared, so 2020-12-31 to 2021-01-01 gives 1.
        return DateFunctionHelper.getYear(second) - DateFunctionHelper.getYear(first);
    }

    public static int diffMonths(long first, long second) {
        // Counts month boundaries whatever the day of month: 2020-11 to 2021-02 gives 12 * 1 + (2
        // - 11) = 3.
        return 12 * (DateFunctionHelper.getYear(second) - DateFunctionHelper.getYear(first)) + (DateFunctionHelper.getMonth(second) - DateFunctionHelper.getMonth(first));
    }

    public static int diffDays(long first, long second) {
        // Divides by a double and casts back, truncating toward zero: a 36-hour gap gives 1 and a
        // -36-hour gap gives -1.
        return (int)((second - first) / 86400000.0D);
    }

    public static int diffDaysOfMonth(long first, long second) {
        // Compares day of month only, so Jan 31 to Mar 1 gives 1 - 31 = -30.
        return DateFunctionHelper.getDayOfMonth(second) - DateFunctionHelper.getDayOfMonth(first);
    }

    public static int diffMonthOfYear(long first, long second) {
        // Ignores the year, so November to February of the next year gives 2 - 11 = -9.
        return DateFunctionHelper.getMonth(second) - DateFunctionHelper.getMonth(first);
    }

    public static int diffDaysOfYear(long first, long second) {
        return DateFunctionHelper.getDayOfYear(second) - DateFunctionHelper.getDayOfYear(first);
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument(arguments.length == 3, wrongArgSizeMessage(arguments.length, 3));
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        this.returnType = DataTypes.NULLABLE_INT;
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        // The datetime checks matter because the null branches in generateCall pop both operands
        // as long.
        Preconditions.checkArgument( DataTypes.isDateTime(arguments[0].getType()), wrongArgTypeMessage(0, arguments[0].getType(), "DateTime"));
        Preconditions.checkArgument( DataTypes.isDateTime(arguments[1].getType()), wrongArgTypeMessage(1, arguments[1].getType(), "DateTime"));
        Preconditions.checkArgument(DataTypes.isString(arguments[2].getType()) && arguments[2] instanceof ConstantExpression, wrongArgTypeMessage(2, arguments[2].getType(), "Constant string"));
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode wasNull = context.getWasNull();

        // Each null branch pops every long pushed so far and pushes int 0 with wasNull still set;
        // the right operand is only evaluated when the left one is non-null.
        return new BytecodeBlock()
                .setDescription("DATEDIF " + arguments[0].getType().getName() + " " + arguments[1].getType().getName())
                .append(left)
                .append(new IfStatement().condition(wasNull).ifTrue(
                        new BytecodeBlock()
                                .setDescription("左值为空的处理")
                                .pop(long.class)
                                .pushJavaDefault(int.class)
                ).ifFalse(new BytecodeBlock()
                        .append(right)
                        .append(new IfStatement().condition(wasNull).ifTrue(
                                new BytecodeBlock()
                                        .setDescription("右值为空的处理")
                                        .pop(long.class)
                                        .pop(long.class)
                                        .pushJavaDefault(int.class)
                        ).ifFalse(
                                new BytecodeBlock()
                                .append(
                                        new BytecodeBlock()
                                                .invokeStatic(ParameterizedType.type(getClass()),
                                                              methodName,
                                                              ParameterizedType.type(int.class),
                                                              ParameterizedType.type(long.class),
                                                              ParameterizedType.type(long.class))
                                )
                        )
                        )
                ));
    }

    private String getMethodNameByUnit(String unit) {
        // Upper-casing makes the unit case-insensitive, so "yd" selects diffDaysOfYear; an unknown
        // unit throws UnsupportedOperationException when the expression is built.
        unit = unit.toUpperCase();
        String methodName;
        switch(unit) {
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
