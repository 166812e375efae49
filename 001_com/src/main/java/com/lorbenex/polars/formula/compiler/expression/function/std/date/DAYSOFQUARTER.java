/*
 * Generated code evaluates the DateTime argument. If it is null, the code pops it and pushes the
 * int default 0. Otherwise it hands the long to run. run derives the quarter from the decoded
 * month and reads its length from one of two tables, chosen by the Gregorian leap-year rule.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.utils.DateCodeFunctionHelper;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

/**
 * 返回日期所在季度的天数
 */
@StandardFunction( StdFunction.DAYSOFQUARTER )
public class DAYSOFQUARTER extends CallFunction {

    /**
     * Quarter lengths for a common year: Jan to Mar 90, Apr to Jun 91, Jul to Sep 92, Oct to Dec
     * 92.
     */
    private static final int MIN_SEASON_DAY[] = {90, 91, 92, 92};
    /**
     * Leap-year lengths. Only the first quarter grows by one day, because it holds February 29.
     */
    private static final int MAX_SEASON_DAY[] = {91, 91, 92, 92};

    public DAYSOFQUARTER(RowExpression... arguments) {
        super( arguments );
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument( arguments.length == 1, wrongArgSizeMessage( arguments.length, 1 ) );
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        Preconditions.checkArgument( DataTypes.isDateTime( arguments[0].getType() ), wrongArgTypeMessage( 0, arguments[0].getType(), "DateTime" ) );
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        returnType = DataTypes.NULLABLE_INT;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode time = rowExpressionCompiler.compile( arguments[0], context );
        return new BytecodeBlock().append( time ).append(
                new IfStatement().condition( context.getWasNull() ).ifTrue(
                        new BytecodeBlock().pop( arguments[0].getPrimitiveType() ).pushJavaDefault( int.class ) ).ifFalse(
                        new BytecodeBlock().invokeStatic( getClass(), "run", int.class, long.class ) ) );
    }

    @UsedByGeneratedCode
    public static int run(long time) {
        long code = DateCodeFunctionHelper.getEncodedYearMonthDay( time );
        int year = DateCodeFunctionHelper.decodeYear( code );
        // Maps months 1-3, 4-6, 7-9 and 10-12 to quarters 1 to 4. For example, month 8 gives
        // (8-1)/3+1 = 3.
        int quarter = (DateCodeFunctionHelper.decodeMonth( code ) - 1) / 3 + 1;
        // Uses the same leap test as DAYSOFMONTH. For example, the first quarter of 2024 gives 91,
        // and the first quarter of 2023 gives 90.
        return (year & 3) == 0 && (year % 100 != 0 || year % 400 == 0) ? MAX_SEASON_DAY[quarter - 1] : MIN_SEASON_DAY[quarter - 1];

    }
}
