/*
 * Computes the difference between two DateTime values, which reach the static helpers as long
 * milliseconds, in a unit given by a constant third argument. The constructor turns the unit into
 * the name of one static diff method. generateCall emits bytecode that evaluates both operands and
 * then invokes that method by name. If either operand is null, the default int is pushed in place
 * of the call. The declared return type is always a nullable int.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;

@StandardFunction( StdFunction.DATEDIFF )
public class DATEDIFF extends CallFunction {
	
    /**
     * Holds the name of the static diff method chosen from the unit. It must name an int(long,
     * long) method of this class, because generateCall looks it up by string.
     */
    private final String methodName;

    public DATEDIFF(RowExpression... arguments) {
        super( arguments );
        // Reads the unit from the constant third argument. An unknown unit throws
        // UnsupportedOperationException here, when the expression is built, not when a row is
        // evaluated.
        methodName = getMethodNameByUnit( (String) ((ConstantExpression) arguments[2]).getValue() );
    }

    /**
     * 计算年份差
     */
    public static int diffYear(long first, long second) {
        // Only the year fields are compared, so Dec 31 to Jan 1 of the next year gives 1, and a
        // reversed order gives a negative result.
        return DateFunctionHelper.getYear( second ) - DateFunctionHelper.getYear( first );
    }

    /**
     * 计算月份差
     */
    public static int diffMonths(long first, long second) {
        // Counts month boundaries and ignores the day of month. For example, Jan 31 2020 to Feb 1
        // 2021 gives 12*(2021-2020) + 2 - 1 = 13.
        return 12 * (DateFunctionHelper.getYear( second ) - DateFunctionHelper.getYear( first )) + DateFunctionHelper.getMonth( second ) - DateFunctionHelper.getMonth( first );
    }

    /**
     * 计算天数差
     */
    public static int diffDays(long first, long second) {
        // Divides the elapsed milliseconds by 86,400,000 as a double, then truncates toward zero.
        // So 36 hours gives 1, and minus 36 hours gives -1, not -2.
        return (int) ((second - first) / (24 * 3600 * 1000d));
    }

    /**
     * 计算月份天数差
     */
    public static int diffDaysOfMonth(long first, long second) {
        // Compares only the day-of-month fields, whatever the months are. For example, the 28th to
        // the 3rd gives 3 - 28 = -25.
        return DateFunctionHelper.getDayOfMonth( second ) - DateFunctionHelper.getDayOfMonth( first );
    }

    /**
     * 计算年份月份差
     */
    public static int diffMonthOfYear(long first, long second) {
        return DateFunctionHelper.getMonth( second ) - DateFunctionHelper.getMonth( first );
    }

    /**
     * 计算年份天数差
     */
    public static int diffDaysOfYear(long first, long second) {
        return DateFunctionHelper.getDayOfYear( second ) - DateFunctionHelper.getDayOfYear( first );
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument( arguments.length == 3, wrongArgSizeMessage( arguments.length, 3 ) );
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        returnType = DataTypes.NULLABLE_INT;
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        Preconditions.checkArgument( DataTypes.isDateTime( arguments[0].getType() ), wrongArgTypeMessage( 0, arguments[0].getType(), "DateTime" ) );
        Preconditions.checkArgument( DataTypes.isDateTime( arguments[1].getType() ), wrongArgTypeMessage( 1, arguments[1].getType(),  "DateTime" ) );
        Preconditions.checkArgument( DataTypes.isString( arguments[2].getType() ) && arguments[2] instanceof ConstantExpression, wrongArgTypeMessage( 2, arguments[2].getType(), "Constant string" ) );
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode firstTime = rowExpressionCompiler.compile( arguments[0], context );
        BytecodeNode secondTime = rowExpressionCompiler.compile( arguments[1], context );
        BytecodeNode wasNull = context.getWasNull();
        // The nulls are tested in order. If the first operand is null, its long is popped and 0 is
        // pushed without evaluating the second. If the second is null, both longs are popped.
        // Otherwise both longs stay on the stack as the two arguments of the chosen method.
        return new BytecodeBlock().setDescription( "DATEDIF " + arguments[0].getType().getName() + " " + arguments[1].getType().getName() ).append( firstTime ).append(
                new IfStatement().condition( wasNull ).ifTrue( new BytecodeBlock().setDescription( "左值为空的处理" ).pop( long.class )
                        .pushJavaDefault( int.class ) ).ifFalse( new BytecodeBlock().append( secondTime ).append(
                        new IfStatement().condition( wasNull ).ifTrue( new BytecodeBlock().setDescription( "右值为空的处理" ).pop( long.class ).pop( long.class )
                                .pushJavaDefault( int.class ) ).ifFalse( new BytecodeBlock().append( new BytecodeBlock().invokeStatic( ParameterizedType.type( getClass() ), methodName, ParameterizedType.type( int.class ), ParameterizedType.type( long.class ), ParameterizedType.type( long.class ) ) ) ) ) ) );
    }

    private String getMethodNameByUnit(String unit) {
        // The match ignores case, so "md" and "MD" select the same method.
        unit = unit.toUpperCase();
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
                throw new UnsupportedOperationException( "DateDiff unit wrong" );
        }
        return methodName;
    }
}
